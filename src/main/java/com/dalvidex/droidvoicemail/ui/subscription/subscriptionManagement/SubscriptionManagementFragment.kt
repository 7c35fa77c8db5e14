/*
 * Renders the subscription management screen from state held on the WorldVoiceMail application
 * instance: subscription and DID flags, corporate name, phone numbers and the stored expiry
 * string. onViewCreated picks one of three layouts (neither subscription nor DID, personal,
 * corporate). It wires taps to the Play Store, the subscription purchase screen or the diversion
 * wizard. onResume runs after it on every return to the screen and re-reads the diversion flag and
 * current subscription. That way the toggle button, diversion row and upgrade button reflect
 * changes made in other screens.
 */
package com.dalvidex.droidvoicemail.ui.subscription.subscriptionManagement

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import com.dalvidex.droidvoicemail.utils.formatPhone
import com.dalvidex.droidvoicemail.utils.log

import java.text.SimpleDateFormat

class SubscriptionManagementFragment : Fragment() {

    companion object {
        fun newInstance() = SubscriptionManagementFragment()
    }

    private lateinit var viewModel: SubscriptionManagementViewModel
    /**
     * Copied from the application on each onResume; it drives the toggle button's color and label
     * and whether the diversion row shows.
     */
    private var isEnabledVoiceMailDiversion = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.subscription_management_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default title; every branch below overwrites it with the subscribe label, the expiry
        // text again, or the app name.
        view!!.findViewById<TextView>(R.id.textView_subscription_title).text =
            String.format(
                getString(R.string.label_expire_in),
                getExpireDateFormatted()
            )
        // The wizard opens whatever the diversion state is; only the button's look changes with
        // that state.
        view!!.findViewById<Button>(R.id.button_enable_or_disable_voicemail).setOnClickListener {
            moveToVoiceMailSetupScreen()
        }
        view!!.findViewById<ConstraintLayout>(R.id.ll_subscription_info).setOnClickListener {
            // With a subscription the tap goes to the Play Store, and with neither subscription
            // nor DID it goes to purchase; a DID without a subscription makes the tap do nothing.
            if (WorldVoiceMail.appInstance().hasSubscrip) {
                openGooglePlayApp()
            } else if (!WorldVoiceMail.appInstance().hasDid) {
                openSubscriptionActivity()
            }
        }
        //     ....not subscrip ,not DID
        if (!WorldVoiceMail.appInstance().hasSubscrip && !WorldVoiceMail.appInstance().hasDid) {
            view!!.findViewById<TextView>(R.id.textView_subscription_title).text =
                getString(R.string.label_button_subscribe)
            view!!.findViewById<View>(R.id.textView_extra_label).visibility = View.GONE
            view!!.findViewById<View>(R.id.ll_voicemail_diversion).visibility = View.GONE
            view!!.findViewById<View>(R.id.button_enable_or_disable_voicemail).visibility =
                View.GONE
        } else {
            // not corporate
            if (WorldVoiceMail.appInstance().corporateName.isEmpty()) {
                view!!.findViewById<TextView>(R.id.textView_subscription_title).text =
                    String.format(
                        getString(R.string.label_expire_in),
                        getExpireDateFormatted()
                    )
                view!!.findViewById<View>(R.id.textView_extra_label).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.ll_voicemail_diversion).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.button_enable_or_disable_voicemail).visibility =
                    View.VISIBLE
                // Overrides the VISIBLE set just above, so the extra label shows only with an
                // active subscription.
                view!!.findViewById<View>(R.id.textView_extra_label).visibility =
                    if (WorldVoiceMail.appInstance().hasSubscrip) View.VISIBLE else View.GONE

                // The icon copies the extra label's visibility, so both appear or vanish together.
                view!!.findViewById<View>(R.id.button_icon).visibility =
                    if (view!!.findViewById<View>(R.id.textView_extra_label).visibility == View.GONE) View.GONE else View.VISIBLE
                // if     corporate
            } else {
                view!!.findViewById<TextView>(R.id.textView_subscription_title).text =
                    getString(R.string.app_name)
                // In the corporate case the extra label carries the corporate name, and its
                // visibility is left as the layout defines it.
                view!!.findViewById<TextView>(R.id.textView_extra_label).text =
                    WorldVoiceMail.appInstance().corporateName
                // Here the icon depends only on the subscription flag, not on the extra label.
                view!!.findViewById<View>(R.id.button_icon).visibility =
                    if (WorldVoiceMail.appInstance().hasSubscrip) View.VISIBLE else View.GONE

            }
        }
        view!!.findViewById<Button>(R.id.button_upgrade_subscription).setOnClickListener {
            openSubscriptionActivity()
        }
        //mobile_number
        val context = WorldVoiceMail.appInstance()
        view!!.findViewById<TextView>(R.id.textView_mobile_number).text =
            context.normalNum.formatPhone()
        //world_voice_mail_number
        view!!.findViewById<TextView>(R.id.textView_world_voice_mail_number).text =
            if (!WorldVoiceMail.appInstance().isUserPhoneNumberDifferentFromDID())
                // When the user's number matches the DID, the dalvidex number is shown; if that is
                // null, let yields null and the view shows no text. Otherwise the DID itself is
                // formatted and shown.
                WorldVoiceMail.appInstance().dalvidexPhoneNumber?.let {
                    WorldVoiceMail.appInstance().dalvidexPhoneNumber.toString().formatPhone()
                }
            else WorldVoiceMail.appInstance().did.formatPhone()
    }

    private fun openGooglePlayApp() {
        // The format string gets the current subscription id and the package name, in that order;
        // the link is then opened with ACTION_VIEW by whichever app handles that URI.
        val googleStoreLink = String.format(
            ApplicationContract.GOOGLE_PLAY_APP_LINK,
            WorldVoiceMail.appInstance().userCurrentSubscriptionId,
            WorldVoiceMail.appInstance().packageName
        )
        this.log("openGoogleStoreLink $googleStoreLink")
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(googleStoreLink)
            )
        )
    }

    private fun openSubscriptionActivity() {
        startActivity(
            Intent(
                activity,
                SubscriptionActivity::class.java
            )
        )
    }

    // Tries each known expiry format in turn, falling back to the raw stored value.
    private fun getExpireDateFormatted(): String {
        var result = ""
        // Lowercase yyyy is the calendar year in SimpleDateFormat, matching the default
        // date-to-string form.
        formatTime("EEE MMM dd HH:mm:ss z yyyy").let {
            // A blank result means the pattern did not parse, which is the signal to try the next
            // pattern.
            if (it.isNotBlank())
                result = it
        }
        if (result.isBlank()) formatTime("yyyy-MM-dd'T'HH:mm:ss'Z'").let {
            if (it.isNotBlank())
                result = it
        }
        if (result.isBlank()) result = WorldVoiceMail.appInstance().numberManager.virtualIdExpirey
        return result
    }

    private fun formatTime(timePattern: String): String {
        var result = ""
        // Any exception, such as a ParseException when the stored text does not fit the pattern,
        // is swallowed and leaves the empty string that the caller reads as failure.
        try {
            // Built with the default locale and time zone, so day and month names must be in that
            // locale, and the quoted Z is only a literal, which leaves the time read in the
            // default zone.
            val dateFormat =
                SimpleDateFormat(timePattern)
            val date = dateFormat.parse(WorldVoiceMail.appInstance().numberManager.virtualIdExpirey)
            // Spells the month out and drops leading zeros from the day, so day 05 of month 03
            // prints as March 5 followed by the four-digit year.
            result = SimpleDateFormat("MMMM d, yyyy").format(date)
        } catch (e: Exception) {
        }
        return result
    }

    private fun moveToVoiceMailSetupScreen() {
        // The extras use plain string keys, so their spelling must match the names the wizard
        // reads.
        val myIntent = Intent(context, DiversionWizardActivity::class.java)
        myIntent.putExtra("initializationKey", false)
        myIntent.putExtra(
            "notDisplayVerificationScreenAtLaunch",
            false
        )
        startActivity(myIntent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same instance is returned across configuration changes.
        viewModel = ViewModelProvider(this).get(SubscriptionManagementViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so a change made in the diversion wizard shows up after
        // returning.
        isEnabledVoiceMailDiversion = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion
        setStateOfVoiceMailManipulationButton()
        // Only a current subscription id exactly equal to wv_1m shows the upgrade button; any
        // other value, including null, hides it.
        view!!.findViewById<View>(R.id.button_upgrade_subscription).visibility =
            if (WorldVoiceMail.appInstance().userCurrentSubscription == "wv_1m") View.VISIBLE else View.GONE
    }

    private fun setStateOfVoiceMailManipulationButton() {
        // getContext() is null once the fragment is detached, and then nothing is updated.
        val context = getContext()
        context?.let {
            val colorResId = if (isEnabledVoiceMailDiversion) {
                ContextCompat.getColor(it, R.color.color_activated_diversion_state)
            } else {
                ContextCompat.getColor(it, R.color.color_deactivated_diversion_state)
            }

            view!!.findViewById<Button>(R.id.button_enable_or_disable_voicemail)
                .setBackgroundColor(colorResId)

            val textId = if (isEnabledVoiceMailDiversion) {
                getString(R.string.label_button_disable_voicemail)
            } else {
                getString(R.string.label_button_enable_voicemail)
            }
            view!!.findViewById<Button>(R.id.button_enable_or_disable_voicemail).text = textId
            // This runs after onViewCreated, so it overrides whatever visibility that method gave
            // the diversion row in any branch.
            view!!.findViewById<View>(R.id.ll_voicemail_diversion).visibility =
                if (isEnabledVoiceMailDiversion) View.VISIBLE else View.GONE
        }
    }

}
