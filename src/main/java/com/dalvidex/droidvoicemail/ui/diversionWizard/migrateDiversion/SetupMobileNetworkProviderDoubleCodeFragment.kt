/*
 * Runs a two-step call-diversion migration screen for two diversion codes. The first button
 * handles the "unavailable" code and the second handles the "busy" code. Pressing a button checks
 * the call permission, chooses enable or disable from that code's stored state, shows the number
 * in a confirm dialog and places the call. After the call, a three-button success prompt is
 * scheduled; a "yes" saves the code's new state, recomputes the step and redraws the screen. Once
 * both codes are off (step 1) and later both are on again, the divert step is marked done and the
 * screen navigates on after one second; a prompt interrupted by onStop survives through the view
 * model's pendingForUserConfirmation flag, which onResume consumes.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.MyTwoButtonsDialog
import com.brataro.mydialog.ThreeButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.databinding.FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.utils.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetupMobileNetworkProviderDoubleCodeFragment : Fragment() {

    private val mArguments: SetupMobileNetworkProviderDoubleCodeFragmentArgs by navArgs()
    lateinit var mViewModel: DiversionWizardActivityViewModel
    private lateinit var binding: FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding
    /**
     * Code type of the last pressed button, kept so the permission result and the "try again"
     * answer act on the same code.
     */
    private var mCurrentCodeTypeActivating: String? = null
    lateinit var mSetupInfo: DiversionCodeEntity
    private var formattedPhoneNumberForDisableDiversion: String? = null
    private var formattedPhoneNumberForEnableDiversion: String? = null
    /**
     * Whether the last started change was an enable; the success prompt reads it to decide the
     * saved state, and null counts as disabling there.
     */
    private var isInEnabling: Boolean? = null
    /**
     * Per-code state loaded in onViewCreated; while null, setUIOfButton leaves the button as it is
     * and makeDiversionChanges chooses disabling.
     */
    private var isCode1Enabled: Boolean? = null
    private var isCode2Enabled: Boolean? = null
    /**
     * Main-looper handler, so the delayed prompt and navigation run on the UI thread and can be
     * removed again in onStop.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Whether diversion counts as on; its negation is passed with every result log event.
     */
    private var isEnabledVoiceMailDiversion: Boolean = false
    /**
     * True only from scheduling the success prompt until it runs or onStop cancels it.
     */
    private var isConfirmationScheduled: Boolean = false

    /**
     * Posted 1000 ms after both codes are back on in step 2, and removed in onStop so a stopped
     * fragment never navigates.
     */
    private val moveToVerifyingMigratingDiversionScreen = Runnable {
        val action =
            SetupMobileNetworkProviderDoubleCodeFragmentDirections
                .actionSetupMobileNetworkProviderDoubleCodeFragmentToVerifyingMigratingDiversionFragmentDest()
        findNavController().navigate(action)
    }

    /**
     * Clears the scheduled flag first so a later onStop does not mark the prompt pending again.
     * "No" only logs FAIL and keeps the old state. "Try again" logs RETRY and reruns
     * makeDiversionChanges, which reads the unchanged state and so repeats the same enable or
     * disable.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        isConfirmationScheduled = false
        displayConfirmDiversionSuccessDialog(onUserPressYes = {
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionWizardActivityViewModel.DiversionResult.SUCCESS,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
            val isEnablingDiversion = if (isInEnabling == true) true else false
            (activity as MigratingDiversionWizardActivity).setLaterButtonVisible(true)
            proceedAfterMakingCallSuccessfully(mCurrentCodeTypeActivating, isEnablingDiversion)
        }, {
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionWizardActivityViewModel.DiversionResult.FAIL,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
        }, {
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionWizardActivityViewModel.DiversionResult.RETRY,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
            makeDiversionChanges(mCurrentCodeTypeActivating)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
        // Gives false only when diversion is stored as off, the activity is not initializing and
        // the undivert step already succeeded; if any one of those fails, it gives true.
        isEnabledVoiceMailDiversion = if (!WorldVoiceMail.appInstance()
                .isEnabledVoiceMailDiversion && !(activity as MigratingDiversionWizardActivity).isInitializingApplication && WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful)
            false
        else true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The navigation argument must hold an entity or the non-null assertion throws; this
        // replaces any value set earlier through setMobileNetworkProviderInfo.
        mSetupInfo = mArguments.diversionCodeEntity!!
        binding =
            FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding.inflate(inflater, container,
                false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.button_call_to_activate_1)
            .setOnClickListener { button ->
                if (activity != null) {
                    mCurrentCodeTypeActivating = "unavailable"
                    // When this returns true the change starts at once; otherwise a grant reported
                    // to onRequestPermissionsResult under the same request code resumes with the
                    // stored code type.
                    if (checkAndRequestCheckMakeCallPermission(
                            MAKE_CALL_PERMISSION_REQUEST_CODE)
                    ) {
                        makeDiversionChanges(mCurrentCodeTypeActivating)
                    }
                }
            }

        view.findViewById<Button>(R.id.button_call_to_activate_2)
            .setOnClickListener { button ->
                if (activity != null) {
                    // Any type other than "unavailable" is handled as the second code throughout
                    // this class.
                    mCurrentCodeTypeActivating = "busy"
                    if (checkAndRequestCheckMakeCallPermission(
                            MAKE_CALL_PERMISSION_REQUEST_CODE)
                    ) {
                        makeDiversionChanges(mCurrentCodeTypeActivating)
                    }
                }
            }
        // Code states are read on the IO dispatcher and the screen is drawn on Main only after
        // both are set, since buttons whose state is still null are not updated.
        lifecycleScope.launch(Dispatchers.IO) {
            isCode1Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode1
            isCode2Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode2

            withContext(Dispatchers.Main) {
                setUIState(WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful,
                    isEnabledVoiceMailDiversion)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows a prompt left pending by onStop, or by a dialog that did not appear in time.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onStop() {
        super.onStop()
        // Navigation is cancelled here. A scheduled confirmation is cancelled and kept pending
        // so the next onResume shows it.
        mHandler.removeCallbacks(moveToVerifyingMigratingDiversionScreen)
        if (isConfirmationScheduled) {
            mHandler.removeCallbacks(displayEnablingDiversionSuccessfulConfirmationDialog)
            isConfirmationScheduled = false
            mViewModel.pendingForUserConfirmation = true
        }
    }

    private fun checkAndDisplayConfirmationPrompt() {
        log("checkAndDisplayConfirmationPrompt ${mViewModel.pendingForUserConfirmation}")
        if (mViewModel.pendingForUserConfirmation) {
            // Cleared before posting, so a second onResume before the post runs does not queue the
            // prompt twice.
            mViewModel.pendingForUserConfirmation = false
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    /**
     * "unavailable" updates code 1, while any other value, including null, updates code 2. A null
     * isEnableCode clears the in-memory state without saving it.
     */
    fun proceedAfterMakingCallSuccessfully(codeNo: String?, isEnableCode: Boolean?) {
        if (codeNo == "unavailable") {
            isCode1Enabled = isEnableCode
            if (isEnableCode != null) {
                WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode1(isEnableCode)
            }
        } else {
            isCode2Enabled = isEnableCode
            if (isEnableCode != null) {
                WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode2(isEnableCode)
            }
        }

        // Only written while still false, and it becomes true once both codes are off; e.g. code 1
        // false and code 2 true keeps it false, and later enabling does not reset it.
        if (!WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful) {
            WorldVoiceMail.appInstance()
                .setIsMigratingDIDUndivertStepSuccessful(isCode1Enabled == false
                        && isCode2Enabled == false)
        }
        // On when either code is on; e.g. disabling code 1 while code 2 is still true keeps it
        // true.
        isEnabledVoiceMailDiversion = if (isCode1Enabled == true || isCode2Enabled == true) {
            true
        } else {
            false
        }
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabledVoiceMailDiversion)
        if (isEnabledVoiceMailDiversion == false) {
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        }
        setUIState(WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful,
            isEnabledVoiceMailDiversion)
        // Needs step 1 done and both codes on again; the redrawn state stays on screen for 1000 ms
        // before navigation.
        if (WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful == true
            && isCode1Enabled == true
            && isCode2Enabled == true) {
            WorldVoiceMail.appInstance().setIsMigratingDIDDivertStepSuccessful(true)
            mHandler.postDelayed(moveToVerifyingMigratingDiversionScreen, 1000)
        }
    }

    /**
     * Step 1 is shown until the undivert step succeeds. In step 1 the activity's later button is
     * shown; in step 2 the done button follows whether diversion is on.
     */
    fun setUIState(isDIDMigrationUndivertSuccessful: Boolean, isEnabledDiversion: Boolean) {
        binding.apply {
            stepLabel =
                if (isDIDMigrationUndivertSuccessful == false) getString(R.string.label_step_1_migrating_diversion) else getString(
                    R.string.label_step_2_migrating_diversion)
            titleLabel =
                if (isDIDMigrationUndivertSuccessful == false) getString(R.string.label_title_voice_mail_setup_migrating_diversion_step_1) else getString(
                    R.string.label_title_voice_mail_setup_miragting_diversion_step_2)
            if (isDIDMigrationUndivertSuccessful == false) {
                (activity as MigratingDiversionWizardActivity).setLaterButtonVisible(true)
            } else {
                if (isEnabledDiversion) {
                    (activity as MigratingDiversionWizardActivity).setDoneButtonVisible(true)
                } else {
                    (activity as MigratingDiversionWizardActivity).setDoneButtonVisible(false)
                }
            }
        }
        // Needs the fragment's view to exist, or requireView throws.
        requireView().also {
            setUIOfButton(it.findViewById<Button>(R.id.button_call_to_activate_1),
                isCode1Enabled)
            setUIOfButton(it.findViewById<Button>(R.id.button_call_to_activate_2),
                isCode2Enabled)
        }
    }

    private fun openHelpPage() {
        val intent = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://docs.example/guide/voicemail/faq#calldiversion"))
        startActivity(intent)
    }

    // Index of the first code with the given type, or null when none matches
    private fun getCodeIndex(codeType: String?): Int? {
        mSetupInfo.settings.codes.forEachIndexed { i, code ->
            if (code.type == codeType) {
                return i
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, so only a call placed by this fragment schedules the
        // prompt.
        if (requestCode == REQUEST_MAKING_CALL_CODE) {
            log("onActivityResult Schedule to display in 3 seconds ${mViewModel.pendingForUserConfirmation}")
            // The confirmation appears 3000 ms after returning from the dialer. If onStop comes
            // first, it is cancelled and left pending for the next onResume.
            isConfirmationScheduled = true
            mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog,
                PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MAKE_CALL_PERMISSION_REQUEST_CODE -> {
                // An empty result array, as a cancelled request can give, counts as denied and
                // only shows a notice.
                if ((grantResults.isNotEmpty() &&
                            grantResults.get(0) == PackageManager.PERMISSION_GRANTED)) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                } else {
                    view?.also { it.notify(getString(R.string.notify_grant_permission)) }
                }
            }
        }
    }

    fun makeDiversionChanges(codeType: String?) {
        // Enabling is chosen only when the code's state is exactly false; true or null leads to
        // disabling. E.g. "busy" with isCode2Enabled false enables code 2.
        val enablingDiversion: Boolean = if (codeType == "unavailable") {
            isCode1Enabled == false
        } else {
            isCode2Enabled == false
        }
        if (enablingDiversion) {
            enableDiversion(codeType)
        } else {
            disableDiversion(codeType)
        }
        // Set after the dialog is shown but before any call, since the call waits for the user's
        // OK.
        isInEnabling = enablingDiversion
    }

    private fun enableDiversion(codeType: String?) {
        // A null code type does nothing.
        codeType?.also {
            val codeIndex = getCodeIndex(it)
            // A type with no matching code falls back to the first code.
            val index: Int = codeIndex ?: 0
            // Taken from the first code in the list whatever index was chosen, and from the user's
            // selected country only when the list is empty or that first value is null.
            val isExcludingCountryCode =
                mSetupInfo.settings.codes.firstOrNull()?.isExcludingCountryCode
                    ?: WorldVoiceMail.appInstance().userSelectedCountry.isExcludingCountryCode
            formattedPhoneNumberForEnableDiversion =
                WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                    mSetupInfo.settings.codes[index].prefix,
                    mSetupInfo.settings.codes[index].suffix,
                    isExcludingCountryCode, true)
            val formattedPhoneNumber = formattedPhoneNumberForEnableDiversion
            // A null formatted number shows no dialog and places no call.
            formattedPhoneNumber?.also {
                displayMakeCallToEnableDiversionConfirmationDialog(formattedPhoneNumber,
                    onUserPressingOK = {
                        makeACall(formattedPhoneNumber, REQUEST_MAKING_CALL_CODE)
                    })
            }
        }
    }

    private fun disableDiversion(codeType: String?) {
        codeType?.also {
            val codeIndex = getCodeIndex(it)
            val index: Int = codeIndex ?: 0
            // The code's disable string is dialled as stored, without the formatting used for
            // enabling.
            formattedPhoneNumberForDisableDiversion =
                mSetupInfo.settings.codes[index].disable
            val formattedPhoneNumber = formattedPhoneNumberForDisableDiversion
            formattedPhoneNumber?.also {
                displayMakeCallToEnableDiversionConfirmationDialog(formattedPhoneNumber,
                    onUserPressingOK = {
                        makeACall(formattedPhoneNumber, REQUEST_MAKING_CALL_CODE)
                    })
            }
        }
    }

    /**
     * Sets the label, the binding's enabled flag for the matching button and its colour; a null
     * state leaves the button untouched.
     */
    private fun setUIOfButton(button: Button, isDiversionEnable: Boolean?) {
        if (isDiversionEnable != null) {
            button.text = if (isDiversionEnable) {
                getString(R.string.label_button_call_to_deactivate)
            } else {
                getString(R.string.label_button_call_to_activate)
            }
            button.isEnabled = true
            // Enabled when this code is on or once step 1 is done; so in step 1 a code already off
            // is shown disabled.
            val isEnabled = isDiversionEnable == true ||
                    WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful == true
            // The button is matched by view id to pick which binding flag to set; any other button
            // sets neither.
            if (button.id == requireView().findViewById<Button>(R.id.button_call_to_activate_1).id) {
                binding.isUnavailableButtonEnabled = isEnabled
            } else {
                if (button.id == requireView().findViewById<Button>(R.id.button_call_to_activate_2).id) {
                    binding.isBusyButtonEnabled = isEnabled
                }
            }
            context?.also {
                // Grey when disabled. The activated colour is used only for a code that is on in
                // step 2; any other enabled case, such as a code still on during step 1, uses the
                // deactivated colour.
                button.setBackgroundColor(if (!isEnabled) {
                    ContextCompat.getColor(it, R.color.buttonColorDisabled)
                } else
                    if (isDiversionEnable && WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful) {
                        ContextCompat.getColor(it, R.color.color_activated_diversion_state)
                    } else {
                        ContextCompat.getColor(it, R.color.color_deactivated_diversion_state)
                    })
            }
        }
    }

    /**
     * Builds the three-button success prompt on the child fragment manager and wires its buttons
     * to the given callbacks.
     */
    private fun displayConfirmDiversionSuccessDialog(
        onUserPressYes: () -> Unit,
        onUserPressNo: () -> Unit,
        onUserPressTryAgain: () -> Unit
    ) {
        val threeButtonsDialog =
            ThreeButtonsDialog(childFragmentManager, R.style.MyDialogTheme)
        val dialogTitle = getString(R.string.title_successful_successful_diversion_confirmation_dialog)
        val dialogContent = getString(R.string.content_successful_successful_diversion_confirmation_dialog)
        val labelOfPositiveButton = getString(R.string.label_positive_button_successful_confirmation_dialog)
        val labelOfNegativeButton = getString(R.string.label_negative_button_successful_confirmation_dialog)
        val labelOfTryButton = getString(R.string.label_try_button_successful_confirmation_dialog)
        threeButtonsDialog.isCancelable = false
        threeButtonsDialog.build(dialogTitle, dialogContent, labelOfPositiveButton,
            labelOfNegativeButton,
            labelOfTryButton, { onUserPressYes() }, { onUserPressNo() },
            onUserPressExtraButton = { onUserPressTryAgain() })
        if (threeButtonsDialog.isVisible == false && threeButtonsDialog.isAdded == false) {
            threeButtonsDialog.show()
            log("Display confirmation")
            // After 500 ms the flag is set when the dialog is neither visible nor added, so
            // onResume shows it again; otherwise the flag is cleared.
            mHandler.postDelayed({
                // Keep the confirmation pending if the dialog did not get shown
                mViewModel.pendingForUserConfirmation =
                    if (threeButtonsDialog.isVisible == false && threeButtonsDialog.isAdded == false)
                        true
                    else
                        false

                log("checking display ${mViewModel.pendingForUserConfirmation}")
            }, 500)
        }
    }

    /**
     * Used for both enabling and disabling. The message is just the number to call, and Cancel
     * does nothing, so the state stays unchanged.
     */
    private fun displayMakeCallToEnableDiversionConfirmationDialog(
        phoneNumberRequestToCall: String,
        onUserPressingOK: () -> Unit
    ) {
        val myDialog =
            MyTwoButtonsDialog(
                childFragmentManager, R.style.MyDialogTheme)
        val labelOfNegativeButton = getString(R.string.label_button_cancel)
        val labelOfPositiveButton = getString(
            R.string.label_button_call)
        myDialog.build(
            message = phoneNumberRequestToCall,
            labelPositiveButton = labelOfPositiveButton,
            labelNegativeButton = labelOfNegativeButton,
            onUserPressCancel = { },
            onUserPressOK = { onUserPressingOK() }
        )
        myDialog.show()
    }

    companion object {
        /**
         * Separate request codes keep the permission result apart from the result of the placed
         * call.
         */
        const val MAKE_CALL_PERMISSION_REQUEST_CODE = 1
        const val REQUEST_MAKING_CALL_CODE = 2
        /**
         * Holds the most recently constructed instance, set by the init block.
         */
        private lateinit var mInstance: SetupMobileNetworkProviderDoubleCodeFragment
        /**
         * A null argument is ignored. A value set before that instance's onCreateView is replaced
         * there by the navigation argument.
         */
        fun setMobileNetworkProviderInfo(
            mobileNetworkProviderInfo: DiversionCodeEntity?
        ) {
            if (mobileNetworkProviderInfo != null) {
                mInstance.mSetupInfo = mobileNetworkProviderInfo
            }
        }

        /**
         * Delay in milliseconds between returning from the call and showing the success prompt.
         */
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION: Long =
            3000
    }

    /**
     * Runs on every construction, so the companion always points at the newest instance.
     */
    init {
        mInstance = this
    }
}
