/*
 * Runs the last step of a diversion migration wizard: the user places a test call to their own
 * number, and the screen then waits for the server to confirm the migration. Confirmation can come
 * from the app-wide verification LiveData observed in onViewCreated. It can also come from
 * verifyingTestingCall, which shows a waiting dialog, signs in again and, while migration is still
 * required, schedules a timeout for one last check. On success, a custom recorded greeting is
 * uploaded once before the success dialog appears. The call flow relies on onActivityResult
 * setting a flag that checkAndSetPendingForConfirmationFlagBeforeLeaving turns into the app-level
 * pending flag that verifyingTestingCall checks.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.databinding.FragmentVerifyingMigratingDiversionDoneScreenBinding
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract
import com.dalvidex.droidvoicemail.managers.GanymedeManager
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.UploadGreetingRequest
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import java.io.File

class VerifyingMigratingDiversionDoneFragment : Fragment() {

    companion object {
        /**
         * Delay in milliseconds (10 seconds) between verifyingTestingCall finding migration still
         * required and the timeout runnable checking once more.
         */
        const val PENDING_FOR_CONFIRMATION = 10_000L
    }

    /**
     * Chooses which title, description and button texts setUI shows, whether the call button acts,
     * and how the timeout reports a failure.
     */
    enum class TestingMethod {
        METHOD_1,
        METHOD_2
    }

    /**
     * Set before the greeting observer is registered, so migrateGreeting registers at most one
     * observer per fragment instance even if both the LiveData path and the timeout reach success.
     */
    private var hasCustomMigrationStarted = false
    /**
     * Casts on first use, so the fragment must be attached to a MigratingDiversionWizardActivity
     * by then or the cast throws.
     */
    private val mActivity by lazy { activity as MigratingDiversionWizardActivity }

    private lateinit var mViewModel: DiversionWizardActivityViewModel
    private var myPrompt: MyTwoButtonsDialog? = null
    private var progressDialog: MigrationConfirmationDialog? = null

    private var testingMethod: TestingMethod = TestingMethod.METHOD_1
    private lateinit var binding: FragmentVerifyingMigratingDiversionDoneScreenBinding

    /**
     * Passed to makeACall; onActivityResult matches it to learn that the call request came back.
     */
    private val requestCode = 101
    /**
     * Cleared before each call attempt and after being consumed, so only a result for the latest
     * request can set it.
     */
    private var sendingRequestToMakeCallSucceeds: Boolean = false
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper after PENDING_FOR_CONFIRMATION and re-checks isDIDMigrationRequired
     * after a fresh sign-in. If migration still looks required, METHOD_1 moves the confirmation
     * dialog to FAIL (with its support email and retry call), and METHOD_2 shows a prompt whose OK
     * does nothing.
     */
    private val timeOutForWaitingForVerificationResult = Runnable {
        GanymedeManager.getInstance().signIn(mActivity) {
            if (!WorldVoiceMail.appInstance().isDIDMigrationRequired) {
                migrateGreeting {
                    showMigrationConfirmationDialog(MigrationConfirmationDialog.State.SUCCESS)
                }
            } else {
                when (testingMethod) {
                    TestingMethod.METHOD_1 -> {
                        showMigrationConfirmationDialog(MigrationConfirmationDialog.State.FAIL)
                    }
                    else -> {
                        displayPrompt(
                            "Unable to verify migration",
                            "Sorry! We are unable to verify your migration! Please try again later"
                        ) {

                        }
                    }
                }
            }
        }
    }

    /**
     * A missing file or failed upload does not block migration: after the user dismisses the
     * prompt, onCompleteGreetingMigration still runs, just as it does right away when the active
     * greeting is not custom.
     */
    private fun migrateGreeting(onCompleteGreetingMigration: () -> Unit)
    {
        if(hasCustomMigrationStarted)
        {
            return
        }

        hasCustomMigrationStarted = true

        // Uses viewLifecycleOwner, so this must run while the fragment has a view; onDestroyView
        // cancels the timeout for that reason.
        mViewModel.getCurrentActiveGreeting().observe(viewLifecycleOwner){
            // greeting type 2 is a custom recorded greeting stored as a local file
            if(it != null && it.greeting_type == DatabaseContract.GREETING_CUSTOM_TYPE){
                // The path template is filled with the greeting's _id to find its local recording.
                val greetingPath = String.format(ApplicationContract.getSavingGreetingFilePath(),it._id)
                val fileToBeRestored = File(greetingPath)
                if(fileToBeRestored.exists()){
                    // Only RequestStatuses.Success continues silently; any other status shows the
                    // prompt first.
                    UploadGreetingRequest(greetingPath){status,_->
                        if(status == BaseRequest.RequestStatuses.Success)
                        {
                            onCompleteGreetingMigration()
                        }
                        else
                        {
                            val title = getString(R.string.unable_to_migrate_custom_greeeting_title)
                            val message = getString(R.string.unable_to_migrate_custom_greeeting_message)

                            displayPrompt(title,message){
                                onCompleteGreetingMigration()
                            }
                        }
                    }
                    
                }
                else{
                    val title = getString(R.string.unable_to_migrate_custom_greeeting_title)
                    val message = getString(R.string.unable_to_migrate_custom_greeeting_message)

                    displayPrompt(title,message){
                        onCompleteGreetingMigration()
                    }
                }

            }
            else{
                onCompleteGreetingMigration()
            }
        }


    }

    /**
     * The dialog is built once and reused; later calls only change mState and either show it or
     * redraw it. The logged event is true only for SUCCESS, so WAITING and FAIL both log false.
     */
    internal fun showMigrationConfirmationDialog(state: MigrationConfirmationDialog.State) {
        if (progressDialog == null) {
            // Clears the task and opens VoiceMailActivity as a new root, then finishes the wizard
            // so it cannot be returned to.
            val onPressOK = {
                val intent = Intent(context, VoiceMailActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                mActivity.startActivity(intent)
                mActivity.finish()
            }

            // Builds a support email whose body is formatted with the user's number, prefixed with
            // "+" when missing, e.g. "15551234567" becomes "+15551234567".
            val onUnableToMigrate = {
                val subject = getString(R.string.pref_support_email_subject_unable_to_migrate_to_dynamic_did)
                val body = resources.getString(R.string.support_body_unable_to_migrate_to_dynamic_did_error_email)
                val phoneNumber = with(WorldVoiceMail.appInstance()){
                    if(!normalNum.startsWith("+"))
                    {
                        "+${WorldVoiceMail.appInstance().normalNum}"
                    }
                    else
                    {
                        normalNum
                    }
                }
                val formattedBody = String.format(body,phoneNumber)
                activity?.let { it.emailForHelp(subject, formattedBody) }
            }

            val onSendTestingCall = { makeATestingCall() }

            progressDialog = MigrationConfirmationDialog(
                    childFragmentManager,
                    R.style.MyDialogTheme,
                    onPressOK,
                    onUnableToMigrate,
                    onSendTestingCall
            )
        }

        with (progressDialog) {
            this?.let {
                it.mState = state
                // A dialog already shown is refreshed in place rather than shown twice.
                if (!it.isAdded && !it.isVisible) {
                    it.show()
                } else {
                    it.refreshView()
                }
            }
        }

        mActivity.logMigrationResultEvent(state == MigrationConfirmationDialog.State.SUCCESS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, not the activity, so this ViewModel instance belongs to this
        // screen alone.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentVerifyingMigratingDiversionDoneScreenBinding.inflate(inflater, container, false)

        // Only METHOD_1 acts on the click. Permission request code 1 matches
        // onRequestPermissionsResult; if the permission is already granted, the call starts at
        // once.
        binding.setOnClickCallMySelf {
            if (testingMethod == TestingMethod.METHOD_1 && activity != null) {
                if (checkAndRequestCheckMakeCallPermission(1)) {
                    makeATestingCall()
                }
            }
        }

        setUI(testingMethod)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every value is logged, but only true starts the completion check; false changes nothing
        // on screen.
        WorldVoiceMail.appInstance().isServerMigratingDIDVerificationSuccessful.observe(viewLifecycleOwner) { isSuccess ->
            
            val context = WorldVoiceMail.appInstance()
            context.sendLogToServer("VerifyingMigratingDiversionDoneFragment: ${isSuccess}","DEBUG-Migration",true)
            if (isSuccess) {
                // If sign-in still reports migration required, nothing is rescheduled here, unlike
                // verifyingTestingCall.
                checkingAndCompleteMigration {
                    // we just leave the dialog at Waiting state
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancels a pending timeout so it cannot sign in and touch viewLifecycleOwner after the
        // view is gone.
        mHandler.removeCallbacks(timeOutForWaitingForVerificationResult)
        super.onDestroyView()
    }

    /**
     * Signs in first so isDIDMigrationRequired reflects the server. On success it cancels the
     * timeout before migrating the greeting, so the timeout cannot later report failure.
     */
    private fun checkingAndCompleteMigration(onStillInWaitingForConfirmation: () -> Unit) {
        GanymedeManager.getInstance().signIn(mActivity) {
               if (!WorldVoiceMail.appInstance().isDIDMigrationRequired) {
                       mHandler.removeCallbacks(timeOutForWaitingForVerificationResult)
                       migrateGreeting {
                           showMigrationConfirmationDialog(MigrationConfirmationDialog.State.SUCCESS)
                       }
               } else {
                       onStillInWaitingForConfirmation()
               }
       }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored: any return from the call request counts as sent.
        if (requestCode == this.requestCode) {
            sendingRequestToMakeCallSucceeds = true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults, as when the request is cancelled, is treated as a denial and
        // shows the grant-permission notice.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeATestingCall()
            } else {
                view?.let {
                    it.notify(getString(R.string.notify_grant_permission))
                }
            }
            return
        }
    }

    /**
     * Promotes the local call flag to the app-level pending flag and resets it, so each call
     * request sets the pending flag at most once.
     */
    fun checkAndSetPendingForConfirmationFlagBeforeLeaving() {
        if (sendingRequestToMakeCallSucceeds) {
            sendingRequestToMakeCallSucceeds = false
            WorldVoiceMail.appInstance().setPendingForCompleteMigration(true, "checkAndSetPendingForConfirmationFlagBeforeLeaving")
        }
    }

    /**
     * Does nothing unless a test call was marked pending. Otherwise it shows WAITING first and
     * then checks; if still unconfirmed, it schedules the timeout.
     */
    fun verifyingTestingCall() {
        if (WorldVoiceMail.appInstance().isPendingForCompleteMigration) {
            showMigrationConfirmationDialog(MigrationConfirmationDialog.State.WAITING)
            checkingAndCompleteMigration {
                mHandler.postDelayed(timeOutForWaitingForVerificationResult, PENDING_FOR_CONFIRMATION)
            }
        }
    }

    private fun makeATestingCall() {
        with(WorldVoiceMail.appInstance().normalNum) {
            // A "+" anywhere in the number skips the prefix, whereas onUnableToMigrate checks only
            // the start.
            val phoneNumber = if (!this.contains("+")) "+$this" else this
            displayMakeCallToVerifyingMigratingDiversionConfirmationDialog(phoneNumber)
            {
                sendingRequestToMakeCallSucceeds = false
                makeACall(phoneNumber, requestCode)
            }
        }
    }

    private fun switchToSecondTestingMethod() {
        testingMethod = TestingMethod.METHOD_2
        setUI(testingMethod)
    }

    /**
     * Each of the three texts uses the METHOD_1 string, and any other method gets the METHOD_2
     * string.
     */
    private fun setUI(testingMethod: TestingMethod) {
        binding.title = if (testingMethod == TestingMethod.METHOD_1)
            getString(R.string.label_title_verifying_migrating_diversion_method_1)
        else
            getString(R.string.label_title_verifying_migrating_diversion_method_2)

        binding.description =
                if (testingMethod == TestingMethod.METHOD_1)
                    getString(R.string.label_description_verifying_migrating_diversion_method_1)
                else
                    getString(R.string.label_description_verifying_migrating_diversion_method_2)

        binding.testMigrationButtonLabel =
                if (testingMethod == TestingMethod.METHOD_1)
                    getString(R.string.label_button_test_leaving_voicemail_method_1)
                else
                    getString(R.string.label_button_test_leaving_voicemail_method_2)
    }

    private fun displayPrompt(title : String,message : String, onUserPressOK: () -> Unit) {
        // The prompt cannot be cancelled and has one OK button (second label null); onUserPressOK
        // is passed as the last callback.
        myPrompt = MyTwoButtonsDialog(childFragmentManager, R.style.MyDialogTheme).apply {
            setCancelable(false)
            build(
                    title,
                    message,
                    this@VerifyingMigratingDiversionDoneFragment.getString(R.string.button_ok),
                    null,
                    {}, onUserPressOK)
            if (!isVisible && this != null && !isAdded) {
                show()
            }

        }
    }

    private fun displayMakeCallToVerifyingMigratingDiversionConfirmationDialog
                (phoneNumber: String, userPressingOk: () -> Unit) {
        // Shows no title and the phone number as the message, with the Call label first and Cancel
        // second; the last callback places the call through userPressingOk.
        MyTwoButtonsDialog(childFragmentManager, R.style.MyDialogTheme).apply {
            with(this@VerifyingMigratingDiversionDoneFragment.getString(R.string.label_button_cancel)) {
                (this@VerifyingMigratingDiversionDoneFragment.getString(R.string.label_button_call)).run {
                    build(
                            null,
                            phoneNumber,
                            this,
                            this@with,
                            {},
                            { userPressingOk() }
                    )
                }
            }
            show()
        }
    }
}
