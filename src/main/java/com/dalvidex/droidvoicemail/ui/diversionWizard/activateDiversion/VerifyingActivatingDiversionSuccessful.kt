/*
 * Guides the user through a test call to their own number and confirms call forwarding works once
 * the server reports an unread voicemail from that number. Pressing the button first makes sure
 * the missed-call function is enabled. It then shows a call prompt and places the call with
 * requestCode. When the call returns, onActivityResult shows a WAITING dialog and asks the server.
 * If that check fails, one more check runs 30 seconds later and shows FAIL if it fails too.
 * Success, from either check or from the app's LiveData, shows the SUCCESS dialog and clears the
 * app-wide pending-activation flag that onViewCreated set.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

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
import androidx.lifecycle.lifecycleScope
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.databinding.FragmentVerifyingActivatingDiversionSuccessfulBinding
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.refreshWithServer
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyingActivatingDiversionSuccessful() : Fragment() {
    private lateinit var binding : FragmentVerifyingActivatingDiversionSuccessfulBinding
    private lateinit var mViewModel : DiversionWizardActivityViewModel

    /**
     * Holds the dialog most recently built by displayPrompt; each call replaces it with a new
     * instance.
     */
    internal var myPrompt: MyTwoButtonsDialog? = null
    /**
     * Created once by showMigrationConfirmationDialog and then reused, so WAITING, SUCCESS and
     * FAIL update one dialog instead of stacking several.
     */
    private var progressDialog: ActivationConfirmationDialog? = null
    /**
     * Passed to makeACall, and onActivityResult reacts only when this value (101) comes back.
     */
    private val requestCode = 101
    /**
     * Bound to the main looper so the delayed retry runs on the UI thread, where it may show the
     * dialog.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * The cast runs on first read, so the fragment must already be attached to a
     * DiversionWizardActivity by then.
     */
    private val mActivity: DiversionWizardActivity by lazy {
        activity as DiversionWizardActivity
    }

    /**
     * Chooses which set of title, description and button strings setUI shows;
     * switchToSecondTestingMethod changes it to METHOD_2.
     */
    internal var testingMethod = TestingMethod.METHOD_1

    enum class TestingMethod {
        METHOD_1, METHOD_2
    }

    /**
     * Runs as the second check, 30 seconds after the first one fails. Unlike the first check, a
     * failure here schedules nothing more and shows the FAIL state.
     */
    private val timeOutForWaitingForVerificationResult = Runnable {
        this.verifyingCallForwardingActivation(
            { activateDiversionSuccessfully() },
            { showMigrationConfirmationDialog(ActivationConfirmationDialog.State.FAIL) }
        )
    }

    /**
     * Toggles the loading layout and the main content in opposite directions, so only one is
     * visible at a time.
     */
    internal fun displayProgressBar(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.progress_bar_loading_layout).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.main).visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * If the app still needs the missed-call setting disabled, this asks the view model first.
     * SUCCESS is shown whatever the outcome. The requirement is cleared only when isUpdated is
     * true, so a failed update is still pending next time.
     */
    internal fun activateDiversionSuccessfully() {
        if (WorldVoiceMail.appInstance().isRequiredToDisableMissedCallSetting) {
            mViewModel.setEnableMissedCallFunction(false) { isUpdated ->
                if (isUpdated) {
                    // Disabled successfully, clear the pending requirement
                    WorldVoiceMail.appInstance().setRequireToDisableMissedCallSetting(false)
                }
                showMigrationConfirmationDialog(ActivationConfirmationDialog.State.SUCCESS)
                // Once this flag is false, later returns from a test call make
                // verifyingTestingCall do nothing.
                WorldVoiceMail.appInstance().setPendingForCompleteActivation(false)
            }
        } else {
            showMigrationConfirmationDialog(ActivationConfirmationDialog.State.SUCCESS)
            WorldVoiceMail.appInstance().setPendingForCompleteActivation(false)
        }
    }

    /**
     * This function only execute ONCE for check the processing of verifying the diversion
     * activation
     */
    private fun verifyingCallForwardingActivation(
        onVerifyingActivationSuccessful: () -> Unit,
        onFailToVerifyActivation: () -> Unit
    ) {
        // The server check is launched only from inside refreshWithServer's callback.
        refreshWithServer {
            val app = WorldVoiceMail.appInstance()

            // The repository query runs off the main thread, and lifecycleScope cancels it if the
            // fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                app.checkActivationWithServer(
                    onVerifyingActivationSuccessful,
                    onFailToVerifyActivation
                )
            }
        }
    }


    /**
     * Showing WAITING and then SUCCESS works like this: the first call builds and shows the
     * dialog, and the second finds it already added and only calls refreshView.
     */
    internal fun showMigrationConfirmationDialog(state: ActivationConfirmationDialog.State) {
        if (progressDialog ==  null) {
            progressDialog = ActivationConfirmationDialog(
                childFragmentManager,
                R.style.MyDialogTheme,
                onMigrationSuccessfulCallback = {
                    with(WorldVoiceMail.appInstance()) {
                        sendLogToServer("Verifying diversion activation successfully", "DEBUG", true)
                    }
                    val intent = Intent(context, VoiceMailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    mActivity.startActivity(intent)
                    mActivity.finish()
                },
                contactSupportEmailAction = {
                    val subject =
                        getString(R.string.pref_support_email_subject_unable_to_activate_voicemail_diversion)
                    val body = resources.getString(R.string.support_body_unable_to_configure_voicemail_diversion_email)
                    val normalizedPhoneNumber = if (WorldVoiceMail.appInstance().getNormalNum()?.startsWith("+") == true) {
                        WorldVoiceMail.appInstance().normalNum
                    } else {
                        "+${WorldVoiceMail.appInstance().normalNum}"
                    }
                    activity?.let {
                        it.emailForHelp(subject, String.format(body, normalizedPhoneNumber))
                    }
                },
                makeTestingCallAction = {
                    makeATestingCall()
                }
            )
        }
        // mState is set before show or refreshView so that the dialog renders the new state.
        with(progressDialog!!) {
            mState = state
            if (!isAdded && !isVisible) {
                show()
            }
            else {
                refreshView()
            }
        }

        // Logged on every call; only SUCCESS counts as true, so WAITING and FAIL are both logged
        // as false.
        mActivity.logVerifyingDiversionActivationEvent(state == ActivationConfirmationDialog.State.SUCCESS)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so this view model instance is not shared with the hosting
        // activity.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVerifyingActivatingDiversionSuccessfulBinding.inflate(inflater, container, false)

        // The missed-call function must be on before the test call. onNotReadyAction is empty, so
        // a failure only hides the progress bar.
        binding.setOnClickCallMySelf {
            checkReadinessBeforeVerifying(
                onReadyAction = {
                    makeATestingCall()
                },
                onNotReadyAction = {
                }
            )
        }


        // setUI writes into binding, so it must run after inflate.
        setUI(testingMethod)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so observation stops with the view; only a true value
        // triggers activation.
        WorldVoiceMail.appInstance().isVerifyingDiversionActivationSuccessful.observe(viewLifecycleOwner) { successful ->
            if (successful) {
                activateDiversionSuccessfully()
            }
        }
        // Set each time the view is created; verifyingTestingCall does nothing unless this flag is
        // true.
        WorldVoiceMail.appInstance().setPendingForCompleteActivation(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code is checked, so returning from the call starts verification
        // whatever resultCode is.
        if (requestCode == this.requestCode) {
            verifyingTestingCall()
            with(WorldVoiceMail.appInstance()) {
                sendLogToServer("User is making a testing call to verify diversion activation", "INFO", true)
            }
        }
    }
    /**
     * Enables the missed call function if needed before verifying
     */
    private fun checkReadinessBeforeVerifying(
        onReadyAction: () -> Unit,
        onNotReadyAction: () -> Unit
    ) {
        // Shown before the possibly asynchronous enable step and hidden again on every branch.
        displayProgressBar(true)

        // Enable missed call function
        if (!WorldVoiceMail.appInstance().isEnabledMissedCallFunction) {
            mViewModel.setEnableMissedCallFunction(true) { isEnabled ->
                if (isEnabled) {
                    onReadyAction()
                } else {
                    onNotReadyAction()
                }
                displayProgressBar(false)
            }
        } else {
            onReadyAction()
            displayProgressBar(false)
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Request code 1 is separate from requestCode; when permission is granted, the test call
        // starts over from its prompt.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {

                makeATestingCall()
            } else {
                view?.let {
                    it.notify(getString(R.string.notify_grant_permission))
                }
            }
        }
    }
    companion object {
        /**
         * Delay in milliseconds (30 seconds) before the second server check after the first one
         * fails.
         */
        const val PENDING_FOR_CONFIRMATION = 30000L
    }

    /**
     * Get back to the app from the testing phone call
     */
    private fun verifyingTestingCall() {
       if (WorldVoiceMail.appInstance().isPendingForCompleteActivation) {

           // Keeps a SUCCESS dialog from going back to WAITING; when no dialog exists yet, mState
           // is null and WAITING is shown.
           if (progressDialog?.mState != ActivationConfirmationDialog.State.SUCCESS) {
               showMigrationConfirmationDialog(ActivationConfirmationDialog.State.WAITING)
           }

           verifyingCallForwardingActivation(
               onVerifyingActivationSuccessful = {
                   activateDiversionSuccessfully()
               },
               onFailToVerifyActivation = {
                   mHandler.postDelayed(
                       timeOutForWaitingForVerificationResult,
                       PENDING_FOR_CONFIRMATION
                   )
               }
           )
       }
    }

    internal fun makeATestingCall() {
        val phoneNumber = WorldVoiceMail.appInstance().normalNum
        // Prefixes a plus sign only when the number contains none anywhere, so "123" becomes
        // "+123".
        val formattedPhoneNumber = if (!phoneNumber.contains("+")) "+$phoneNumber"
        else phoneNumber

        displayMakeCallToVerifyingMigratingDiversionConfirmationDialog(
            formattedPhoneNumber
        ) {
            // The call is placed only when the user presses Call; Cancel runs the empty action.
            makeACall(
                formattedPhoneNumber,
                requestCode
            )
        }
    }

    private fun switchToSecondTestingMethod() {
        testingMethod = TestingMethod.METHOD_2

        setUI(testingMethod)
    }

    /**
     * All three binding fields are chosen by the same testingMethod test, so they always describe
     * the same method.
     */
    private fun setUI(testingMethod: TestingMethod) {
        with(binding) {
            title = if (testingMethod == TestingMethod.METHOD_1)
                getString(R.string.label_title_verifying_migrating_diversion_method_1)
            else
                getString(R.string.label_title_verifying_migrating_diversion_method_2)

            description = if (testingMethod == TestingMethod.METHOD_1)
                getString(R.string.label_description_verifying_migrating_diversion_method_1)
            else
                getString(R.string.label_description_verifying_migrating_diversion_method_2)

            testMigrationButtonLabel = if (testingMethod == TestingMethod.METHOD_1)
                getString(R.string.label_button_test_leaving_voicemail_method_1)
            else
                getString(R.string.label_button_test_leaving_voicemail_method_2)
        }
    }


    internal fun displayPrompt(
        title: String,
        message: String,
        onUserPressOK: () -> Unit
    ) {
        // Not cancelable, so the dialog closes only through its single OK button, which runs
        // onUserPressOK; the negative label is null.
        myPrompt = MyTwoButtonsDialog(childFragmentManager, R.style.MyDialogTheme).apply {
            isCancelable = false
            build(
                title,
                message,
                this@VerifyingActivatingDiversionSuccessful.getString(R.string.button_ok),
                null,
                {},
                onUserPressOK
            )

            // Shown only when the dialog is neither visible nor already added to the fragment
            // manager.
            if (!isVisible && !isAdded) show()
        }
    }

    private fun displayMakeCallToVerifyingMigratingDiversionConfirmationDialog(
        phoneNumber: String,
        userPressingOk: () -> Unit
    ) {
        // A new dialog is built on every call and not stored, unlike progressDialog.
        MyTwoButtonsDialog(
            childFragmentManager,
            R.style.MyDialogTheme
        ).apply {
            build(
                null,
                phoneNumber,
                this@VerifyingActivatingDiversionSuccessful.getString(R.string.label_button_call),
                this@VerifyingActivatingDiversionSuccessful.getString(R.string.label_button_cancel),
                {},
                { userPressingOk() }
            )
        }.show()

        with(WorldVoiceMail.appInstance()) {
            // Logs the exact number the user was asked to call.
            sendLogToServer("User is prompted to make a testing call to verify diversion activation: $phoneNumber ", "INFO", true)
        }
    }
}

/**
 * The testing call is answered by World Voicemail only when the diversion works, so an unread
 * voicemail from the user's own number among those fetched from the server confirms the activation.
 * The callbacks run on the main thread because they show the confirmation dialog.
 */
private suspend fun WorldVoiceMail.checkActivationWithServer(
    onVerifyingActivationSuccessful: () -> Unit,
    onFailToVerifyActivation: () -> Unit
) {
    // The number gets the same leading plus sign used for the call, so the lookup matches the
    // number that was dialled.
    val isActivated = dataRepository.isThereAnyUnreadVoicemail(
        if (normalNum.startsWith("+")) normalNum else "+" + normalNum
    )
    // Switches back to Main because the callbacks update the dialog or post to the main-thread
    // handler.
    withContext(Dispatchers.Main) {
        if (isActivated) onVerifyingActivationSuccessful() else onFailToVerifyActivation()
    }
}
