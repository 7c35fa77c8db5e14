package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalvidex.droidvoicemail.firebaseServices.messaging.MyFirebaseMessagingService
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.configureServiceProvider.ConfigureServiceProviderActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigratingDiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.Utils
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephonyManager
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * The carrier's side of USSD, which Robolectric's telephony does not play: each request that the
 * device sends reaches this network, and the test answers it as the network would.
 */
@Implements(TelephonyManager::class)
class CarrierUssd : ShadowTelephonyManager() {
    /**
     * Holds the callback so the test can answer the request later, as the network would. code is
     * exactly what the device sent.
     */
    class Request(val code: String, private val callback: TelephonyManager.UssdResponseCallback, private val phone: TelephonyManager) {
        fun answer(text: String) = callback.onReceiveUssdResponse(phone, code, text)
        fun fail(failureCode: Int) = callback.onReceiveUssdResponseFailed(phone, code, failureCode)
    }

    /**
     * sendUssdRequest exists only from API 26 (O), so the shadow starts there.
     */
    @Implementation(minSdk = Build.VERSION_CODES.O)
    protected fun sendUssdRequest(ussdRequest: String, callback: TelephonyManager.UssdResponseCallback, handler: Handler?) {
        // The request is parked. Nothing answers it until the test calls answer or fail, so the
        // app waits meanwhile.
        requests.add(Request(ussdRequest, callback, realTelephonyManager))
    }

    companion object {
        /**
         * Static and shared across tests; setUp clears it.
         */
        val requests = mutableListOf<Request>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, shadows = [CarrierUssd::class])
class DiversionWizardTest {
    private val app get() = WorldVoiceMail.appInstance()

    @Before
    fun setUp() {
        CarrierUssd.requests.clear()
        // the user allowed the app to make calls when Android asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // the phone is on its SIM's home network
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setNetworkOperator("50502")
    }

    @Test
    fun eachCarriersCodesCarryTheVoicemailNumber() {
        // !! fails the test if the carrier name is unknown to the lookup.
        fun codes(configuration: String) = Utils.lookupDiversionActivationInfo(configuration)!!.settings.codes.map {
            app.formatPhoneNumberForEnableDiversion(it.prefix, it.suffix, it.isExcludingCountryCode, true)
        }
        app.setDalvidexDID("+61299990000")
        assertEquals(listOf("**004*+61299990000#"), codes("Vodafone AU"))
        assertEquals(listOf("**61*+61299990000#", "**67*+61299990000#"), codes("Optus AU"))
        assertEquals(listOf("**61*+61299990000#", "**67*+61299990000#", "**62*+61299990000#"), codes("Telstra AU"))
        // carriers that take the number without its country code get the national number
        app.setDalvidexDID("+12025550143")
        // Excluding the country code drops "+1": +12025550143 becomes 2025550143.
        assertEquals(listOf("**004*2025550143#"), codes("AT&T US"))
        // This carrier's code has no trailing "#".
        assertEquals(listOf("*712025550143"), codes("Verizon US"))
    }

    @Test
    fun aRefusedCodeOfTheCarriersConfigurationInTheCloudCanBeTriedAgainAndItsSuccessIsShown() {
        // opened as the drawer's voicemail setup opens it, the wizard refreshes the carriers' configurations from the
        // cloud, where Optus's first code is now **21*
        val cloud = File(AppHost.bucket, app.getString(R.string.pref_network_configuration_remote_file_name))
        // Only the Optus line is rewritten; other carriers keep their codes. It must happen before
        // the wizard opens and fetches the file.
        cloud.writeText(cloud.readLines().joinToString("\n") { if ("Optus AU" in it) it.replace("**61*", "**21*") else it })
        // the wizard falls back to a voicemail number the app stored earlier when the server can't give one
        app.setDalvidexDID("+61299990000")
        val wizard = openWizard(Intent(RuntimeEnvironment.getApplication(), DiversionWizardActivity::class.java)
            .putExtra("initializationKey", false).putExtra("notDisplayVerificationScreenAtLaunch", true))
        click(wizard, R.id.button_get_started)
        assertEquals(R.id.setupMobileNetworkProviderDoubleCodeFragment, destination(wizard)) // the SIM's Optus

        click(wizard, R.id.button_call_to_activate_1)
        assertEquals("**21*+61299990000#", messageOf(latestDialog()))
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // single(): exactly one request has gone out so far.
        CarrierUssd.requests.single().fail(TelephonyManager.USSD_RETURN_FAILURE)
        // Two seconds let the app's delayed handling of the failure run.
        idle(2_000)
        assertTrue(dialogTexts().contains(app.getString(R.string.ussd_failure)))

        clickText(app.getString(R.string.label_try_button_successful_confirmation_dialog))
        // Trying again sends the same code a second time.
        assertEquals(listOf("**21*+61299990000#", "**21*+61299990000#"), CarrierUssd.requests.map { it.code })
        CarrierUssd.requests.last().answer("Call forwarding activated")
        idle(2_000)
        assertTrue(dialogTexts().contains(app.getString(R.string.success_activation)))
        assertTrue(app.isEnabledVoiceMailDiversionCode1())
        assertTrue(app.isEnabledVoiceMailDiversion())
    }

    @Test
    fun userDivertsCallsToTheirVoicemailNumberThroughTheChosenCarrier() {
        // a subscriber whose voicemail number the app already holds opens the wizard for first-time setup,
        // as the app opens it after a subscription (AppHost.signUp and a played purchase can replace this)
        val did = "+61299990000"
        app.setDalvidexDID(did)
        val start = RuntimeEnvironment.getApplication()
        val wizard = openWizard(Intent(start, DiversionWizardActivity::class.java)
            .putExtra("initializationKey", true).putExtra("notDisplayVerificationScreenAtLaunch", false))

        // the user picks their carrier
        click(wizard, R.id.button_configure)
        val pick = shadowOf(wizard).nextStartedActivityForResult
        val configure = Robolectric.buildActivity(ConfigureServiceProviderActivity::class.java, pick.intent).setup().get()
        idle(1_000)
        click(configure, R.id.button_set_custom_provider)
        click(configure, R.id.button_select_country)
        choose("Australia")
        click(configure, R.id.button_select_service_provider)
        choose("Telstra")
        click(configure, R.id.button_save)
        // Saving finishes the picker; its result is read only after this.
        assertTrue(configure.isFinishing)
        shadowOf(wizard).receiveResult(pick.intent, shadowOf(configure).resultCode, shadowOf(configure).resultIntent)
        idle()

        click(wizard, R.id.button_get_started)
        assertEquals(R.id.setupMobileNetworkProviderTripleCodeFragment, destination(wizard))
        for ((button, prefix) in listOf(R.id.button_call_to_activate_1 to "**61*", R.id.button_call_to_activate_2 to "**67*", R.id.button_call_to_activate_3 to "**62*")) {
            click(wizard, button)
            // the code shows with the voicemail number before it is dialled, and exactly that code is sent
            assertEquals("$prefix$did#", messageOf(latestDialog()))
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val request = CarrierUssd.requests.last()
            assertEquals("$prefix$did#", request.code)
            request.answer("Call forwarding activated")
            idle(2_000)
        }
        // One request per button: nothing was sent twice.
        assertEquals(3, CarrierUssd.requests.size)
        assertEquals(R.id.verifyingActivatingDiversionSuccessful, destination(wizard))
        assertTrue(app.isPendingForCompleteActivation)

        // a call diverted to the voicemail number left a message, and the server's push tells the app
        val push = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New Voicemail")
            putString("gcm.n.body", "You have a new voicemail")
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        idle(1_000)
        assertTrue(dialogTexts().contains(app.getString(R.string.success_activation)))
        assertFalse(app.isPendingForCompleteActivation)

        clickText(app.getString(R.string.button_ok))
        // Waits up to 2000 ms for the wizard to start the next screen.
        val next = AppHost.awaitStartedActivity(wizard, 2_000)
        assertEquals(VoiceMailActivity::class.java.name, next?.component?.className)
        assertTrue(wizard.isFinishing)
        assertTrue(app.isEnabledVoiceMailDiversion())
    }

    @Test
    fun theTestingCallLeavingAMessageOnTheVoicemailNumberConfirmsTheDiversion() {
        // a new user buys a voicemail number on the plans screen that sign-up ends on (the test plays the store; the
        // app hands the sale to the server); the wizard for first-time setup, as the app opens it after a purchase,
        // is where the user dials their carrier's (the SIM's Optus) codes
        val number = "+61412000222"
        val plans = AppHost.signUp(number)
        val did = "+61299990002"
        AppHost.sellNumber(plans, did)
        // started again, the app signs in, learns the number and opens the wizard, since calls aren't diverted yet
        val screens = mutableListOf<String>()
        // Collects every screen reached; only the first three are checked.
        AppHost.launch { screens.add(it.javaClass.simpleName) }
        assertEquals(did, app.did)
        assertEquals(listOf("SplashActivity", "VoiceMailActivity", "DiversionWizardActivity"), screens.take(3))
        val wizard = openWizard(Intent(plans, DiversionWizardActivity::class.java)
            .putExtra("initializationKey", true).putExtra("notDisplayVerificationScreenAtLaunch", false))
        click(wizard, R.id.button_get_started)
        for (button in listOf(R.id.button_call_to_activate_1, R.id.button_call_to_activate_2)) {
            click(wizard, button)
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            CarrierUssd.requests.last().answer("Call forwarding activated")
            idle(2_000)
        }
        // The SIM's carrier has two codes, both carrying the bought number.
        assertEquals(listOf("**61*$did#", "**67*$did#"), CarrierUssd.requests.map { it.code })
        assertEquals(R.id.verifyingActivatingDiversionSuccessful, destination(wizard))

        // the user calls their own number; this first call leaves no message, and after the wait the app says it failed
        click(wizard, R.id.button_finish)
        // Idles until a dialog shows the user's own number to call.
        idleUntil { number in dialogTexts() }
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(number, dial(wizard))
        // the app checks again after 30 s; its clock runs a second a step
        idleUntil(stepMs = 1_000) { app.getString(R.string.failure_activation) in dialogTexts() }

        // they try again: the carrier diverts the call to the voicemail number, where it leaves a message from
        // their own number; back in the app, the success shows
        clickText(app.getString(R.string.label_try_button_successful_confirmation_dialog))
        idleUntil { number in dialogTexts() }
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // about a second of MP3 (MPEG-1 layer III frames of 417 bytes, 128 kbit/s, 44.1 kHz)
        val audio = ByteArray(417 * 38).also { for (i in it.indices step 417) { it[i] = 0xFF.toByte(); it[i + 1] = 0xFB.toByte(); it[i + 2] = 0x90.toByte(); it[i + 3] = 0x64 } }
        // The sender is the user's own number, matching the test call.
        AppHost.server.storeVoicemail(number, number, Date(), null, audio)
        assertEquals(number, dial(wizard))
        idleUntil(stepMs = 1_000) { app.getString(R.string.success_activation) in dialogTexts() }
        assertFalse(app.isPendingForCompleteActivation)
        clickText(app.getString(R.string.button_ok))
        assertEquals(VoiceMailActivity::class.java.name, AppHost.awaitStartedActivity(wizard, 2_000)?.component?.className)
    }

    @Test
    fun migrationWizardUndivertsTheOldNumberThenDivertsToTheNewOne() {
        // a user, signed up with the number they typed, whose calls Optus diverts to their old voicemail number on
        // both codes gets a new one; the app opens the migration wizard at start only for a user holding a number
        // bought in the store, so the test opens it directly, as the test above opens the activation wizard
        AppHost.signUp("+61423555021")
        // Starting state: both codes and the diversion are marked on for the old number.
        app.saveEnableValueVoiceMailDiversionCode1(true)
        app.saveEnableValueVoiceMailDiversionCode2(true)
        app.saveEnabledVoiceMailDiversion(true)
        val did = "+61299990001"
        app.setDalvidexDID(did)
        val wizard = Robolectric.buildActivity(MigratingDiversionWizardActivity::class.java).setup().get()
        idleUntil { destination(wizard) == R.id.getStartedFragmentDest }
        click(wizard, R.id.button_get_started)
        assertEquals(R.id.setupMobileNetworkProviderDoubleCodeFragment, destination(wizard))

        // each code is shown, dialled, and the user says it worked: first both undivert codes, then both divert codes
        val dialled = mutableListOf<String>()
        for ((button, code) in listOf(R.id.button_call_to_activate_1 to "##61#", R.id.button_call_to_activate_2 to "##67#",
                R.id.button_call_to_activate_1 to "**61*$did#", R.id.button_call_to_activate_2 to "**67*$did#")) {
            click(wizard, button)
            assertEquals(code, messageOf(latestDialog()))
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            dialled += dial(wizard)
            // The confirmation list shows only after this wait.
            idle(3_500)
            val list = latestDialog().listView
            // The positive answer must be the first item, since item 0 is the one clicked.
            assertEquals(app.getString(R.string.label_positive_button_successful_confirmation_dialog), list.adapter.getItem(0).toString())
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            idle(1_500)
        }
        assertEquals(listOf("##61#", "##67#", "**61*$did#", "**67*$did#"), dialled)
        assertEquals(R.id.verifyingMigratingDiversionFragmentDest, destination(wizard))

        // the user calls themself; the call reaches the new number and the server confirms the migration with a push
        // titled with the user's number as it knows it
        click(wizard, R.id.button_finish)
        // The dialog names the number to call: the user's own.
        assertEquals("+61423555021", messageOf(latestDialog()))
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("+61423555021", dial(wizard))
        val push = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "+61423555021")
            putString("gcm.n.body", "Diversion successfully")
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        idleUntil { app.getString(R.string.success_migration) in dialogTexts() }
        clickText(app.getString(R.string.button_ok))
        val next = AppHost.awaitStartedActivity(wizard, 2_000)
        assertEquals(VoiceMailActivity::class.java.name, next?.component?.className)
        assertTrue(app.isMigratingDIDUndivertStepSuccessful && app.isMigratingDIDDivertStepSuccessful)
        assertTrue(app.isEnabledVoiceMailDiversion())
    }

    // ------------------------------------------------------------------ what a person does on screen

    private fun openWizard(intent: Intent): FragmentActivity {
        val wizard = Robolectric.buildActivity(DiversionWizardActivity::class.java, intent).setup().get()
        idleUntil { destination(wizard) == R.id.getStartedFragmentDest }
        return wizard
    }

    /**
     * Null while the nav graph has no destination yet. That never equals an id, so idleUntil keeps
     * waiting.
     */
    private fun destination(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    private fun click(activity: Activity, id: Int) {
        val view = activity.window.decorView.findViewById<View>(id)
        // isShown needs the view and all its ancestors visible. The message names the resource, so
        // a hidden view fails with a readable name.
        assertTrue("view ${activity.resources.getResourceEntryName(id)} is shown", view.isShown)
        view.performClick()
        idle()
    }

    /** The number the dialler was asked to call; its call ends and the user is back in the app. */
    private fun dial(activity: Activity): String {
        val call = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CALL, call.intent.action)
        shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null)
        // The scheme-specific part of "tel:+61423555021" is "+61423555021". !! fails the test if
        // the intent has no data.
        return call.intent.data!!.schemeSpecificPart
    }

    /**
     * The cast fails the test if the newest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun messageOf(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    /** Ticks the item of the selection dialog and presses its OK. */
    private fun choose(item: String) {
        val dialog = latestDialog()
        val list = dialog.listView
        // first() throws if no item has that text.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(1_000)
    }

    private fun dialogViews(): List<View> {
        val views = mutableListOf<View>()
        fun walk(v: View) {
            // Hidden views and their subtrees are left out, so a hidden text never matches.
            if (!v.isShown) return
            views.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // getShownDialogs keeps every dialog ever shown; isShowing keeps only those still open.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { walk(it.window!!.decorView) }
        return views
    }

    private fun dialogTexts() = dialogViews().filterIsInstance<TextView>().map { it.text.toString() }

    private fun clickText(text: String) {
        // last picks the newest match in walk order when several open dialogs carry the same
        // label.
        dialogViews().filterIsInstance<Button>().last { it.text.toString() == text }.performClick()
        idle()
    }

    /**
     * Advances the looper's clock by ms and runs every task due by then; 200 ms by default.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
