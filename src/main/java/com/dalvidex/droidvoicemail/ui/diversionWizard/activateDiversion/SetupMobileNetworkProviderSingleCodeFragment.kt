/*
 * Runs one step of the call-diversion wizard: a single button sends the enable or disable code
 * from the first entry of mSetupInfo.settings.codes, then records the result and recolours the
 * button. On API 26 and later, codes ending in "#" go through sendUSSDRequest. A reused progress
 * dialog shows them moving from WAITING to SUCCESS or FAIL, with a 10-second timeout. Other codes
 * are dialled through makeACall, and after onActivityResult a three-button dialog asks the user
 * whether it worked. All delayed steps run on one main-looper Handler, which onStop and onDestroy
 * clear. The view model's pendingForUserConfirmation flag lets onResume reopen a confirmation
 * dialog that failed to appear.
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
import androidx.navigation.fragment.findNavController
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
import org.jetbrains.anko.AnkoLogger

/**
 * Whether a press enables or disables depends on isEnabledVoiceMailDiversion. It is read from the
 * app when the fragment is constructed and flipped after each confirmed success.
 */
class SetupMobileNetworkProviderSingleCodeFragment : Fragment(), AnkoLogger {

    init {
        // The companion keeps the newest constructed instance, so setMobileNetworkProviderInfo
        // always writes to the most recently created fragment.
        mInstance = this
    }

    /**
     * Assigned from the navigation arguments in onCreateView. Only the first element of
     * settings.codes is read anywhere in this class.
     */
    lateinit var mSetupInfo: DiversionCodeEntity
    private val mArguments: SetupMobileNetworkProviderSingleCodeFragmentArgs by navArgs()
    private var formattedPhoneNumberForEnableDiversion: String? = null
    private var formattedPhoneNumberForDisableDiversion: String? = null
    /**
     * Created on first use in showUSSDConfirmationDialog and then reused for every later state
     * change.
     */
    private var progressDialog: USSDConfirmationDialog? = null

    /**
     * "Yes" and "Unsure" both lead to the verifying screen. Any other value of
     * allowSelfVerification leads to the done screen.
     */
    private val moveToNextScreen = Runnable {
        findNavController().navigate(when (mSetupInfo.settings.allowSelfVerification) {
            "Yes"       -> SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupFragmentDestToVerifyingActivatingDiversionSuccessfulFragmentDest()
            "Unsure"    -> SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupFragmentDestToVerifyingActivatingDiversionSuccessfulFragmentDest()
            else        -> SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupSingleCodeFragmentDestToDiversionCodeDoneScreenFragmentDest()
        })
    }

    /**
     * The try-again branch reads ussd and isActivateDiversion when the button is pressed, not when
     * the runnable is created. It therefore resends whatever runUSSD stored last.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        displayConfirmDiversionSuccessDialog(onUserPressYes = {
            proceedAfterMakeCall()
        }, onUserPressNo = {
            openHelpPage()
        }, onUserPressTryAgain = {
            runUSSD(ussd, isActivateDiversion)
        })
    }
    lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * These three fields hold the arguments for the deferred showUSSDConfirmationDialog runnable.
     * Each later deferral overwrites them, so only the newest pending state is ever shown.
     */
    private var mCurrentState: USSDConfirmationDialog.State? = null
    private var mUSSD: String? = null
    private var mIsActivateDiversion: Boolean? = null
    /**
     * Holds the elapsedRealtime of the last dialog update. It keeps progress-dialog updates at
     * least 1000 ms apart.
     */
    private var mLastDisplayTime: Long = 0L

    companion object {

        private lateinit var mInstance: SetupMobileNetworkProviderSingleCodeFragment
        /**
         * Wait after the dialler returns before asking the user whether diversion worked.
         */
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION = 3000L
        const val MAKE_CALL_PERMISSION_REQUEST_CODE: Int = 1
        /**
         * A null argument is ignored. Because mInstance is lateinit, calling this before any
         * instance exists throws UninitializedPropertyAccessException.
         */
        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            networkProviderInfo?.let {
                mInstance.mSetupInfo = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModelProvider is keyed to this fragment, so the view model and its
        // pendingForUserConfirmation flag belong to the fragment, not the activity.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_layout_activate_voice_mail, container, false).also {
        // Runs on every view creation, so the navigation arguments replace any value set earlier
        // through the companion setter.
        mSetupInfo = mArguments.diversionCodeEntity
    }

    override fun onResume() {
        super.onResume()
        // Reopens the success confirmation if an earlier attempt to show it did not attach.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onStop() {
        super.onStop()
        // Only the navigation runnable is cancelled here; dialog runnables stay queued until
        // onDestroy.
        mHandler.removeCallbacks(moveToNextScreen)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun checkAndDisplayConfirmationPrompt() {
        log("Pending for user confirmation checkAndDisplayConfirmationPrompt ${mViewModel.pendingForUserConfirmation}")
        if(mViewModel.pendingForUserConfirmation) {
            // The flag is cleared before posting so repeated resumes do not queue duplicate
            // dialogs. displayConfirmDiversionSuccessDialog sets it again if the dialog fails to
            // attach.
            mViewModel.pendingForUserConfirmation = false
            this.mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    internal fun failToActivateCode(errorCode: String) {
        WorldVoiceMail.appInstance().sendLogToServer("USSDError $errorCode", "DEBUG", true)
        // The direction passed is !isEnabledVoiceMailDiversion: true when diversion is currently
        // off and the attempt was to enable it. Failure leaves the stored state unchanged.
        mViewModel.logEventTelcoResult(mSetupInfo.settings.codes.first().type,
                DiversionWizardActivityViewModel.DIVERSION_RESULT.FAIL, !isEnabledVoiceMailDiversion,
                mSetupInfo.name)
    }

    internal fun activateCodeSuccess(response: String) {
        WorldVoiceMail.appInstance().sendLogToServer("USSDResponse $response", "DEBUG", true)
        mViewModel.logEventTelcoResult(mSetupInfo.settings.codes.first().type,
                DiversionWizardActivityViewModel.DIVERSION_RESULT.SUCCESS, !isEnabledVoiceMailDiversion,
                mSetupInfo.name)
        // Only success flips and persists the state.
        proceedAfterMakeCall()
    }

    private fun proceedAfterMakeCall() {
        // Example: the state starts false, enabling succeeds, the state becomes true, it is saved,
        // and the button switches to the deactivate label and colour.
        isEnabledVoiceMailDiversion = !isEnabledVoiceMailDiversion
        saveEnabledDiversionState(isEnabledVoiceMailDiversion)
        // After a successful disable, the flag recording that the user refused setup is reset to
        // false.
        if (!isEnabledVoiceMailDiversion)
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        setUIStateOfDiversion()
        if (isInitialization) {
            // Navigation happens only during app initialization, one second after the state
            // change.
            mHandler.postDelayed(moveToNextScreen, 1000)
        }
    }

    private fun openHelpPage() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion")))
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is DiversionWizardActivity) {
            // If the host is another activity, isInitialization keeps its default of true.
            isInitialization = (activity as DiversionWizardActivity).isInitializingApp
        }
        view.findViewById<Button>(R.id.button_call_to_activate_1).setOnClickListener {
            // When the permission is not yet granted, the action continues in
            // onRequestPermissionsResult once the user answers.
            if (activity != null && checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)) {
                makeDiversionChanges()
            }
        }
        setUIStateOfDiversion()
    }

    private fun makeDiversionChanges() {
        if (!isEnabledVoiceMailDiversion) {
            enableDiversion()
        } else {
            disableDiversion()
        }
    }

    // Handle request answer
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked. An empty array, as from a cancelled request,
        // counts as denied and shows the notice.
        when (requestCode) {
            MAKE_CALL_PERMISSION_REQUEST_CODE-> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    makeDiversionChanges()
                } else {
                    view?.also {
                        val notifyMessage = getString(R.string.notify_grant_permission)
                        it.notify(notifyMessage)
                    }
                }
            }
        }
    }

    internal fun disableDiversion() {
        // The disable code is used exactly as stored. With no codes or a null disable value, the
        // press does nothing.
        formattedPhoneNumberForDisableDiversion = mSetupInfo.settings.codes.firstOrNull()?.disable
        formattedPhoneNumberForDisableDiversion?.let {
            displayMakeCallToEnableDiversionConfirmationDialog(it) {
                runUSSD(it, false)
            }
        }
    }

    /**
     * Passed to makeACall and matched in onActivityResult.
     */
    private val requestCode = 101
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored. Any return from the dialler with this request code schedules the
        // question 3000 ms later.
        if (requestCode == this.requestCode) {
            this.mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog, PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
        }
    }

    internal fun enableDiversion() {
        // The first code's own setting takes priority. Only when it is null, or there are no
        // codes, does the user's country setting apply.
        val excludeCountryCode = mSetupInfo.settings.codes.firstOrNull()?.isExcludingCountryCode
                ?: WorldVoiceMail.appInstance().userSelectedCountry.isExcludingCountryCode
        formattedPhoneNumberForEnableDiversion = WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                mSetupInfo.settings.codes.firstOrNull()?.prefix,
                mSetupInfo.settings.codes.firstOrNull()?.suffix,
                excludeCountryCode,
                !WorldVoiceMail.appInstance().isUserPhoneNumberDifferentFromDID()
        )
        // If formatting yields null, no dialog is shown.
        formattedPhoneNumberForEnableDiversion?.let {
            displayMakeCallToEnableDiversionConfirmationDialog(it) {
                runUSSD(it, true)
            }
        }
    }

    /**
     * Read once when the fragment is constructed; the app copy is updated through
     * saveEnabledDiversionState.
     */
    private var isEnabledVoiceMailDiversion = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion()

    var isActivateDiversion: Boolean = false
    private var isInitialization: Boolean = true

    private fun runUSSD(ussd: String, isActivateDiversion: Boolean) {
        // Only codes ending in "#" on API 26 and later use the USSD path; every other case dials
        // the code as a phone call.
        if (Build.VERSION.SDK_INT >= 26 && ussd.endsWith("#")) {
            showUSSDConfirmationDialog(USSDConfirmationDialog.State.WAITING, ussd, isActivateDiversion)
            sendUSSDRequest(ussd, onValidMMICode = {
                showUSSDConfirmationDialog(USSDConfirmationDialog.State.SUCCESS, ussd, isActivateDiversion)
                activateCodeSuccess(it)
            }, onInValidMMICode = {
                showUSSDConfirmationDialog(USSDConfirmationDialog.State.FAIL, ussd, isActivateDiversion)
                failToActivateCode(it)
            })
            // The 10-second FAIL fallback is posted last. A real result reaches
            // showUSSDConfirmationDialog, which removes that pending runnable first.
            scheduleToDisplayFailMessageAfterRunOutOfTime(ussd, isActivateDiversion)
        } else {
            makeACall(ussd, requestCode)
            // These are stored so the confirmation dialog's try-again redials the same code in the
            // same direction.
            this.ussd = ussd
            this.isActivateDiversion = isActivateDiversion
        }
        // Logged on both paths, after the request has been sent or dialled.
        WorldVoiceMail.appInstance().sendLogToServer("sendUSSDRequest $ussd", "DEBUG", true)
    }

    var ussd: String = ""

    private fun setUIStateOfDiversion() {
        context?.also {
            // Colour and label both follow isEnabledVoiceMailDiversion. Nothing happens when the
            // fragment has no context.
            val backgroundColorButton = if (isEnabledVoiceMailDiversion) ContextCompat.getColor(it, R.color.color_activated_diversion_state)
            else ContextCompat.getColor(it, R.color.color_deactivated_diversion_state)
            view?.findViewById<Button>(R.id.button_call_to_activate_1)?.setBackgroundColor(backgroundColorButton)

            val buttonText = if (isEnabledVoiceMailDiversion) getString(R.string.label_button_call_to_deactivate)
            else getString(R.string.label_button_call_to_activate)
            view?.findViewById<Button>(R.id.button_call_to_activate_1)?.text = buttonText
        }
        // This cast assumes the host is DiversionWizardActivity. It is skipped when there is no
        // activity.
        if (isEnabledVoiceMailDiversion) {
            (activity as DiversionWizardActivity?)?.enableDoneButton()
        }
    }

    private fun saveEnabledDiversionState(isEnabled: Boolean) {
        // Persists the flag that isEnabledVoiceMailDiversion reads when a new fragment is
        // constructed.
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabled)
    }

    private fun displayConfirmDiversionSuccessDialog(onUserPressYes: () -> Unit, onUserPressNo: () -> Unit,
                                                     onUserPressTryAgain: () -> Unit) {
        val threeButtonsDialog = ThreeButtonsDialog(childFragmentManager, R.style.MyDialogTheme)
        val title = getString(R.string.title_successful_successful_diversion_confirmation_dialog)
        val content = getString(R.string.content_successful_successful_diversion_confirmation_dialog)
        val positiveButtonText = getString(R.string.label_positive_button_successful_confirmation_dialog)
        val negativeButtonText = getString(R.string.label_negative_button_successful_confirmation_dialog)
        val tryButtonText = getString(R.string.label_try_button_successful_confirmation_dialog)
        threeButtonsDialog.let {
            // The dialog is not cancelable, so the user must choose one of its three buttons.
            it.isCancelable = false
            it.build(title, content, positiveButtonText, negativeButtonText, tryButtonText,
                    onUserPressOK = onUserPressYes,
                    onUserPressCancel = onUserPressNo,
                    onUserPressExtraButton = onUserPressTryAgain
            )
            // The dialog is freshly created here, so this check is normally true and it is shown.
            if (!it.isVisible && !it.isAdded) {
                it.show()
                mHandler.postDelayed({
                    // After 500 ms, if the dialog is still neither visible nor added, the flag is
                    // set so the next onResume posts the dialog again.
                    this.mViewModel.pendingForUserConfirmation = !it.isVisible && !it.isAdded
                    log("Pending for user confirmation displayConfirmDiversionSuccessDialog ${this.mViewModel.pendingForUserConfirmation}")
                }, 500L)
            }
        }
    }

    private fun displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber: String,
                                                                   userPressingOk: () -> Unit) {
        val myDialog = MyTwoButtonsDialog(childFragmentManager, R.style.MyDialogTheme)
        val negativeButtonText = getString(R.string.label_button_cancel)
        val positiveButtonText = getString(R.string.label_button_call)
        myDialog.let {
            // The dialog's message is the code itself. Cancel does nothing; OK runs the supplied
            // callback.
            it.build(message = phoneNumber, labelPositiveButton = positiveButtonText,
                    labelNegativeButton = negativeButtonText, onUserPressCancel = {}, onUserPressOK = userPressingOk)
            it.show()
        }
    }

    private fun scheduleToDisplayFailMessageAfterRunOutOfTime(ussd: String, isActivateDiversion: Boolean) {
        // FAIL is stored as the pending state so the timeout shows failure unless a real result
        // cancels it first.
        mCurrentState = USSDConfirmationDialog.State.FAIL
        mUSSD = ussd
        mIsActivateDiversion = isActivateDiversion
        mHandler.postDelayed(showUSSDConfirmationDialog, 10000L) // After 10 seconds, the USSD will be failed
    }

    private val showUSSDConfirmationDialog = Runnable {
        // All three stored values must be non-null before the dialog is updated.
        if (mCurrentState != null && mUSSD != null && mIsActivateDiversion != null) {
            showUSSDConfirmationDialog(mCurrentState!!, mUSSD!!, mIsActivateDiversion!!)
        }
    }

    private val mActivity by lazy {
        // The lazy cast runs on first use and is cached after that.
        activity as DiversionWizardActivity
    }

    internal fun showUSSDConfirmationDialog(state: USSDConfirmationDialog.State, ussd: String, isActivateDiversion: Boolean) {
        // Any direct update cancels a queued deferred update, including the 10-second timeout.
        mHandler.removeCallbacks(showUSSDConfirmationDialog)
        // Example: WAITING shows at t=0 and SUCCESS arrives at 300 ms. SUCCESS is stored and
        // reposted, runs at 1300 ms, and passes this check because 1300 - 0 is at least 1000.
        if (SystemClock.elapsedRealtime() - mLastDisplayTime < 1000L) {
            mCurrentState = state
            mUSSD = ussd
            mIsActivateDiversion = isActivateDiversion
            mHandler.postDelayed(showUSSDConfirmationDialog, 1000L)
            return
        }
        mLastDisplayTime = SystemClock.elapsedRealtime()
        this.ussd = ussd
        this.isActivateDiversion = isActivateDiversion
        // One progress dialog is created and reused. Its callbacks read the code and direction
        // of the latest call, so retry resends the current request.
        if (progressDialog == null) {
            progressDialog = USSDConfirmationDialog(childFragmentManager, R.style.MyDialogTheme,
                    onUserClickOnContinue = {
                        mActivity?.apply {
                            // The dialog is dismissed when the app is initializing or the
                            // verification screen is skipped at launch. Otherwise
                            // VoiceMailActivity opens and this activity finishes.
                            if (!isInitializingApp) {
                                if (notDisplayVerificationScreenAtLaunch) progressDialog?.dismiss() else {
                                    with(Intent(context, VoiceMailActivity::class.java)) {
                                        // CLEAR_TASK together with NEW_TASK leaves the started
                                        // activity as the only one in a new task.
                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        mActivity.startActivity(this)
                                    }

                                    mActivity.finish()

                                }
                            } else progressDialog?.dismiss()
                        }
                    },
                    onUserClickOnSupport = {
                        activity?.let {
                            // The subject follows the current direction. The body adds "+" to
                            // normalNum when it lacks one, so "4412345" becomes "+4412345".
                            it.emailForHelp(getString(if (this.isActivateDiversion) R.string.pref_support_email_subject_unable_to_activate_voicemail_diversion else R.string.pref_support_email_subject_unable_to_deactivate_voicemail_diversion),
                                    String.format(resources.getString(R.string.support_body_unable_to_configure_voicemail_diversion_email),
                                            if (!WorldVoiceMail.appInstance().normalNum.startsWith("+")) "+" + WorldVoiceMail.appInstance().normalNum
                                            else WorldVoiceMail.appInstance().normalNum
                                    ))
                        }
                    },
                    onUserClickOnTryAgain = {
                        progressDialog?.dismiss()
                        runUSSD(this.ussd, this.isActivateDiversion)
                    })
        }
        progressDialog?.apply {
            // The state is set before showing. An already added or visible dialog is refreshed in
            // place instead of being shown again.
            mState = state
            if (!isAdded && !isVisible) {
                show()
            } else {
                refreshView()
            }
        }
    }
}
