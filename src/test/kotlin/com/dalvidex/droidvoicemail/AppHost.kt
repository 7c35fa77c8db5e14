package com.dalvidex.droidvoicemail

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.VoicemailServer
import java.io.File
import java.time.Duration

/**
 * The app as this machine hosts it: before it starts, its host setting (pref_host_url) points at the
 * voicemail server's replacement, as a user would set it on the hidden settings screen.
 */
class HostedWorldVoiceMail : WorldVoiceMail() {
    override fun onCreate() {
        // Android creates the manifest's content providers before Application.onCreate; Robolectric does not
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // a device has its ANDROID_ID from its first boot, and a SIM of a carrier
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d1d0")
        shadowOf(getSystemService(TelephonyManager::class.java)).apply {
            setSimCountryIso("au")
            setSimOperator("50502")
            setNetworkCountryIso("au")
            setNetworkOperatorName("Optus")
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString(getString(R.string.pref_host_url), AppHost.server.baseUrl()).commit()
        super.onCreate()
    }
}

/**
 * The host's part of starting the app: the launcher activity from the manifest's launcher intent, then each
 * activity that the app itself starts.
 */
object AppHost {
    val server: VoicemailServer by lazy { VoicemailServer.start() }

    /** Starts the MAIN/LAUNCHER activity and follows the activities the app starts until none follows. */
    fun launch(onScreen: (Activity) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        var activity = start(launcher.setClassName(info.packageName, info.name))
        while (true) {
            val next = awaitStartedActivity(activity)
            onScreen(activity)
            activity = start(next ?: return activity)
        }
    }

    /** Runs the main looper until [activity] starts another activity, or nothing more happens. */
    fun awaitStartedActivity(activity: Activity, timeoutMs: Long = 10_000): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let {
                // only the app's own activities are followed; another app's screen is only named
                if (it.component?.packageName == activity.packageName) return it
                println("OTHER APP ${it.action} ${it.data ?: ""}")
            }
            Thread.sleep(20)
        }
        return null
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts that a person sees on the screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                val t = (v.text?.toString() ?: "").ifEmpty { v.hint?.toString() ?: "" }
                if (t.isNotBlank()) texts.add(t.trim())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Prints the screen (activity and visible texts) and saves it as target/screens/NAME.png. */
    fun showScreen(activity: Activity, name: String) {
        println("SCREEN ${activity.javaClass.name}")
        visibleTexts(activity).forEach { println("  | $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path}")
    }
}
