package com.dalvidex.droidvoicemail

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.dalvidex.droidvoicemail.localStorage.AppDatabase
import com.dalvidex.droidvoicemail.ui.onBoarding.OnBoardingActivity
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscribeFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.storage.FirebaseStorage
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.mikepenz.materialdrawer.Drawer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.solovyev.android.checkout.Purchase
import stubs.server.VoicemailServer
import java.io.File
import java.time.Duration
import java.util.Locale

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
        // an installed app is signed
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        // a device has its ANDROID_ID from its first boot, and a SIM of a carrier
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d1d0")
        shadowOf(getSystemService(TelephonyManager::class.java)).apply {
            setSimCountryIso("au")
            setSimOperator("50502")
            setNetworkCountryIso("au")
            setNetworkOperator("50502")
            setNetworkOperatorName("Optus")
        }
        // the device's language and region are its SIM's
        RuntimeEnvironment.setQualifiers("+en-rAU")
        // The resource qualifiers do not change the JVM default; enterPhoneNumber's displayCountry
        // follows this one, so country names come out in English.
        Locale.setDefault(Locale("en", "AU"))
        // the cloud's bucket (Firebase Storage) holds the files that the app ships, under the names it asks for
        AppHost.bucket.mkdirs()
        // Each file is stored under the value of its name resource, with the content of the raw
        // resource paired with it.
        mapOf(R.string.pref_supported_countries_list_remote_file_name to R.raw.supported_countries,
            R.string.pref_hidden_countries_list_remote_file_name to R.raw.hidden_countries_list,
            R.string.pref_mcc_mnc_list_remote_file_name to R.raw.mcc_mnc_list,
            R.string.pref_network_configuration_remote_file_name to R.raw.network_configurations,
            R.string.pref_supported_network_remote_file_name to R.raw.supported_networks).forEach { (name, raw) ->
            File(AppHost.bucket, getString(name)).writeBytes(resources.openRawResource(raw).use { it.readBytes() })
        }
        // This file comes from the app's assets, under its local file name, not from a raw
        // resource.
        File(AppHost.bucket, getString(R.string.pref_knowledge_base_remote_file_name))
            .writeBytes(assets.open(getString(R.string.pref_knowledge_base_local_file_name)).use { it.readBytes() })
        FirebaseStorage.getInstance().useLocalFolder(AppHost.bucket)
        // each test is a new install in a new process: no database handle of an earlier test's app is left
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // commit() writes before it returns, so the value is stored before the app starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString(getString(R.string.pref_host_url), AppHost.server.baseUrl()).commit()
        // Last, so that the app's own start-up already finds the providers, signature, device
        // identity, locale, bucket files and host setting above.
        super.onCreate()
    }
}

/**
 * The host's part of starting the app: the launcher activity from the manifest's launcher intent, then each
 * activity that the app itself starts.
 */
object AppHost {
    /**
     * Started on first use, once per JVM run, and shared by every test after it.
     */
    val server: VoicemailServer by lazy { VoicemailServer.start() }
    /** The folder that Firebase Storage's stand-in serves as the cloud's bucket. */
    val bucket = File("target/bucket")

    /** Starts the MAIN/LAUNCHER activity and follows the activities the app starts until none follows. */
    fun launch(onScreen: (Activity) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        var activity = start(launcher.setClassName(info.packageName, info.name))
        while (true) {
            // A wait ends only when the screen starts an activity or after 10 seconds, so the last
            // screen always costs the full timeout.
            val next = awaitStartedActivity(activity)
            // onScreen sees each screen once its next activity is known, the last screen included.
            onScreen(activity)
            activity = start(next ?: return activity)
        }
    }

    /**
     * A new user's sign-up from the launcher, as a person goes through it: country and [number], the
     * carrier (the SIM's), the code the server sent by SMS, the terms, the tutorial's pages. Returns
     * the screen that the tutorial's last page opens. [onNumberScreen] and [onCodeScreen] act on those
     * screens before the right entry is made.
     */
    fun signUp(number: String = "+61412345678", onNumberScreen: (FragmentActivity) -> Unit = {},
               onCodeScreen: (FragmentActivity) -> Unit = {}): Activity {
        val onBoarding = launch() as FragmentActivity
        onNumberScreen(onBoarding)
        enterPhoneNumber(onBoarding, number)
        pick(onBoarding, R.id.ddl_carrier_selection, "Optus")
        tap(onBoarding, R.id.button_submit)
        // Submitting brings up a dialog, which is answered with its positive button.
        answerDialog(yes = true)
        onCodeScreen(onBoarding)
        enterActivationCode(onBoarding, server.lastActivationCode(number))
        tap(onBoarding, R.id.button_accept_terms_and_condition)
        // The !! fails the test if accepting the terms opens no app activity within the wait.
        val tutorial = start(awaitStartedActivity(onBoarding)!!)
        val pages = tutorial.findViewById<ViewPager>(R.id.view_pager_tutorial)
        // The pager is moved page by page to its last page before button_next is tapped.
        while (pages.currentItem < pages.adapter!!.count - 1) pages.currentItem++
        tap(tutorial, R.id.button_next)
        return start(awaitStartedActivity(tutorial)!!)
    }

    /** On the phone-number screen: picks the country of [number], types the rest, taps continue. */
    fun enterPhoneNumber(onBoarding: FragmentActivity, number: String) {
        val util = PhoneNumberUtil.getInstance()
        // With a null region the number must be in international form with a leading +; otherwise
        // parse throws NumberParseException.
        val parsed = util.parse(number, null)
        // +61412345678 has country code 61, region AU and national part 412345678; the country is
        // picked by its display name.
        pick(onBoarding, R.id.ddl_country_selection, Locale("", util.getRegionCodeForCountryCode(parsed.countryCode)).displayCountry)
        view<EditText>(onBoarding, R.id.editText_mobile_number).setText(util.getNationalSignificantNumber(parsed))
        tap(onBoarding, R.id.button_submit)
    }

    /** On the activation-code screen: types [code] and taps verify. */
    fun enterActivationCode(onBoarding: FragmentActivity, code: String) {
        view<EditText>(onBoarding, R.id.main_editText_activation_code).setText(code)
        tap(onBoarding, R.id.button_verify)
    }

    /** A view of the screen that [activity] shows now (for on-boarding: its current fragment). */
    fun <V : View> view(activity: Activity, id: Int): V {
        // On-boarding shows its screens as nested navigation fragments, so ids are looked up in
        // the innermost one's view; a missing link falls back to the whole window.
        val screen = (activity as? OnBoardingActivity)?.supportFragmentManager?.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment?.requireView() ?: activity.window.decorView
        return screen.findViewById(id)
    }

    /** Taps the view [id] (a disabled one takes no tap) and waits until the app has answered. */
    fun tap(activity: Activity, id: Int) {
        // A disabled view is skipped without an error, and the wait still follows.
        view<View>(activity, id).takeIf { it.isEnabled }?.performClick()
        idle()
    }

    /** Opens the drop-down list [id] and taps its item [text]. */
    fun pick(activity: Activity, id: Int, text: String) {
        val list = view<TextInputLayout>(activity, id).editText as AutoCompleteTextView
        list.showDropDown()
        // Gives the drop-down time to fill its list before it is searched.
        idle(200)
        // An item must equal text as a value; first() throws NoSuchElementException when none
        // does.
        list.listSelection = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        list.performCompletion()
        idle()
    }

    /** Taps the positive ([yes]) or negative button of the dialog on screen. */
    fun answerDialog(yes: Boolean) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(if (yes) BUTTON_POSITIVE else BUTTON_NEGATIVE).performClick()
        idle()
    }

    /** Runs the main looper for [ms], while the server's answers come in. */
    fun idle(ms: Long = 1500) {
        // Wall-clock time: each pass advances the looper 100 ms and sleeps 20 ms, so 1500 ms gives
        // at most 75 passes, up to 7.5 s of looper time.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The sleep leaves real time to background threads and the server.
            Thread.sleep(20)
        }
    }

    /**
     * The user bought a voicemail number on the plans screen [plans] that sign-up ends on: the store sold it (the test
     * plays the store on the server's side) and the app goes on as after a purchase. Returns the screen it opens next.
     */
    fun sellNumber(plans: Activity, did: String): Intent {
        server.addAvailableDid("AU", did)
        // The product id here must match the productId in the purchase data that purchased builds.
        server.addStorePurchase("token-$did", "wv_12m")
        purchased(plans, "token-$did")
        val subscribed = plans.getString(R.string.label_title_dialog_subscribing_success)
        // Waits, up to idleUntil's 15 seconds, for a dialog showing the success message.
        idleUntil { ShadowDialog.getLatestDialog()?.let { d -> views(d.window!!.decorView).any { it is TextView && it.text.toString() == subscribed } } == true }
        answerDialog(yes = true)
        return awaitStartedActivity(plans) ?: throw AssertionError("the app opened nothing after the purchase")
    }

    /**
     * The store hands the plans screen a purchase of the yearly plan with [token] whose signature the app has verified:
     * the test's own call begins behind that check.
     */
    fun purchased(plans: Activity, token: String) {
        // The token is the purchase token and part of the order id; sellNumber registers the same
        // token with the server.
        val data = """{"orderId":"GPA.$token","packageName":"${plans.packageName}","productId":"wv_12m","purchaseTime":1,
            "purchaseState":0,"purchaseToken":"$token","autoRenewing":true}"""
        // Built by reflection from two strings: the purchase data and its signature.
        val purchase = ReflectionHelpers.callConstructor(Purchase::class.java,
            ClassParameter.from(String::class.java, data), ClassParameter.from(String::class.java, "signature"))
        ((plans as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .primaryNavigationFragment as SubscribeFragment).onSuccess(purchase)
    }

    /** Opens [drawer] on [screen] and taps its entry named [entry]. */
    fun tapDrawerEntry(screen: Activity, drawer: Drawer, entry: Int) {
        // the drawer slides as frames are drawn
        val frame = Canvas(Bitmap.createBitmap(screen.window.decorView.width, screen.window.decorView.height, Bitmap.Config.ARGB_8888))
        // The screen must already be laid out, since createBitmap above throws on a zero width or
        // height.
        drawer.openDrawer()
        idleUntil { screen.window.decorView.draw(frame).let { drawer.isDrawerOpen } }
        val name = screen.getString(entry)
        var row: View = views(drawer.recyclerView).first { it is TextView && it.text.toString() == name }
        // Climbs from the matching text to the recycler's direct child, the row that takes the
        // click.
        while (row.parent !== drawer.recyclerView) row = row.parent as View
        row.performClick()
        // Only looper time passes here, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Runs the main looper in small steps while the app's background work goes on, until [done]. */
    fun idleUntil(timeoutMs: Long = 15_000, stepMs: Long = 100, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before the first step, and the timeout only after done has come out
        // false.
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            Thread.sleep(20)
        }
    }

    /** [root] and every view under it. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Runs the main looper until [activity] starts another activity, or nothing more happens. */
    fun awaitStartedActivity(activity: Activity, timeoutMs: Long = 10_000): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // An implicit intent has no component and is treated as another app's.
            shadowOf(activity).nextStartedActivity?.let {
                // only the app's own activities are followed; another app's screen is only named
                if (it.component?.packageName == activity.packageName) return it
                println("OTHER APP ${it.action} ${it.data ?: ""}")
            }
            Thread.sleep(20)
        }
        // null only after the full timeout.
        return null
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume before it is returned.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts that a person sees on the screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            // isShown also needs every ancestor visible, so a hidden group hides its whole
            // subtree.
            if (!v.isShown) return
            if (v is TextView) {
                // An empty field reports its hint instead, as the screen shows it.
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
        // At least 1x1, because createBitmap rejects a zero size before layout.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        // The quality value is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path}")
    }
}
