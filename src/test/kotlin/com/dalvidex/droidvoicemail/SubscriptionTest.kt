/*
 * Covers the plans screen shown after sign-up. With no billing service bound, a cannot-reach-store
 * dialog appears and the screen finishes on OK. plansWithPrices binds a PlayedStore as the billing
 * service and waits for the month button to show its price. The purchase tests either feed
 * onActivityResult by reflection or hand purchases to AppHost helpers, then check on the server
 * replacement which number, if any, was assigned. The last test opens subscription management from
 * the drawer and reads the expiry and both numbers.
 */
package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.android.vending.billing.IInAppBillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy
import java.util.Calendar

/**
 * The plans a signed-up user without a voicemail number is offered (with no store, and with one the test plays), what the
 * app does once a purchase has passed its signature check, and what a holder of a number sees of it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class SubscriptionTest {
    /**
     * Declared as a getter, so each use reads the current application instance.
     */
    private val app get() = WorldVoiceMail.appInstance()

    @Test
    fun withoutTheStoreThePlansSayItCannotBeReachedAndClose() {
        // signUp returns the screen the app lands on, which here is the plans screen.
        val plans = AppHost.signUp("+61412000444")
        val title = app.getString(R.string.unable_to_connect_google_play_store_title)
        // Waits until the latest dialog shows the title anywhere in its views.
        idleUntil { title in dialogTexts() }
        dialogButton(app.getString(R.string.label_positive_button_ok)).performClick()
        // After OK, the plans screen must be finishing.
        idleUntil { plans.isFinishing }
    }

    @Test
    fun aPlayedStoreShowsThePricesAndAPurchaseItCannotProveBuysNoNumber() {
        val number = "+61412000555"
        // A number is available to assign, so a null DID at the end shows the purchase was
        // refused, not that no numbers were left.
        AppHost.server.addAvailableDid("AU", "+61299990000")
        val store = PlayedStore()
        val plans = plansWithPrices(number, store)
        val month = plans.findViewById<Button>(R.id.button_subscribe_month_plan)

        month.performClick()
        // The month button must ask the store for a buy intent, which records the product id in
        // buying.
        idleUntil { store.buying != null }
        assertEquals("wv_1m", store.buying)
        // the store's screen answers with a purchase that the store did not sign
        val purchase = """{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"wv_1m","purchaseTime":1,
            "purchaseState":0,"purchaseToken":"token-1","autoRenewing":true}"""
        // Waits for the app to launch the buy intent, then reuses that request's code for the
        // result.
        idleUntil { shadowOf(plans).lastIntentSenderRequest != null }
        val request = shadowOf(plans).lastIntentSenderRequest
        // onActivityResult is called by reflection with RESPONSE_CODE 0, the purchase JSON and a
        // signature string the store never produced.
        ReflectionHelpers.callInstanceMethod<Unit>(plans, "onActivityResult",
            ClassParameter.from(Int::class.java, request.requestCode), ClassParameter.from(Int::class.java, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IG5vIHN0b3Jl")))
        // Three seconds of idling give the app time to act, after which no number may be assigned
        // and the month button must be enabled again.
        AppHost.idle(3000)
        assertNull(AppHost.server.did(number))
        assertTrue(month.isEnabled)
    }

    @Test
    fun behindTheSignatureCheckASoldPurchaseGivesTheNumberAndTheWizardAnUnknownOneNoNumber() {
        val number = "+61412000777"
        val plans = plansWithPrices(number, PlayedStore())
        // a purchase whose token the server has not seen sold: the number is not assigned
        AppHost.purchased(plans, "token-unknown")
        // A token the server has not sold leads to the missing-number dialog, which is answered
        // no.
        idleUntil { app.getString(R.string.title_dialog_contact_for_missing_did) in dialogTexts() }
        AppHost.answerDialog(yes = false)
        assertNull(AppHost.server.did(number))
        // one the store sold: "Subscribed", then after the sign-in the app holds the number and opens the wizard
        val next = AppHost.sellNumber(plans, "+61299990007")
        // A sold purchase must lead to the diversion wizard, with the same number on the server
        // and in the app.
        assertEquals(DiversionWizardActivity::class.java.name, next.component?.className)
        assertEquals("+61299990007", AppHost.server.did(number))
        assertEquals("+61299990007", app.did)
    }

    @Test
    fun theHolderOfANumberSeesUntilWhenAndBothNumbersUnderTheirSubscription() {
        val number = "+61412000666"
        // Signs up and buys in one step, so the user already holds a number when the app is
        // launched again.
        AppHost.sellNumber(AppHost.signUp(number), "+61299990006")
        var home: VoiceMailActivity? = null
        AppHost.launch { if (it is VoiceMailActivity) home = it }
        AppHost.tapDrawerEntry(home!!, home!!.drawer!!, R.string.drawer_suscription_management)
        // The drawer tap only records the started intent, so the screen is built from it here.
        val screen = AppHost.start(shadowOf(home).nextStartedActivity)
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // the server sold twelve months
        val expiry = Calendar.getInstance().apply { add(Calendar.MONTH, 12) }
        // Formatting label_expire_in with an empty string leaves the label's text before the date.
        // The title must start with that text and contain the year twelve months from now.
        assertTrue(text(R.id.textView_subscription_title), text(R.id.textView_subscription_title).startsWith(
            String.format(app.getString(R.string.label_expire_in), "")) && "${expiry.get(Calendar.YEAR)}" in text(R.id.textView_subscription_title))
        // Only the digits are compared, so the screen may format the numbers any way it likes.
        assertEquals("61412000666", text(R.id.textView_mobile_number).filter { it.isDigit() })
        assertEquals("61299990006", text(R.id.textView_world_voice_mail_number).filter { it.isDigit() })
    }

    /** Signs up [number] with [store] bound as Google Play's billing service; returns the plans screen once it shows the prices. */
    private fun plansWithPrices(number: String, store: PlayedStore): Activity {
        // Makes a bindService call with Play's billing intent receive store.binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
            ComponentName("com.android.vending", "BillingService"), store.binder)
        val plans = AppHost.signUp(number)
        val month = plans.findViewById<Button>(R.id.button_subscribe_month_plan)
        // "A$4.99" is PlayedStore's price for wv_1m, so a matching label shows the store's details
        // were read.
        idleUntil { month.text.toString() == String.format(app.getString(R.string.label_month_plan), "A$4.99") }
        return plans
    }

    /** Google Play's billing service as this test plays it: three subscriptions on sale, none bought. */
    private class PlayedStore {
        /**
         * Set by getBuyIntent to the product id the app asked to buy, so tests can wait on it.
         */
        var buying: String? = null
        val binder = Binder()
        /**
         * Only these product ids have prices; any other id gets "null" as its price in the details
         * JSON.
         */
        private val prices = mapOf("wv_1m" to "A$4.99", "wv_12m" to "A$39.99", "wv_12mv2" to "A$49.99")

        init {
            // The proxy answers by method name. asBinder returns the same binder, getSkuDetails
            // builds details for each id in its fourth argument's ITEM_ID_LIST, and getPurchases
            // reports nothing bought. The buy calls record the product and return an intent. Any
            // other method returns 3, either as an int or as RESPONSE_CODE in a Bundle.
            val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInAppBillingService::class.java)) { _, method, args ->
                when (method.name) {
                    "asBinder" -> binder
                    "isBillingSupported" -> 0
                    "getSkuDetails" -> answer().apply {
                        putStringArrayList("DETAILS_LIST", ArrayList((args[3] as Bundle).getStringArrayList("ITEM_ID_LIST")!!.map {
                            """{"productId":"$it","type":"subs","price":"${prices[it]}","price_amount_micros":1,"price_currency_code":"AUD",
                              "title":"$it","description":"$it","subscriptionPeriod":"P1M","freeTrialPeriod":"P1W"}"""
                        }))
                    }
                    "getPurchases" -> answer().apply {
                        // Three empty lists mean the store reports no purchases.
                        putStringArrayList("INAPP_PURCHASE_ITEM_LIST", arrayListOf())
                        putStringArrayList("INAPP_PURCHASE_DATA_LIST", arrayListOf())
                        putStringArrayList("INAPP_DATA_SIGNATURE_LIST", arrayListOf())
                    }
                    "getBuyIntent", "getBuyIntentExtraParams" -> answer().apply {
                        // The product id is the third argument of both buy-intent methods.
                        buying = args[2] as String
                        // FLAG_IMMUTABLE is set on the PendingIntent for the purchase action.
                        putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                            Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE))
                    }
                    else -> if (method.returnType == Int::class.javaPrimitiveType) 3 else answer(3)
                }
            } as IInAppBillingService
            // attachInterface makes queryLocalInterface return the proxy, so the app talks to it
            // directly instead of through a remote stub.
            binder.attachInterface(service, IInAppBillingService::class.java.name)
        }

        /**
         * RESPONSE_CODE defaults to 0, and any extra data is added by the caller.
         */
        private fun answer(code: Int = 0) = Bundle().apply { putInt("RESPONSE_CODE", code) }
    }

    /**
     * Walks the latest dialog's views depth first and collects every TextView text, button labels
     * included, or returns an empty list if no dialog was shown.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { root ->
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v is android.widget.TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        texts
    } ?: emptyList()

    /**
     * Finds the first Button whose text matches exactly, searching depth first. The !! fails the
     * test if there is none.
     */
    private fun dialogButton(text: String): android.view.View {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: android.view.View): android.view.View? = if (v is Button && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!
    }
}
