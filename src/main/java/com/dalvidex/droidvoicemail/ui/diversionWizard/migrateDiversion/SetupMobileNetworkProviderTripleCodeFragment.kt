/*
 * Walks the user through two phases of reprogramming three call-diversion codes ("unavailable",
 * "busy", "outofcoverage") by dialling carrier codes, one button per code. Each button click
 * checks call permission, then makeDiversionChanges picks enable or disable from the code's
 * current flag, shows the number in a confirm dialog and places the call. When the call activity
 * returns, a delayed three-button prompt asks whether it worked; "Yes" runs
 * proceedAfterMakingCallSuccessfully, which persists the per-code flags on the app instance,
 * recomputes the undivert and divert step results, refreshes the UI and, once everything is
 * enabled, navigates to the verifying screen. mCurrentCodeTypeActivating and isInEnabling must be
 * set before the call result arrives, and the view model's pendingForUserConfirmation carries an
 * unshown prompt across onStop and onResume.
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
import com.dalvidex.droidvoicemail.databinding.FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.DiversionWizardActivityViewModel.DiversionResult
import com.dalvidex.droidvoicemail.utils.log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Phase 1 (undivert) is shown while the undivert step has not succeeded, and in it only codes that
 * are still enabled can be pressed, so the user can only turn them off; phase 2 lets every code be
 * pressed so all three can be turned on.
 */
class SetupMobileNetworkProviderTripleCodeFragment : Fragment() {
    private lateinit var binding: FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding
    private val mArguments: SetupMobileNetworkProviderTripleCodeFragmentArgs by navArgs()
    /**
     * Hold the last dialled numbers; each is overwritten on every enable or disable request.
     */
    private var formattedPhoneNumberForEnableDiversion: String? = null
    private var formattedPhoneNumberForDisableDiversion: String? = null
    /**
     * Main-looper handler for the delayed confirmation prompt and the navigation, so onStop can
     * remove both.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * True from the moment the confirmation runnable is posted until it runs; onStop uses it to
     * decide whether a removed prompt must be marked pending.
     */
    private var isConfirmationScheduled: Boolean = false
    /**
     * Direction of the last makeDiversionChanges call: true means the call turns the code on. It
     * stays null until the first call in this instance, and the "Yes" handler reads it.
     */
    var isInEnabling: Boolean? = null
    /**
     * One of "unavailable", "busy" or "outofcoverage", set by the button clicks and read later by
     * the permission callback and the prompt's handlers.
     */
    var mCurrentCodeTypeActivating: String? = null
    lateinit var mSetupInfo: DiversionCodeEntity
    lateinit var mViewModel: DiversionWizardActivityViewModel

    /**
     * True when at least one code is on; the result logger receives its negation.
     */
    var isEnabledVoiceMailDiversion: Boolean = false
    /**
     * Tri-state flags: null until loaded in onViewCreated. While null, setUIOfButton leaves the
     * button untouched and makeDiversionChanges takes the disable path.
     */
    private var isCode1Enabled: Boolean? = null
    private var isCode2Enabled: Boolean? = null
    private var isCode3Enabled: Boolean? = null

    /**
     * Each new instance overwrites the companion's mInstance, so setMobileNetworkProviderInfo
     * reaches the most recently constructed fragment.
     */
    init {
        mInstance = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, not to the activity, so
        // pendingForUserConfirmation is per-fragment state.
        mViewModel =
            ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)

        // Diversion counts as enabled unless the undivert step already succeeded
        // outside of app initialization
        this.isEnabledVoiceMailDiversion =
            if (!WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion) {
                // The cast throws ClassCastException if the host activity is not
                // MigratingDiversionWizardActivity. Example: global flag false, not initializing,
                // and undivert succeeded gives false.
                val activity = activity as MigratingDiversionWizardActivity
                activity.isInitializingApplication
                        || !WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful
            } else true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Taken from the navigation arguments on each view creation; the companion setter can
        // replace it later.
        mSetupInfo = mArguments.diversionCodeEntity
        val binding =
            FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding.inflate(
                inflater,
                container,
                false
            )
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button-to-code mapping is fixed as 1 → "unavailable", 2 → "busy", 3 →
        // "outofcoverage", and the same order is used by proceedAfterMakingCallSuccessfully,
        // makeDiversionChanges and setUIState.
        val b1 = requireView().findViewById<Button>(R.id.button_call_to_activate_1)
        val b2 = requireView().findViewById<Button>(R.id.button_call_to_activate_2)
        val b3 = requireView().findViewById<Button>(R.id.button_call_to_activate_3)

        b1.setOnClickListener {
            if (activity != null) {
                // The type is stored before the permission check because, if a permission request
                // is shown instead, onRequestPermissionsResult continues from this field.
                mCurrentCodeTypeActivating = "unavailable"
                val isPermissionGranted =
                    checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)
                if (isPermissionGranted) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        b2.setOnClickListener {
            if (activity != null) {
                mCurrentCodeTypeActivating = "busy"
                val isPermissionGranted =
                    checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)
                if (isPermissionGranted) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        b3.setOnClickListener {
            if (activity != null) {
                mCurrentCodeTypeActivating = "outofcoverage"

                val isPermissionGranted =
                    checkAndRequestCheckMakeCallPermission(MAKE_CALL_PERMISSION_REQUEST_CODE)
                if (isPermissionGranted) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        // Flags are read on the IO dispatcher, and setUIState runs on Main because it touches
        // views and the binding.
        lifecycleScope.launch(Dispatchers.IO) {
            isCode1Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode1
            isCode2Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode2
            isCode3Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode3
            withContext(Dispatchers.Main) {
                // update the UX to reflect the divert status
                setUIState(
                    WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful,
                    isEnabledVoiceMailDiversion
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-posts a prompt that onStop or the 500 ms visibility check left pending in the view
        // model.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onStop() {
        super.onStop()
        // This removes a pending navigation so it cannot run against a stopped fragment. A queued
        // confirmation prompt is removed too and marked as pending, so onResume posts it again.
        mHandler.removeCallbacks(moveToVerifyingMigratingDiversionScreen)
        if (isConfirmationScheduled) {
            isConfirmationScheduled = false
            mHandler.removeCallbacks(displayEnablingDiversionSuccessfulConfirmationDialog)
            mViewModel.pendingForUserConfirmation = true
        }
    }

    /**
     * Consumes the pending flag and posts the prompt at once, marking it scheduled so a quick
     * onStop can restore the pending flag.
     */
    private fun checkAndDisplayConfirmationPrompt() {
        log(
            "checkAndDisplayConfirmationPrompt " + mViewModel.pendingForUserConfirmation
        )
        if (mViewModel.pendingForUserConfirmation) {
            mViewModel.pendingForUserConfirmation = false
            isConfirmationScheduled = true
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    /**
     * Outcomes: "Yes" logs SUCCESS and applies the new state; "No" only logs FAIL and leaves the
     * flags unchanged; "Try again" logs RETRY and repeats the call. Because the flags are
     * unchanged, the retry keeps the same direction.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        isConfirmationScheduled = false
        displayConfirmDiversionSuccessDialog({
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionResult.SUCCESS,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
            // A null isInEnabling counts as false, so the code is recorded as disabled.
            val isEnabled = isInEnabling == true
            val activity = activity as MigratingDiversionWizardActivity?
            activity!!.setLaterButtonVisible(true)
            // User confirms that set up is successful
            proceedAfterMakingCallSuccessfully(
                mCurrentCodeTypeActivating,
                isEnabled
            )
        }, {
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionResult.FAIL,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
        }, {
            mViewModel.logEventDIDMigrationResult(
                mCurrentCodeTypeActivating,
                DiversionResult.RETRY,
                !isEnabledVoiceMailDiversion,
                mSetupInfo.name
            )
            // User retries the set up
            // Let's execute the call to enable/disable the divert
            makeDiversionChanges(mCurrentCodeTypeActivating)
        })
    }

    /**
     * Posted with a one-second delay from proceedAfterMakingCallSuccessfully and removed in
     * onStop, so navigation only runs while the fragment is started.
     */
    private val moveToVerifyingMigratingDiversionScreen: Runnable = Runnable {
        val action =
            SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToVerifyingMigratingDiversionFragmentDest()

        findNavController().navigate(action)
    }

    /**
     * Any codeType other than "unavailable" or "busy", including null, updates code 3. The flag is
     * written to the app instance only when isEnabled is non-null, but the in-memory flag and
     * button are updated either way.
     */
    fun proceedAfterMakingCallSuccessfully(codeType: String?, isEnabled: Boolean?) {
        if ("unavailable" == codeType) {
            isCode1Enabled = isEnabled
            setUIOfButton(
                requireView().findViewById<View>(R.id.button_call_to_activate_1) as Button,
                isCode1Enabled
            )
            if (isEnabled != null) {
                WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode1(isEnabled)
            }
        } else {
            if ("busy" == codeType) {
                isCode2Enabled = isEnabled
                setUIOfButton(
                    requireView().findViewById<View>(R.id.button_call_to_activate_2) as Button,
                    isEnabled
                )
                if (isEnabled != null) {
                    WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode2(isEnabled)
                }
            } else {
                isCode3Enabled = isEnabled
                setUIOfButton(
                    requireView().findViewById<View>(R.id.button_call_to_activate_3) as Button,
                    isEnabled
                )
                if (isEnabled != null) {
                    WorldVoiceMail.appInstance().saveEnableVoiceMailDiversionCode3(isEnabled)
                }
            }
        }

        // Recomputed only while undivert has not yet succeeded, and this method never sets it back
        // to false once true. Example: flags false, false, true give false; all three false give
        // true.
        if (!WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful) {
            // we are now setting up to flash off divert. Let's check if all the diversion codes are disabled.
            val bMigratingDIDUndivertStepSuccessful =
                (isCode1Enabled == false) && (isCode2Enabled == false) && (isCode3Enabled == false)
            WorldVoiceMail.appInstance().setIsMigratingDIDUndivertStepSuccessful(
                bMigratingDIDUndivertStepSuccessful
            )
        }

        // True if any flag is true. Null flags count as off here.
        isEnabledVoiceMailDiversion =
            (isCode1Enabled == true) || (isCode2Enabled == true) || (isCode3Enabled == true)
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabledVoiceMailDiversion)

        // update the UX to reflect the divert status
        setUIState(WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful, isEnabledVoiceMailDiversion)

        // Clears the user-refused flag once no code is on.
        if (!isEnabledVoiceMailDiversion) WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)

        // Phase 2 is finished when undivert has succeeded and all three flags are true. Example:
        // undivert true with flags true, true, false does not proceed.
        if (WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful && (isCode1Enabled == true) && (isCode2Enabled == true) && (isCode3Enabled == true)) {
            // If all flags are true, meaning so far all divert codes are enabled. We proceed with
            // divert flash off process

            // Record this variable that marks the divert flash off is successful and ready
            // for user to make divert flash off call
            WorldVoiceMail.appInstance().setIsMigratingDIDDivertStepSuccessful(true)

            // If all steps are successful. Transition to the verifying Migrating Diversion screen
            mHandler.postDelayed(moveToVerifyingMigratingDiversionScreen, 1000)
        }
    }

    /**
     * Picks the step 1 or step 2 labels, then the footer button: Later while undiverting,
     * otherwise Done shown only when some code is on. Needs the binding and view to exist, and the
     * activity!! calls throw if the fragment is detached.
     */
    fun setUIState(
        isDIDMigrationUndivertSuccessful: Boolean,
        isEnabledVoiceMailDiversion: Boolean
    ) {
        binding.stepLabel =
            if (!isDIDMigrationUndivertSuccessful) this.getString(
                R.string.label_step_1_migrating_diversion
            ) else this.getString(R.string.label_step_2_migrating_diversion)
        binding.titleLabel =
            if (!isDIDMigrationUndivertSuccessful) this.getString(R.string.label_title_voice_mail_setup_migrating_diversion_step_1) else this.getString(
                R.string.label_title_voice_mail_setup_miragting_diversion_step_2
            )

        if (!isDIDMigrationUndivertSuccessful) {
            val activity = activity as MigratingDiversionWizardActivity?
            activity!!.setLaterButtonVisible(true)
        } else if (isEnabledVoiceMailDiversion) {
            val activity = activity as MigratingDiversionWizardActivity?
            activity!!.setDoneButtonVisible(true)
        } else {
            val activity = activity as MigratingDiversionWizardActivity?
            activity!!.setDoneButtonVisible(false)
        }

        // All three buttons are refreshed from the fields, not from the parameters.
        this.setUIOfButton(
            requireView().findViewById<View>(R.id.button_call_to_activate_1) as Button,
            isCode1Enabled
        )
        this.setUIOfButton(
            requireView().findViewById<View>(R.id.button_call_to_activate_2) as Button,
            isCode2Enabled
        )
        this.setUIOfButton(
            requireView().findViewById<View>(R.id.button_call_to_activate_3) as Button,
            isCode3Enabled
        )
    }

    /**
     * Opens a fixed help page through any activity that handles ACTION_VIEW for that URI.
     */
    private fun openHelpPage() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://support.example/guide/docs/world-voicemail/faq#calldiversion")
        )
        this.startActivity(intent)
    }

    /**
     * Linear scan returning the index of the first code entry whose type matches, or null when
     * none matches; callers fall back to index 0.
     */
    private fun getCodeIndex(codeType: String?): Int? {
        for ((i, t) in mSetupInfo.settings.codes.withIndex()) {
            if (t.type == codeType) {
                return i
            }
        }
        return null
    }

    /**
     * Only REQUEST_MAKING_CALL_CODE is handled and the result code is ignored, since the call
     * outcome is asked of the user. The prompt waits 3000 ms and is marked scheduled so onStop can
     * turn it into a pending prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_MAKING_CALL_CODE) {
            // Let's prompt a dialog asking whether the result is successful
            log(
                "onActivityResult Schedule to display in 3 seconds " + mViewModel.pendingForUserConfirmation
            )
            isConfirmationScheduled = true
            mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog, 3000)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MAKE_CALL_PERMISSION_REQUEST_CODE -> {
                // Only the first result is checked because a single permission is requested; an
                // empty array, as on a cancelled request, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.makeDiversionChanges(mCurrentCodeTypeActivating)
                } else {
                    val textRes = R.string.notify_grant_permission
                    // With no view attached, a denial shows no message.
                    this.view?.let { it.notify(this.getString(textRes)) }
                }
                return
            }
        }
    }

    /**
     * A flag that is false means the call enables the code, while true or null means it disables.
     * Example: "busy" with isCode2Enabled null goes to disableDiversion.
     */
    fun makeDiversionChanges(codeType: String?) {
        val isEnablingForCodeType =
            if ("unavailable" == codeType) {
                isCode1Enabled == false
            } else if ("busy" == codeType) {
                isCode2Enabled == false
            } else {
                isCode3Enabled == false
            }

        if (isEnablingForCodeType) {
            // isCodeXEnabled == false means we have to make a call to enable the diversion
            enableDiversion(codeType)
        } else {
            // else to deactivate the diversion
            disableDiversion(codeType)
        }

        // We need to save this variable for future reference
        isInEnabling = isEnablingForCodeType
    }

    private fun enableDiversion(codeType: String?) {
        codeType?.let {
            // An unmatched type falls back to the first code entry; an empty codes list makes the
            // indexing below throw.
            val codeIndex = getCodeIndex(it) ?: 0
            // The exclusion flag always comes from the first code entry, whatever codeIndex is;
            // the user's selected country is used only when the list has no entries.
            val isExcludingCountryCode =
                mSetupInfo.settings.codes.firstOrNull()?.isExcludingCountryCode
                    ?: WorldVoiceMail.appInstance().userSelectedCountry.isExcludingCountryCode

            // The entry's prefix and suffix go to the app instance's formatter, together with the
            // exclusion flag and a fixed true.
            formattedPhoneNumberForEnableDiversion =
                WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                    mSetupInfo.settings.codes[codeIndex].prefix,
                    mSetupInfo.settings.codes[codeIndex].suffix,
                    isExcludingCountryCode,
                    true
                )
            // A null formatted number shows no dialog and places no call.
            formattedPhoneNumberForEnableDiversion?.let { phoneNumber ->
                displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber) {
                    makeACall(
                        phoneNumber,
                        REQUEST_MAKING_CALL_CODE
                    )
                }
            }
        }
    }

    private fun disableDiversion(codeType: String?) {
        if (codeType != null) {
            val codeIndex = getCodeIndex(codeType) ?: 0
            // The disable number is taken verbatim from the entry's disable field, with no
            // formatting step.
            formattedPhoneNumberForDisableDiversion =
                mSetupInfo.settings.codes[codeIndex].disable
            formattedPhoneNumberForDisableDiversion?.let { phoneNumber ->
                displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber) {
                    makeACall(
                        phoneNumber,
                        REQUEST_MAKING_CALL_CODE
                    )
                }
            }
        }
    }

    // Enable the buttons does not mean that it is OK to make a call for setting up
    private fun setUIOfButton(button: Button, isDiversionEnabled: Boolean?) {
        // A null flag or a detached fragment leaves the button as it is. isEnabled is always set
        // true, and actual clickability goes through the binding flags below.
        if (context != null && isDiversionEnabled != null) {
            val label = if (isDiversionEnabled) this.getString(R.string.label_button_call_to_deactivate) else this.getString(
                R.string.label_button_call_to_activate
            )
            button.text = label
            button.isEnabled = true

            // Example: in step 1 an enabled code is pressable with the deactivated colour; a
            // disabled code is not pressable and gets the disabled colour. In step 2 every button
            // is pressable, and enabled codes show the activated colour.
            val isButtonEnabled = isDiversionEnabled || WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful
            // The button is identified by comparing its id with each of the three looked-up
            // buttons.
            if (button.id == requireView().findViewById<Button>(R.id.button_call_to_activate_1).id) {
                binding.isUnavailableButtonEnabled = isButtonEnabled
            } else if (button.id == requireView().findViewById<Button>(R.id.button_call_to_activate_2).id) {
                binding.isBusyButtonEnabled = isButtonEnabled
            } else if (button.id == requireView().findViewById<Button>(R.id.button_call_to_activate_3).id) {
                binding.isOutOfCoverageOrUnavailableEnabled = isButtonEnabled
            }
            button.setBackgroundColor(
                if (!isButtonEnabled)
                    ContextCompat.getColor(requireContext(), R.color.buttonColorDisabled)
                else if (isDiversionEnabled && WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful)
                    ContextCompat.getColor(requireContext(), R.color.color_activated_diversion_state)
                else
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_deactivated_diversion_state
                    )
            )
        }
    }

    /**
     * The dialog has no title and its body is the number to dial; Cancel does nothing and Call
     * runs userPressingOk.
     */
    private fun displayMakeCallToEnableDiversionConfirmationDialog(
        phoneNumber: String,
        userPressingOk: () -> Unit
    ) {
        val myDialog = MyTwoButtonsDialog(this.childFragmentManager, R.style.MyDialogTheme)
        val negativeLabel = this.getString(R.string.label_button_cancel)
        val positiveLabel = this.getString(R.string.label_button_call)
        myDialog.build(
            null,
            phoneNumber,
            positiveLabel,
            negativeLabel,
            {},
            userPressingOk
        )
        myDialog.show()
    }

    private fun displayConfirmDiversionSuccessDialog(
        onUserPressYes: () -> Unit,
        onUserPressNo: () -> Unit,
        onUserPressTryAgain: () -> Unit
    ) {
        val dialog = ThreeButtonsDialog(this.childFragmentManager, R.style.MyDialogTheme)
        val title =
            getString(R.string.title_successful_successful_diversion_confirmation_dialog)
        val contentText =
            getString(R.string.content_successful_successful_diversion_confirmation_dialog)
        val buttonYes =
            getString(R.string.label_positive_button_successful_confirmation_dialog)
        val buttonNo =
            getString(R.string.label_negative_button_successful_confirmation_dialog)
        val buttonTryAgain = getString(R.string.label_try_button_successful_confirmation_dialog)
        // Not cancelable, so the prompt closes only through one of its three buttons.
        dialog.isCancelable = false
        dialog.build(
            title,
            contentText,
            buttonYes,
            buttonNo,
            buttonTryAgain,
            onUserPressYes,
            onUserPressNo,
            onUserPressTryAgain
        )
        // Guards against showing the same dialog instance twice.
        if (!dialog.isVisible && !dialog.isAdded) {
            dialog.show()
            log("Display confirmation")
            // After half a second, keep the confirmation pending if the dialog did not get shown,
            // so the prompt can be presented again later
            mHandler.postDelayed({
                // If the dialog is still neither visible nor added 500 ms later, the flag stays
                // set so the next onResume shows it again.
                mViewModel.pendingForUserConfirmation = !dialog.isVisible && !dialog.isAdded
                log(
                    "checking display " + mViewModel.pendingForUserConfirmation
                )
            }, 500)
        }
    }

    companion object {
        /**
         * Set by each constructor, so it refers to the last instance created; using the setter
         * before any instance exists throws UninitializedPropertyAccessException.
         */
        private lateinit var mInstance: SetupMobileNetworkProviderTripleCodeFragment
        /**
         * Separate request codes keep the permission callback apart from the call-activity result.
         */
        const val MAKE_CALL_PERMISSION_REQUEST_CODE: Int = 1
        const val REQUEST_MAKING_CALL_CODE: Int = 2

        /**
         * A null argument is ignored. Otherwise it replaces the setup info of the last-constructed
         * fragment, which onCreateView overwrites again from the navigation arguments.
         */
        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            if (networkProviderInfo != null) {
                mInstance.mSetupInfo = networkProviderInfo
            }
        }
    }
}
