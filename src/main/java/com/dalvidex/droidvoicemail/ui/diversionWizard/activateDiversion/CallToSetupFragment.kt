/*
 * Walks the user through dialing a support line to turn call diversion on or off, then asks
 * whether it worked. Tapping the call button checks the call permission and dials with
 * requestMakeCallCode. When that activity returns, onActivityResult waits 3000 ms and posts a
 * three-button dialog whose answers log a result through the view model, then flip the saved
 * diversion state, open a help page, or dial again. The view model's pendingForUserConfirmation
 * flag carries an unshown dialog over to the next onResume, which posts it again.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.ThreeButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivityViewModel.DIVERSION_RESULT
import com.dalvidex.droidvoicemail.utils.log

class CallToSetupFragment : Fragment() {

    private val mArguments : CallToSetupFragmentArgs by navArgs()

    /**
     * Each constructed fragment stores itself here, so the companion reference always points to
     * the most recently constructed instance, which need not be the one on screen.
     */
    init {
        mInstance = this
    }

    /**
     * The no-argument Handler posts to the Looper of the thread that constructs the fragment.
     */
    private val mHandler = Handler()

    /**
     * Each answer logs !isEnabledVoiceMailDiversion, the state the call was meant to reach,
     * because the flag is only toggled later in proceedAfterMakeCall. Retry dials again, and its
     * return posts this runnable once more.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog =  Runnable {
        displayConfirmDiversionSuccessDialog({
            mViewModel.logEventTelcoResult("", DIVERSION_RESULT.SUCCESS, !isEnabledVoiceMailDiversion, mSetupInfo.name)
            proceedAfterMakeCall()
        }, {
            mViewModel.logEventTelcoResult("", DIVERSION_RESULT.FAIL, !isEnabledVoiceMailDiversion, mSetupInfo.name)
            openHelpPage()
        }, {
            mViewModel.logEventTelcoResult("", DIVERSION_RESULT.RETRY, !isEnabledVoiceMailDiversion, mSetupInfo.name)
            makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
        })
    }

    /**
     * Read once from app-wide storage when the fragment is built; proceedAfterMakeCall toggles and
     * persists it.
     */
    internal var isEnabledVoiceMailDiversion = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion

    private val moveToScreenDone = Runnable {

        val action = CallToSetupFragmentDirections.actionCallToSetupFragmentToDiversionCodeDoneScreenFragmentDest()
        findNavController().navigate(action)
    }

    /**
     * onActivityResult matches this code to know the dialing activity has returned.
     */
    internal val requestMakeCallCode = 102
    /** whether it is triggered to display this screen from system due to app initialization */
    private var isInitialization = true

    internal lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * Set in onCreateView from the navigation arguments, or earlier by
     * setMobileNetworkProviderInfo; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mSetupInfo : DiversionCodeEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, not to the host
        // activity.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs on every view creation and replaces any value stored earlier through
        // setMobileNetworkProviderInfo.
        mSetupInfo = mArguments.userMobileNetworkProviderSetupDiversionInfo

        return inflater.inflate(R.layout.fragment_layout_call_to_setup, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Shows a confirmation prompt that was due but never appeared before the fragment left the
        // foreground.
        checkAndDisplayConfirmationPrompt()
    }

    private fun checkAndDisplayConfirmationPrompt() {
        log("Pending for user confirmation checkAndDisplayConfirmationPrompt "+ mViewModel.pendingForUserConfirmation)
        if (mViewModel.pendingForUserConfirmation) {
            // Cleared before posting so repeated resumes don't queue duplicate dialogs; the
            // delayed check in displayConfirmDiversionSuccessDialog sets it again if the dialog
            // still isn't showing.
            mViewModel.pendingForUserConfirmation = false
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    private fun displayConfirmDiversionSuccessDialog(onUserPressYes : () -> Unit, onUserPressNo : () -> Unit,
                                                             onUserPressTryAgain  : () -> Unit) {
        // When fragmentManager is null, nothing is shown and pendingForUserConfirmation is left as
        // it was.
        fragmentManager?.let {
            val successfulConfirmationDialog =
                ThreeButtonsDialog(it, R.style.MyDialogTheme)
            val title = getString(R.string.title_successful_successful_diversion_confirmation_dialog)
            val content = getString(R.string.content_successful_successful_diversion_confirmation_dialog)
            val positive = getString(R.string.label_positive_button_successful_confirmation_dialog)
            val negative = getString(R.string.label_negative_button_successful_confirmation_dialog)
            val trial = getString(R.string.label_try_button_successful_confirmation_dialog)
            // Not cancelable, so the user has to pick one of the three answers.
            successfulConfirmationDialog.isCancelable = false
            successfulConfirmationDialog.build(title, content, positive, negative, trial, {
                onUserPressYes()
            }, {
                onUserPressNo()
            }, {
                onUserPressTryAgain()
            })

            if (!successfulConfirmationDialog.isVisible && !successfulConfirmationDialog.isAdded) {
                successfulConfirmationDialog.show()

                /** delay a while to check whether dialog is visible and confirm pending user decision */
                mHandler.postDelayed({
                    // After 500 ms the flag becomes true only if the dialog is neither visible nor
                    // added. The next onResume then posts the dialog again; if it did appear, the
                    // flag is false.
                    mViewModel.pendingForUserConfirmation = !successfulConfirmationDialog.isVisible && !successfulConfirmationDialog.isAdded
                    log("Pending for user confirmation displayConfirmDiversionSuccessDialog "+ mViewModel.pendingForUserConfirmation)
                }, 500)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestMakeCallCode) {
            // The 3000 ms delay runs before the dialog appears after the dialing activity returns.
            mHandler.postDelayed(
                displayEnablingDiversionSuccessfulConfirmationDialog,
                PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
        }
    }

    internal fun proceedAfterMakeCall() {
        // Worked example: diversion off (false), user answers yes, flag becomes true, is saved,
        // and the UI switches to the activated colour and enables Done.
        isEnabledVoiceMailDiversion = !isEnabledVoiceMailDiversion
        saveEnabledDiversionState(isEnabledVoiceMailDiversion)
        setUIStateOfDiversion()
        // Only when diversion ends up off is the refusal flag saved as false.
        if (!isEnabledVoiceMailDiversion) WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)

        //trigger to move to done screen
        if (isInitialization) {
            // Only during app initialization, navigation to the done screen follows after 1000 ms;
            // onStop removes this callback, so leaving within that second cancels it.
            mHandler.postDelayed(moveToScreenDone, 1000L)
        }
    }

    private fun setUIStateOfDiversion() {
        // With no context (fragment detached), the views are skipped but the Done-button step
        // below still runs.
        context?.let { ctx ->
            val colorCode = if (isEnabledVoiceMailDiversion) ContextCompat.getColor(ctx, R.color.color_activated_diversion_state)
            else  ContextCompat.getColor(ctx, R.color.color_deactivated_diversion_state)
            requireView().findViewById<Button>(R.id.button_call_for_support).setBackgroundColor(colorCode)

            requireView().findViewById<TextView>(R.id.textView_description).let {view ->

                val description = if (!isEnabledVoiceMailDiversion) {
                    getString(R.string.label_description_call_to_setup)
                } else {
                    getString(R.string.label_description_call_to_deactivate)
                }.format(mSetupInfo.settings.networkDisplay, mSetupInfo.settings.country)
                view.text = Html.fromHtml(description)
            }

            requireView().findViewById<TextView>(R.id.textView_step_1).let {view ->
                val description = if (!isEnabledVoiceMailDiversion) {
                    getString(R.string.label_description_first_step_of_call_to_setup)
                } else {
                    getString(R.string.label_description_first_step_of_call_to_deactivate)
                }
                view.text = Html.fromHtml(description)
            }

            requireView().findViewById<TextView>(R.id.textView_step_2).let {view ->
                val description = if (!isEnabledVoiceMailDiversion) {
                    getString(R.string.label_second_step_call_to_setup)
                } else {
                    getString(R.string.label_second_step_call_to_deactivate)
                }.format(if (!WorldVoiceMail.appInstance().isInDarkMode) resources.getString(R.color.secondary_text_label)
                else resources.getString(R.color.secondary_text_label_in_dark_mode), "#48b04b", WorldVoiceMail.appInstance().did)
                view.text = Html.fromHtml(description)
            }

        }

        // Done is enabled once diversion is on; turning diversion off does not disable it here.
        if (isEnabledVoiceMailDiversion) (activity as DiversionWizardActivity).enableDoneButton()
    }

    private fun saveEnabledDiversionState(isEnabledVoiceMailDiversion: Boolean) {
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabledVoiceMailDiversion)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isInitialization keeps its default of true when the host is any other activity.
        if (activity is DiversionWizardActivity) isInitialization = (activity as DiversionWizardActivity).isInitializingApp

        initialUI()

        requireView().findViewById<Button>(R.id.button_call_for_support).setOnClickListener {
            // Dials at once only when the check returns true; otherwise onRequestPermissionsResult
            // dials after the user answers.
            if (checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE))
                makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
        }

        setUIStateOfDiversion()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == MAKE_CALL_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial, which shows the grant-permission
            // notice.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
            } else {
                view?.let { it.notify(getString(R.string.notify_grant_permission)) }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Only moveToScreenDone is removed; dialog runnables already posted still run after stop.
        mHandler.removeCallbacks(moveToScreenDone)
    }

    internal fun openHelpPage() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://help.example/guide/docs/world-voicemail/faq#calldiversion")
        startActivity(i)
    }

    private fun initialUI() {
        // The inflated title text acts as a format string filled with network name and country; a
        // fresh inflation each time keeps it from being formatted twice.
        requireView().findViewById<TextView>(R.id.textView_title).text =
            requireView().findViewById<TextView>(R.id.textView_title).text.toString().format(mSetupInfo.settings.networkDisplay, mSetupInfo.settings.country)

        requireView().findViewById<Button>(R.id.button_call_for_support).let {
            it.text = getString(R.string.label_button_call_to_setup).format(mSetupInfo.settings.networkDisplay)
        }
    }

    companion object {

        const val MAKE_CALL_PERMISSION_REQUEST_CODE = 1
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION = 3000L

        private lateinit var mInstance : CallToSetupFragment

        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            // A null argument is ignored. It throws if no fragment has been constructed yet, and a
            // later onCreateView overwrites the value with the navigation arguments.
            networkProviderInfo?.let { mInstance.mSetupInfo = it}
        }
    }
}
