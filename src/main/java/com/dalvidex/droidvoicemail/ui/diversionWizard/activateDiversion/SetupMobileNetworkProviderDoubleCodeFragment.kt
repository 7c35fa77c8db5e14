/*
 * Drives a call-diversion setup screen with two toggle buttons: the first works the code of type
 * "unavailable", the second the code of type "busy". A click checks the call permission, then
 * makeDiversionChanges picks enable or disable from the stored state and asks the user to confirm
 * the code string. runUSSD either sends it as a USSD request, tracked by a throttled progress
 * dialog with a 10 s timeout, or dials it and asks afterwards whether it worked. Either path ends
 * in proceedAfterMakingCallSuccessfully, which updates the buttons and saves the per-code and
 * overall flags to the app singleton. mHandler holds all delayed dialog work and is cleared in
 * onDestroyView.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.MyTwoButtonsDialog
import com.brataro.mydialog.ThreeButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.extensions.sendUSSDRequest
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetupMobileNetworkProviderDoubleCodeFragment : Fragment() {

    /**
     * mInstance points at the most recently constructed fragment, so setMobileNetworkProviderInfo
     * changes only that instance's mSetupInfo and ignores null. Calling it before any instance
     * exists throws, because the lateinit field is still unset.
     */
    companion object{
        const val REQUEST_MAKING_CALL_CODE = 2
        const val MAKE_CALL_PERMISSION_REQUEST_CODE = 1
        /**
         * Delay in milliseconds between returning from the dialer and asking the user whether the
         * diversion worked.
         */
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION: Long = 3000

        private lateinit var mInstance: SetupMobileNetworkProviderDoubleCodeFragment



        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?){
            networkProviderInfo?.let {
                mInstance.mSetupInfo = it
            }
        }

    }

    private val mArguments : SetupMobileNetworkProviderDoubleCodeFragmentArgs by navArgs()
    internal lateinit var mViewModel : DiversionWizardActivityViewModel
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * The cast is lazy, so it throws only on first use if the host is not a
     * DiversionWizardActivity.
     */
    private val mActivity : DiversionWizardActivity by lazy { activity as DiversionWizardActivity }

    init {
        mInstance = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is keyed on this fragment, so pendingForUserConfirmation belongs to this
        // fragment rather than to the activity.
        mViewModel =ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)

    }
    /**
     * Holds "unavailable" or "busy" from the last button click, so the permission callback and the
     * result logging know which code is being changed.
     */
    internal var mCurrentCodeTypeActivating : String? = null

    internal lateinit var mSetupInfo : DiversionCodeEntity


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Each new view reloads the entity from the navigation arguments, replacing any value set
        // earlier through the companion.
        mSetupInfo = mArguments.diversionCodeEntity

        return inflater.inflate(R.layout.fragment_layout_activate_voice_mail_2x, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This retries the success-confirmation dialog when an earlier attempt to show it did not
        // take effect.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onDestroyView() {
        // Drops the delayed confirmation, the USSD timeout and the throttled progress update,
        // which would otherwise call requireView on a destroyed view.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun checkAndDisplayConfirmationPrompt(){
        log("checkAndDisplayConfirmationPrompt ${mViewModel.pendingForUserConfirmation}")
        if(mViewModel.pendingForUserConfirmation) {
            // The flag is cleared before posting, so each pending confirmation is shown once
            // unless the 500 ms check in displayConfirmDiversionSuccessDialog sets it again.
            mViewModel.pendingForUserConfirmation = false
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    /**
     * The buttons mean: yes treats the call as successful in the direction recorded in
     * isInEnabling, no opens the help page, and try again redials the ussd and isActivateDiversion
     * saved by the dialing path of runUSSD.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
            displayConfirmDiversionSuccessDialog(
                { proceedAfterMakingCallSuccessfully(mCurrentCodeTypeActivating, isInEnabling == true) },
                { openHelpPage() },
                { runUSSD(ussd, isActivateDiversion) }
            )
    }

    internal fun failToActivate(errorCode : String){
        WorldVoiceMail.appInstance().sendLogToServer("USSDError $errorCode", "DEBUG", true)
        // Only logs the failure; the button states and saved flags stay as they were.
        mViewModel.logEventTelcoResult(mCurrentCodeTypeActivating,DiversionWizardActivityViewModel.DIVERSION_RESULT.FAIL, !isEnabledVoiceMailDiversion, mSetupInfo.name)
    }

    internal fun activateCodeSuccess(response : String){
        WorldVoiceMail.appInstance().sendLogToServer("USSDResponse $response", "DEBUG", true)
        mViewModel.logEventTelcoResult(mCurrentCodeTypeActivating,DiversionWizardActivityViewModel.DIVERSION_RESULT.SUCCESS, !isEnabledVoiceMailDiversion, mSetupInfo.name)
        // The direction is read before the view check, and a missing view returns early, so
        // nothing is saved when the screen is already gone.
        val isActivating = isInEnabling == true
        if (view == null) return
        (activity as? DiversionWizardActivity ?: return).apply {
            activity?.runOnUiThread {
                this.setCancelButtonVisibility(true)
            }
        }
        proceedAfterMakingCallSuccessfully(mCurrentCodeTypeActivating, isActivating)
    }

    /**
     * codeNo "unavailable" updates code 1 and any other value updates code 2. A null
     * isActiveCodeState sets that code's flag to null, leaves its button as it was and saves
     * nothing for it.
     */
    private fun proceedAfterMakingCallSuccessfully(codeNo: String?, isActiveCodeState: Boolean?){
        if(codeNo == "unavailable"){
            isCode1Enabled = isActiveCodeState
            setUIOfButton(requireView().findViewById(R.id.button_call_to_activate_1), isCode1Enabled)
            isActiveCodeState?.let {
                WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode1(it)
            }
        }else{
            isCode2Enabled = isActiveCodeState
            setUIOfButton(requireView().findViewById(R.id.button_call_to_activate_2), isCode2Enabled)
            isActiveCodeState?.let {
                WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode2(it)
            }
        }
        // The overall flag is true if either code is on. For example, code 1 true and code 2 false
        // gives true; both false gives false and also clears the refuse-setup flag.
        isEnabledVoiceMailDiversion = isCode1Enabled == true || isCode2Enabled == true
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabledVoiceMailDiversion)
        if(!isEnabledVoiceMailDiversion){
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        }
        val activity = activity as DiversionWizardActivity
        // Done is enabled only after an enabling change, not after disabling.
        if(isActiveCodeState == true){
            activity.enableDoneButton()
        }

        // During first-run setup the wizard moves on by itself once both codes are on.
        if(isInitialization && isCode1Enabled==true && isCode2Enabled==true){
            activity.moveToNextScreen()
        }
    }

    private fun openHelpPage(){
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/guide/docs/faq#calldiversion"))
        startActivity(browserIntent)
    }

    private var formattedPhoneNumberForEnableDiversion :String? = null
    private var formattedPhoneNumberForDisableDiversion :String? = null

    internal var isCode1Enabled : Boolean? = null
    internal var isCode2Enabled : Boolean? = null

    internal var isEnabledVoiceMailDiversion : Boolean = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion

    private var isInitialization = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The let with an is-check also covers a null activity, which keeps the default of true.
        activity.let {
            if(it is DiversionWizardActivity){
                isInitialization = it.isInitializingApp
            }
        }
        requireView().findViewById<Button>(R.id.button_call_to_activate_1).setOnClickListener {
            activity?.let {activity ->
                mCurrentCodeTypeActivating = "unavailable"
                // Returns true when the permission is already held; otherwise a request is made
                // and onRequestPermissionsResult continues with the same code type.
                if(checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        requireView().findViewById<Button>(R.id.button_call_to_activate_2).setOnClickListener {
            activity?.let { activity ->
                mCurrentCodeTypeActivating = "busy"
                if(checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        // Stored states load on the IO dispatcher and the buttons update on Main. Until then both
        // flags are null, and a click in that window takes the disable path (see
        // makeDiversionChanges).
        lifecycleScope.launch(Dispatchers.IO) {
            isCode1Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode1
            isCode2Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode2

            withContext(Dispatchers.Main){
                setUIStateOfButtons(isCode1Enabled, isCode2Enabled)
            }
        }

    }


    /**
     * Returns the index of the first code whose type matches, or null if none does.
     */
    private fun getCodeIndex(codeType : String?) : Int? {
        mSetupInfo.settings.codes.forEachIndexed { idx, setupCode ->
            if(setupCode.type == codeType){
                return idx
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // resultCode is ignored; any return from the dialer schedules the question 3000 ms
            // later.
            REQUEST_MAKING_CALL_CODE -> {
                log("onActivityResult Schedule to display in 3 seconds ${mViewModel.pendingForUserConfirmation}")
                mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog, PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MAKE_CALL_PERMISSION_REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                } else {
                    // A denied or cancelled request only shows a notice, and the click has no
                    // further effect.
                    view?.let {
                        it.notify(getString(R.string.notify_grant_permission))
                    }
                }
            }
        }
    }
    /**
     * Direction of the last requested change: true for enable, false for disable, null before any
     * click. The success paths read it when the result arrives.
     */
    private var isInEnabling : Boolean? = null
    internal fun makeDiversionChanges(codeType:String?) {
        // Enabling happens only when the flag is exactly false. true or null both lead to
        // disabling; for example, isCode2Enabled = null with "busy" calls disableDiversion.
        var shouldEnable = if(codeType == "unavailable") isCode1Enabled == false else  isCode2Enabled == false
        if (shouldEnable) {
            enableDiversion(codeType)
        } else {
            disableDiversion(codeType)
        }
        isInEnabling = shouldEnable
    }

    private fun enableDiversion(codeType: String?) {
        codeType?.let{
            // A type missing from the settings falls back to the first code.
            val codeIndex  = getCodeIndex(codeType) ?: 0
            // A per-code setting wins; the selected country's setting is used only when the code
            // leaves it null.
            val isExcludingCountryCode = mSetupInfo.settings.codes[codeIndex].isExcludingCountryCode
                ?: WorldVoiceMail.appInstance().userSelectedCountry.isExcludingCountryCode
            formattedPhoneNumberForEnableDiversion = WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                mSetupInfo.settings.codes[codeIndex].prefix,
                mSetupInfo.settings.codes[codeIndex].suffix,
                isExcludingCountryCode,
                !WorldVoiceMail.appInstance().isUserPhoneNumberDifferentFromDID
            )
            // A null formatted number shows no dialog and places no call.
            formattedPhoneNumberForEnableDiversion?.let {
                displayMakeCallToEnableDiversionConfirmationDialog(it){
                    runUSSD(it, true)
                }
            }
        }
    }

    private fun disableDiversion(codeType: String?) {
        codeType?.let{
            val codeIndex  = getCodeIndex(codeType) ?: 0
            // The disable string is used as stored, with no formatting; if it is null, nothing
            // happens.
            formattedPhoneNumberForDisableDiversion = mSetupInfo.settings.codes[codeIndex].disable
            formattedPhoneNumberForDisableDiversion?.let {
                displayMakeCallToEnableDiversionConfirmationDialog(it){
                    runUSSD(it, false)
                }
            }
        }
    }

    /**
     * Time from SystemClock.elapsedRealtime when the progress dialog was last shown or updated,
     * used to space updates at least 1000 ms apart.
     */
    private var mLastDisplayTime = 0L

    private fun runUSSD(ussd : String, isActivateDiversion : Boolean){
        // The USSD request path is used only on API level 26 or later and only for strings ending
        // in '#'. Everything else is dialed as a call.
        if(Build.VERSION.SDK_INT >= 26 && ussd.endsWith("#")) {
            showUSSDConfirmationDialog(USSDConfirmationDialog.State.WAITING, ussd, isActivateDiversion)
            sendUSSDRequest(ussd,
                { showUSSDConfirmationDialog(USSDConfirmationDialog.State.SUCCESS, ussd, isActivateDiversion); activateCodeSuccess(it) },
                { showUSSDConfirmationDialog(USSDConfirmationDialog.State.FAIL, ussd, isActivateDiversion); failToActivate(it) }
            )

            // If no result arrives, the dialog switches to FAIL after 10 s. Any later
            // showUSSDConfirmationDialog call removes this pending runnable first, so a reply
            // cancels it.
            scheduleToDisplayFailMessageAfterRunOutOfTime(ussd, isActivateDiversion)

        }else{
            // The code and direction are kept in ussd and isActivateDiversion so the try-again
            // button of the post-call dialog can redial.
            makeACall(ussd, REQUEST_MAKING_CALL_CODE)
            this.ussd = ussd
            this.isActivateDiversion = isActivateDiversion
        }
        WorldVoiceMail.appInstance().sendLogToServer("sendUSSDRequest $ussd", "DEBUG", true)
    }
    
    /**
     * These three fields carry the arguments of a deferred dialog update, used by both the
     * throttle and the timeout.
     */
    private var mCurrentState : USSDConfirmationDialog.State? = null
    private var mUSSD : String? = null
    private var mIsActivateDiversion : Boolean? = null

    /**
     * Replays a deferred update only when state, code and direction are all set.
     */
    private val showUSSDConfirmationDialog = Runnable {
        mCurrentState?.let { state ->
            mUSSD?.let { ussd ->
                mIsActivateDiversion?.let { isActivateDiversion ->
                    showUSSDConfirmationDialog(state, ussd, isActivateDiversion)
                }
            }
        }
    }

    private fun scheduleToDisplayFailMessageAfterRunOutOfTime(ussd: String, isActivateDiversion: Boolean) {
        mCurrentState = USSDConfirmationDialog.State.FAIL
        mUSSD = ussd
        mIsActivateDiversion = isActivateDiversion
        mHandler.postDelayed(showUSSDConfirmationDialog, 10_000)
    }

    /**
     * These fields hold the last code dialed through the call path and its direction, defaulting
     * to false and an empty string before any call.
     */
    internal var isActivateDiversion : Boolean = false
    internal var ussd : String = ""

    private fun setUIStateOfButtons(isCode1Enabled : Boolean?, isCode2Enabled : Boolean?) {
        setUIOfButton(requireView().findViewById(R.id.button_call_to_activate_1), isCode1Enabled)
        setUIOfButton(requireView().findViewById(R.id.button_call_to_activate_2), isCode2Enabled)
    }

    /**
     * A null state leaves the button untouched. true shows the activated colour and the deactivate
     * label, false shows the opposite, and both re-enable the button.
     */
    private fun setUIOfButton(button: Button, isEnabled : Boolean?){
        context?.let { context->
            isEnabled?.apply {
                button.setBackgroundColor(if (this) ContextCompat.getColor(
                    context,
                    R.color.color_activated_diversion_state
                ) else ContextCompat.getColor(context,
                    R.color.color_deactivated_diversion_state
                ))

                button.text=  if (this) {
                    getString(R.string.label_button_call_to_deactivate)
                }else{
                    getString(R.string.label_button_call_to_activate)
                }
                button.isEnabled = true
            }
        }

    }

    private fun displayConfirmDiversionSuccessDialog(onUserPressYes : () -> Unit, onUserPressNo : () -> Unit, onUserPressTryAgain : () -> Unit){
        val dialog = ThreeButtonsDialog(childFragmentManager,R.style.MyDialogTheme)

        dialog.build(
            getString(R.string.title_successful_successful_diversion_confirmation_dialog),
            getString(R.string.content_successful_successful_diversion_confirmation_dialog),
            getString(R.string.label_positive_button_successful_confirmation_dialog),
            getString(R.string.label_negative_button_successful_confirmation_dialog),
            getString(R.string.label_try_button_successful_confirmation_dialog),
            { onUserPressYes() },{ onUserPressNo() },{ onUserPressTryAgain() })
        // Not cancelable, so the user has to pick one of the three answers.
        dialog.isCancelable = false

        if (!dialog.isVisible && !dialog.isAdded) {
            dialog.show()
            log("Display confirmation")
            // After 500 ms, a dialog that is neither visible nor added sets
            // pendingForUserConfirmation, so the next onResume posts it again.
            mHandler.postDelayed({
                mViewModel.pendingForUserConfirmation = !dialog.isVisible && !dialog.isAdded
                log("checking display ${mViewModel.pendingForUserConfirmation}")
            }, 500)
        }
    }

    /**
     * Only the second callback passed to build does anything, running userPressingOk; the other is
     * empty.
     */
    private fun displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber: String, userPressingOk : () -> Unit){
        val dialog = MyTwoButtonsDialog(childFragmentManager,R.style.MyDialogTheme)

        dialog.build(
            null,
            phoneNumber,
            getString(R.string.label_button_call),
            getString(R.string.label_button_cancel),{},{ userPressingOk() })
        dialog.show()
    }
    /**
     * Built on first use and reused; later calls only change its state and show or refresh it.
     */
    private var progressDialog : USSDConfirmationDialog? = null
    private fun showUSSDConfirmationDialog(state: USSDConfirmationDialog.State,
                                           ussd : String,
                                           isActivateDiversion: Boolean) {
        // Removing the runnable first cancels the 10 s timeout and any older deferred update.
        mHandler.removeCallbacks(showUSSDConfirmationDialog)
        // Updates less than 1000 ms apart are deferred, and the latest one wins. For example,
        // WAITING shown at t=0 and SUCCESS at t=300 ms is stored and shown at about t=1300 ms.
        if (SystemClock.elapsedRealtime() - mLastDisplayTime < 1000) {
            mCurrentState = state
            mUSSD = ussd
            mIsActivateDiversion = isActivateDiversion
            mHandler.postDelayed(showUSSDConfirmationDialog, 1000)

        } else {
            mLastDisplayTime = SystemClock.elapsedRealtime()
            mUSSD = ussd
            mIsActivateDiversion = isActivateDiversion

            if (progressDialog == null) {
                progressDialog = USSDConfirmationDialog(
                    childFragmentManager,
                    R.style.MyDialogTheme,
                    {
                        // The close action dismisses the dialog during first-run setup or when
                        // notDisplayVerificationScreenAtLaunch is set. Otherwise it restarts on
                        // VoiceMailActivity in a fresh task and finishes this activity.
                        mActivity?.apply {
                            if (!isInitializingApp) {
                                if (notDisplayVerificationScreenAtLaunch) {
                                    progressDialog?.dismiss()
                                } else {
                                    val intent = Intent(context, VoiceMailActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    mActivity.startActivity(intent)
                                    mActivity.finish()
                                }
                            } else {
                                progressDialog?.dismiss()
                            }
                        }
                    },
                    {
                        activity?.apply {
                            // The subject follows the direction of the latest attempt. The body
                            // adds a leading '+' to the user's number when it lacks one, so "4412"
                            // becomes "+4412".
                            emailForHelp(getString(
                                    if (mIsActivateDiversion ?: isActivateDiversion) R.string.pref_support_email_subject_unable_to_activate_voicemail_diversion
                                    else R.string.pref_support_email_subject_unable_to_deactivate_voicemail_diversion
                                ), String.format(
                                    resources.getString(R.string.support_body_unable_to_configure_voicemail_diversion_email),
                                    if (!(WorldVoiceMail.appInstance().normalNum?.startsWith("+") == true)) "+" + WorldVoiceMail.appInstance().normalNum else WorldVoiceMail.appInstance().normalNum
                                )
                            )
                        }
                    },{
                        progressDialog?.dismiss()
                        // The stored fields come first because these lambdas are built once and
                        // captured the arguments of the first call only.
                        runUSSD(mUSSD ?: ussd, mIsActivateDiversion ?: isActivateDiversion)
                    })

            }
            // The state is set before show or refresh, so the dialog renders the newest state.
            progressDialog?.mState = state
            progressDialog?.apply {
                if( !isAdded &&
                        !isVisible) {
                    show()
                }else
                    progressDialog?.refreshView()
            }
        }

    }

}
