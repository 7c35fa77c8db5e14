/*
 * Runs one step of a call-diversion migration wizard, in which the user dials a carrier code to
 * switch voicemail diversion on or off. The flag isEnabledVoiceMailDiversion is set in onCreate
 * from app-wide flags. It drives the labels in setUIStateOfDiversion and chooses between
 * enableDiversion and disableDiversion when the call button is tapped. Either path shows the
 * number in a dialog and places the call with requestCode; the call's activity result schedules a
 * three-button confirmation dialog after a delay. Confirming flips the flag in
 * proceedAfterMakeCall, which saves it and then either navigates onward after one second or
 * redraws the labels.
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

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.brataro.mydialog.MyTwoButtonsDialog
import com.brataro.mydialog.ThreeButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.databinding.FragmentLayoutActivateVoiceMailMigratingDiversionBinding
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.utils.log

import org.jetbrains.anko.AnkoLogger

// Screen for disabling and enabling special diversion code.
class SetupMobileNetworkProviderSingleCodeFragment : Fragment(), AnkoLogger {

    /**
     * Read lazily; onCreateView takes diversionCodeEntity from it with a force-unwrap, so a null
     * argument throws there.
     */
    private val args: SetupMobileNetworkProviderSingleCodeFragmentArgs by navArgs()

    init {
        // Stores this instance in the companion so setMobileNetworkProviderInfo can reach it; each
        // newly constructed fragment replaces the reference.
        mInstance = this
    }

    private lateinit var binding: FragmentLayoutActivateVoiceMailMigratingDiversionBinding

    /**
     * Carrier setup entry; only the first element of settings.codes is read, both for the dialled
     * numbers and for the logged event type.
     */
    internal lateinit var mSetupInfo: DiversionCodeEntity
    internal lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * True means diversion is treated as currently on, so the button dials the disable code and
     * the step-1 labels are shown.
     */
    internal var isEnabledVoiceMailDiversion = false
    /**
     * Tags the call placed by makeACall so onActivityResult can recognise its return; this is
     * separate from MAKE_CALL_PERMISSION_REQUEST_CODE, which is used for the permission request.
     */
    private val requestCode = 101


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
        // If the app reports diversion disabled, the flag still becomes true while the activity is
        // initializing or while the undivert step has not succeeded. Example: not initializing and
        // undivert already successful gives false, so the screen offers activation. The cast
        // requires the host to be MigratingDiversionWizardActivity.
        isEnabledVoiceMailDiversion = if (!WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion())
            (activity as MigratingDiversionWizardActivity).isInitializingApplication ||
                    !WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful
        else true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mSetupInfo = args.diversionCodeEntity!!
        binding = FragmentLayoutActivateVoiceMailMigratingDiversionBinding.inflate(inflater,
                container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.button_call_to_activate_1).setOnClickListener {
            // Acts only when attached and the call permission is already granted; otherwise the
            // request goes out and the work resumes in onRequestPermissionsResult.
            if (activity != null && checkAndRequestCheckMakeCallPermission(
                    MAKE_CALL_PERMISSION_REQUEST_CODE)) {
                makeDiversionChanges()
            }
        }
        setUIStateOfDiversion()
    }

    override fun onResume() {
        super.onResume()
        // Re-shows the confirmation dialog when an earlier attempt left it unadded.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onStop() {
        super.onStop()
        // Dropping the queued navigation stops findNavController from being used while the
        // fragment is stopped.
        mHandler.removeCallbacks(moveToVerifyingMigratingDiversionScreen)
    }

    private fun checkAndDisplayConfirmationPrompt() {
        log("Pending for user confirmation checkAndDisplayConfirmationPrompt " +
                "${mViewModel.pendingForUserConfirmation}")
        if (mViewModel.pendingForUserConfirmation) {
            // Cleared before posting so a later resume does not queue a second copy; the dialog
            // code sets it again if showing fails.
            mViewModel.pendingForUserConfirmation = false
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    internal fun proceedAfterMakeCall() {
        // Example: after an activation call the flag goes from false to true, is saved, the divert
        // step is marked successful, and navigation follows 1000 ms later. After a deactivation
        // call it goes from true to false, the refusal flag is cleared, and the labels switch to
        // step 2.
        isEnabledVoiceMailDiversion = !isEnabledVoiceMailDiversion
        saveEnabledDiversionState(isEnabledVoiceMailDiversion)
        // Written only while not yet successful, so this method never resets it to false; the
        // value written is true exactly when the new state is disabled.
        if (!WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful)
            WorldVoiceMail.appInstance().setIsMigratingDIDUndivertStepSuccessful(!isEnabledVoiceMailDiversion)
        if (!isEnabledVoiceMailDiversion)
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        if (isEnabledVoiceMailDiversion) {
            WorldVoiceMail.appInstance().setIsMigratingDIDDivertStepSuccessful(true)
            mHandler.postDelayed(moveToVerifyingMigratingDiversionScreen, 1000)
        } else setUIStateOfDiversion()
    }

    private fun openHelpPage() {
        // startActivity throws ActivityNotFoundException if no app handles ACTION_VIEW for this
        // URI.
        val i = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion"))
        startActivity(i)
    }


    private fun makeDiversionChanges() {
        // The direction always follows the current state: off dials the enable code, on dials the
        // disable code.
        if (!isEnabledVoiceMailDiversion) {
            enableDiversion()
        } else {
            disableDiversion()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Only answers the request from the click listener; a grant continues exactly as a tap
        // would.
        if (requestCode == MAKE_CALL_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                // permission was granted
                makeDiversionChanges()
            else {
                // permission denied
                view?.let { view ->
                    val message = getString(R.string.notify_grant_permission)
                    view.notify(message)
                }
           }
        }
    }

    internal fun disableDiversion() {
        // If codes is empty or its disable value is null, nothing is shown or dialled.
        val disableDiversion = mSetupInfo.settings.codes.firstOrNull()?.disable
        formattedPhoneNumberForDisableDiversion = disableDiversion
        if (disableDiversion != null) {
            // The same confirmation dialog serves both directions despite its name.
            displayMakeCallToEnableDiversionConfirmationDialog(disableDiversion) { makeACall(
                    disableDiversion, requestCode) }
        }
    }

    /**
     * Last numbers built for each direction; these two fields are only written in this class.
     */
    private var formattedPhoneNumberForDisableDiversion: String? = null
    private var formattedPhoneNumberForEnableDiversion: String? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return tagged 101 schedules the dialog 3000 ms later regardless of resultCode,
        // because the user, not the result, confirms whether the code worked.
        if (requestCode == this.requestCode) {
            mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog, PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
        }
    }

    internal fun enableDiversion() {
        var isExcludingCountryCode = mSetupInfo.settings.codes.firstOrNull()
                ?.isExcludingCountryCode
        // A null per-code setting falls back to the user's selected country.
        if (isExcludingCountryCode == null) isExcludingCountryCode = WorldVoiceMail.appInstance()
                .userSelectedCountry.isExcludingCountryCode
        // A null result means no dialog and no call.
        val formattedServiceNumber = WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                mSetupInfo.settings.codes.firstOrNull()?.prefix,
                mSetupInfo.settings.codes.firstOrNull()?.suffix,
                isExcludingCountryCode, true)

        formattedPhoneNumberForEnableDiversion = formattedServiceNumber
        formattedServiceNumber?.let { contactNumber ->
            displayMakeCallToEnableDiversionConfirmationDialog(contactNumber) {
                makeACall(contactNumber, requestCode) }
        }
    }

    private fun setUIStateOfDiversion() {
        // Disabled state shows the step-2 description and the activate label; enabled state shows
        // step 1, the deactivate label and the activity's later button.
        binding.isDescriptionVisible = !isEnabledVoiceMailDiversion
        binding.stepLabel = if (isEnabledVoiceMailDiversion)
            getString(R.string.label_step_1_migrating_diversion) else
            getString(R.string.label_step_2_migrating_diversion)
        binding.titleLabel = if (isEnabledVoiceMailDiversion)
            getString(R.string.label_title_voice_mail_setup_migrating_diversion_step_1) else
            getString(R.string.label_title_voice_mail_setup_miragting_diversion_step_2)
        requireView().findViewById<Button>(R.id.button_call_to_activate_1).text =
                    if (isEnabledVoiceMailDiversion) getString(R.string
                        .label_button_call_to_deactivate) else getString(R.string
                        .label_button_call_to_activate)
        (activity as MigratingDiversionWizardActivity).setLaterButtonVisible(
                isEnabledVoiceMailDiversion)
    }

    /**
     * Held in a field so onStop can remove this exact instance from the handler.
     */
    private val moveToVerifyingMigratingDiversionScreen = Runnable {
        val action = SetupMobileNetworkProviderSingleCodeFragmentDirections
                .actionVoiceMailSetupFragmentDestToVerifyingMigratingDiversionFragmentDest()
        findNavController().navigate(action)
    }

    private fun saveEnabledDiversionState(isEnableDiversion: Boolean) {

        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnableDiversion)
    }

    /**
     * Yes logs success for the attempted state (the negation of the flag) and then flips it; No
     * only logs; Try again dials the same direction again. first() throws if codes is empty.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        displayConfirmDiversionSuccessDialog(onUserPressYes = {
            mViewModel.logEventDIDMigrationResult(mSetupInfo.settings.codes.first().type,
                    DiversionWizardActivityViewModel.DiversionResult.SUCCESS, !isEnabledVoiceMailDiversion, mSetupInfo.name)
            proceedAfterMakeCall()
        }, onUserPressNo = {
            mViewModel.logEventDIDMigrationResult(mSetupInfo.settings.codes.first().type,
                    DiversionWizardActivityViewModel.DiversionResult.FAIL, !isEnabledVoiceMailDiversion, mSetupInfo.name)
        }, onUserPressTryAgain = {
            mViewModel.logEventDIDMigrationResult(mSetupInfo.settings.codes.first().type,
                    DiversionWizardActivityViewModel.DiversionResult.RETRY, !isEnabledVoiceMailDiversion, mSetupInfo.name)
            if (isEnabledVoiceMailDiversion) disableDiversion() else enableDiversion()
        })
    }

    private fun displayConfirmDiversionSuccessDialog(onUserPressYes: () -> Unit, onUserPressNo:
        () -> Unit, onUserPressTryAgain: () -> Unit) {
        // When fragmentManager is null nothing is shown and the pending flag stays as it was.
        fragmentManager?.let {
            val myDialog = ThreeButtonsDialog(it, R.style.MyDialogTheme)
            val title = getString(R.string
                    .title_successful_successful_diversion_confirmation_dialog)
            val content = getString(R.string
                    .content_successful_successful_diversion_confirmation_dialog)
            val positiveLabel = getString(R.string
                    .label_positive_button_successful_confirmation_dialog)
            val negativeLabel = getString(R.string
                    .label_negative_button_successful_confirmation_dialog)
            val tryAgainLabel = getString(R.string
                    .label_try_button_successful_confirmation_dialog)
            // Not cancelable, so the user must pick one of the three buttons.
            myDialog.isCancelable = false
            myDialog.build(title, content, positiveLabel, negativeLabel, tryAgainLabel,
                    onUserPressYes, onUserPressNo, onUserPressTryAgain)
            if (!myDialog.isVisible && !myDialog.isAdded) {
                myDialog.show()
                // After 500 ms the dialog is checked; if it was never added,
                // pendingForUserConfirmation is set so onResume retries it.
                mHandler.postDelayed({
                    mViewModel.pendingForUserConfirmation = !myDialog.isVisible && !myDialog.isAdded
                    log("Pending for user confirmation displayConfirmDiversionSuccessDialog ${mViewModel.pendingForUserConfirmation}")
                }, 500)
            }
        }
    }

    private fun displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber: String,
                                                                                  userPressingOk: () -> Unit) {
        // Shown through childFragmentManager, unlike the confirmation dialog.
        val myDialog = MyTwoButtonsDialog(childFragmentManager, R.style.MyDialogTheme)
        val negativePhoneButton = getString(R.string.label_button_cancel)
        val positivePhoneButton = getString(R.string.label_button_call)
        // Cancel does nothing, leaving the flag and the UI unchanged.
        val userPressingCancelCallback = {}
        // Title is left at its default; the phone number is shown as the content.
        myDialog.build(message = phoneNumber, labelPositiveButton = positivePhoneButton,
                labelNegativeButton = negativePhoneButton, onUserPressCancel = userPressingCancelCallback,
                onUserPressOK = userPressingOk)
        myDialog.show()
    }

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    companion object {
        const val MAKE_CALL_PERMISSION_REQUEST_CODE = 1
        private lateinit var mInstance : SetupMobileNetworkProviderSingleCodeFragment
        // Delay in milliseconds between the dialler returning and the confirmation dialog.
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION = 3000L

        // Replaces mSetupInfo on the last constructed instance and ignores null. It throws if no
        // fragment exists yet, and a later onCreateView overwrites it from args.
        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            if (networkProviderInfo != null) {
                mInstance.mSetupInfo = networkProviderInfo
            }
        }

    }
}
