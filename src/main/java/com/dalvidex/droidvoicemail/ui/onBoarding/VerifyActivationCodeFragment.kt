/*
 * Verifies the activation code for the phone number passed in through navigation arguments, then
 * sets up the app and moves on to the terms screen. When the arguments say an SMS is pending and
 * the build is not testing, onCreate starts the SMS User Consent flow and registers a receiver.
 * That receiver opens the consent screen, and onActivityResult pulls the digits from the approved
 * message into the PIN field and submits them. The code is submitted through a VerifyTokenRequest
 * that reports back to onRequestComplete. On success, initApp stores the returned values on a
 * background thread and then navigates on the main thread.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.snackbar.Snackbar
import com.dalvidex.droidvoicemail.ApplicationContract.ENABLE_REQUEST_SUPPORT
import com.dalvidex.droidvoicemail.BuildConfig
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.VerifyTokenRequest
import com.dalvidex.droidvoicemail.utils.convertToPx
import com.dalvidex.droidvoicemail.utils.detectKeyBoardVisibility
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.setKeyboardVisible
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyActivationCodeFragment : OnBoardingFragmentBase(), BaseRequest.RequestCompleteListener {

    private lateinit var inputPhoneNumber: String
    /**
     * Nullable flag where only true turns on SMS consent; null and false both skip it. The same
     * test in onCreate and onDestroy decides whether the receiver is registered and later
     * unregistered.
     */
    private var isPendingForActivationCodeSMS: Boolean? = null
    /**
     * Error text handed over by the previous screen, shown once as a Snackbar when the view is
     * created.
     */
    private var serverErrorMessage: String? = null
    private val verifyActivationCodeFragmentArgs: VerifyActivationCodeFragmentArgs by navArgs()
    /**
     * Request code used to launch the consent screen, so onActivityResult can tell its result
     * apart from other results.
     */
    private val SMS_CONSENT_REQUEST = 2  // Set to an unused request code
    /**
     * Set only by smsReceiver() inside the guarded branch of onCreate. onDestroy repeats that
     * guard so it never reads this lateinit property before it is initialized.
     */
    private lateinit var smsVerificationReceiver: BroadcastReceiver
    /**
     * Evaluated once, on first use: true when the Espresso class can be loaded, which makes
     * onResume skip soft-keyboard detection.
     */
    private val isRunningTest by lazy {
        try {
            Class.forName("androidx.test.espresso.Espresso")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These values are kept on the fragment; mImsi and inputPhoneNumber are later sent with
        // the activation code, and inputPhoneNumber also fills the support email body.
        mImsi = verifyActivationCodeFragmentArgs.imSi
        mMac = verifyActivationCodeFragmentArgs.androidID
        inputPhoneNumber = verifyActivationCodeFragmentArgs.normalNumb
        isPendingForActivationCodeSMS = verifyActivationCodeFragmentArgs.isPendingForSMS
        serverErrorMessage = verifyActivationCodeFragmentArgs.serverErrorMessage
        // Start listening for SMS User Consent broadcasts from any sender

        if (!BuildConfig.IS_TESTING.get() && isPendingForActivationCodeSMS == true) {
            // Runs only when the context is non-null, so a missing context leaves the consent flow
            // and the receiver unregistered.
            context?.let {
                val client = SmsRetriever.getClient(it)
                client.startSmsUserConsent(null)


                // Must run before registerReceiver, because it initializes the lateinit receiver
                // passed on the next lines.
                smsReceiver()
                val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)

                // Passing SmsRetriever.SEND_PERMISSION means only broadcasters holding that
                // permission can deliver SMS_RETRIEVED_ACTION to this receiver.
                context?.registerReceiver(
                    smsVerificationReceiver,
                    intentFilter,
                    SmsRetriever.SEND_PERMISSION,
                    null
                )
            }
        }
    }

    private fun smsReceiver() {
        smsVerificationReceiver = (object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                    // Only SUCCESS and TIMEOUT are handled; any other status code is ignored
                    // without a log.
                    when (smsRetrieverStatus.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // Get consent intent
                            val consentIntent =
                                extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            // The consent activity is started from the fragment, so its result
                            // comes back to this fragment's onActivityResult tagged with
                            // SMS_CONSENT_REQUEST.
                            try {
                                // Start activity to show consent dialog to user
                                startActivityForResult(
                                    consentIntent,
                                    SMS_CONSENT_REQUEST
                                )
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }

                            // Logged even when the consent activity could not be found and the
                            // exception was only printed.
                            this.log("SUCCESS")
                        }
                        CommonStatusCodes.TIMEOUT -> {
                            // Waiting for SMS timed out
                            this.log("TIMEOUT")
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.log("data sms $data")
        // Results with any other request code are left to the superclass call above.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // Extract one-time code from the message and complete verification
                // by sending the code back to your server
                message?.let {
                    message.log(message)
                    val otpCode = parseOneTimeCode(it)
                    // Auto-submits only when the message has digits and the fragment is visible.
                    // The code is written into the field first because submitActivateCode reads it
                    // back from the view.
                    if (otpCode.isNotBlank() && isVisible) {
                        view?.findViewById<PinEntryEditText>(R.id.main_editText_activation_code)
                            ?.setText(otpCode)
                        submitActivateCode()
                    }
                }
            } else {
                // Consent canceled
                this.log("Consent denied")
            }
        }
    }

    /**
     * Returns the first run of consecutive digits, or an empty string when there is none. For
     * example, "Code 4821, valid 10 min" gives "4821", while "no code here" gives "". The length
     * is not checked against the expected activation code length.
     */
    private fun parseOneTimeCode(message: String): String {
        val p = Pattern.compile("\\d+")
        val m = p.matcher(message)
        while (m.find()) {
            return m.group()
        }
        return ""
    }

    /**
     * Uses the same condition as registration in onCreate, so the receiver is unregistered only
     * when it was registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!BuildConfig.IS_TESTING.get() && isPendingForActivationCodeSMS == true) {
            context?.unregisterReceiver(smsVerificationReceiver)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_token, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button label is the verify string formatted with the app name.
        requireView().findViewById<Button>(R.id.button_verify).text =
                String.format(
                    getString(R.string.label_button_verify_activation_code), getString(
                        R.string.app_name
                    )
                )
        requireView().findViewById<Button>(R.id.button_verify).setOnClickListener {
            submitActivateCode()
        }

        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the first
        // keyboard callback.
        requireView().findViewById<Button>(R.id.re_request_activation_code).visibility =
                if (ENABLE_REQUEST_SUPPORT) {
                    //Show the button
                    View.VISIBLE
                } else {
                    //Hide the button
                    View.INVISIBLE
                }

        // Opens a support email whose body is the template formatted with the phone number being
        // verified.
        requireView().findViewById<Button>(R.id.re_request_activation_code).setOnClickListener {
            //Open mail app
            val subject =
                getString(R.string.pref_support_email_subject_not_receiving_activation_code)
            val body: String =
                String.format(getString(R.string.pref_support_email_content), inputPhoneNumber)

            activity?.let { fragmentActivity -> fragmentActivity.emailForHelp(subject, body) }
        }

        // When there is no context, maxLength is null, so no maximum length or watcher is attached
        // and typing never toggles the verify button.
        val maxLength = context?.resources?.getInteger(R.integer.length_of_activation_code)
        if (maxLength != null) {
            requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code).setMaxLength(
                    maxLength)
            requireView().findViewById<TextView>(R.id.main_editText_activation_code)
                .addTextChangedListener(object : TextWatcher {
                    // The verify button is enabled only at the exact length. With a length of 6,
                    // five digits leave it disabled.
                    override fun afterTextChanged(p0: Editable?) {
                        requireView().findViewById<Button>(R.id.button_verify).isEnabled =
                                p0?.length == maxLength
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                })
        }

        // Returning false after handling DONE leaves the event unconsumed, so default editor
        // handling still runs.
        requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitActivateCode()
                }
                false
            }


        // The action has a null listener, so tapping "Action" runs no code of its own.
        serverErrorMessage?.let {
            Snackbar.make(requireView(), it, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        }

    }

    override fun onResume() {
        super.onResume()
        // Keyboard detection is attached on every resume unless running under Espresso.
        if (!isRunningTest) {
            initDetectSoftKeyboard()
        }
    }

    private fun initDetectSoftKeyboard() {
        // The first callback hides the logo and uses 16-unit margins from convertToPx. The second
        // callback restores the logo and a 60-unit top margin.
        view?.detectKeyBoardVisibility({
            view?.findViewById<ImageView>(R.id.ic_world_voice_mail_logo)?.visibility = GONE
            view?.findViewById<Button>(R.id.button_verify)?.let {
                val layoutParam =
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                layoutParam.topMargin = it.context.convertToPx(16.0f)
                layoutParam.rightMargin = it.context.convertToPx(16.0f)
                layoutParam.leftMargin = it.context.convertToPx(16.0f)

                // A bottom margin is added only when the re-request button is removed with GONE
                // below, so the verify button keeps space under it.
                if (!ENABLE_REQUEST_SUPPORT) {
                    layoutParam.bottomMargin = it.context.convertToPx(16.0f)
                }
                it.layoutParams = layoutParam
                requireView().findViewById<View>(R.id.re_request_activation_code).visibility =
                        if (ENABLE_REQUEST_SUPPORT) {
                            //Show the button
                            View.VISIBLE
                        } else {
                            //Hide the button
                            View.GONE
                        }
            }
        }, {
            view?.findViewById<ImageView>(R.id.ic_world_voice_mail_logo)?.visibility = VISIBLE

            view?.findViewById<Button>(R.id.button_verify)?.let {
                val layoutParam =
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                layoutParam.topMargin = it.context.convertToPx(60.0f)
                layoutParam.rightMargin = it.context.convertToPx(16.0f)
                layoutParam.leftMargin = it.context.convertToPx(16.0f)
                it.layoutParams = layoutParam
            }
            // Returns the re-request button to the same visibility rule used in onViewCreated.
            view?.findViewById<Button>(R.id.re_request_activation_code)?.visibility =
                    if (!ENABLE_REQUEST_SUPPORT) {
                        //Hide the button
                        View.INVISIBLE
                    } else {
                        //Show the button
                        View.VISIBLE
                    }
        })
    }


    /**
     * Hides the keyboard whenever the fragment stops; requireView is used because the view still
     * exists at this point.
     */
    override fun onStop() {
        super.onStop()
        setKeyboardVisible(
            false,
            requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code)
        )
    }

    /**
     * Rejects only blank input. The length is not checked here, so an SMS or IME submit can send a
     * code shorter than the expected length.
     */
    private fun submitActivateCode() {
        val activationCode =
            requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code).text.toString()

        if (!activationCode.isBlank()) {
            setKeyboardVisible(
                false,
                requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code)
            )

            // Clears any earlier blank-code error before the progress dialog appears.
            requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code).error =
                    null

            displayProgressDialog(getString(R.string.sign_up_verify_code))

            val gcmToken = WorldVoiceMail.appInstance().gcmToken

            // This fragment is passed as the listener, so the outcome arrives in
            // onRequestComplete, which dismisses the dialog opened above.
            VerifyTokenRequest(
                mImsi,
                inputPhoneNumber,
                activationCode,
                gcmToken,
                this
            )

        } else {
            requireView().findViewById<PinEntryEditText>(R.id.main_editText_activation_code).error =
                    getString(R.string.error_activation_code_blank)
        }
    }

    /**
     * Each branch dismisses the progress dialog only when the fragment is not detached. It touches
     * the UI only when the fragment is added, and swallows any exception. Keeping errorMsg lazy
     * means getString runs only when the fallback branch actually uses it.
     */
    override fun onRequestComplete(status: BaseRequest.RequestStatuses?, response: BaseResponse?) {
        val errorMsg by lazy { getString(R.string.sign_up_error_verify_token) }
        when (status) {
            BaseRequest.RequestStatuses.Success -> {
                try {
                    if (!isDetached) {
                        dismissProgressDialog()

                        if (isAdded) {
                            // Success assumes the response is a VerifyTokenResponse; a failed cast
                            // is caught and dropped silently.
                            proceedAfterVerifySuccessfully(response as AppLogRequest.VerifyTokenResponse)
                        }
                    }
                } catch (e: Exception) {
                }

            }

            // Unauthorised shows the invalid-token message; every other status, null included,
            // falls through to the generic error.
            BaseRequest.RequestStatuses.Unauthorised -> {
                val msg by lazy { getString(R.string.sign_up_error_invalid_token) }

                try {
                    if (!isDetached) {
                        dismissProgressDialog()

                        if (isAdded) {
                            view?.let { it.notify(msg) }
                        }
                    }
                } catch (e: Exception) {
                }

            }

            else -> try {
                if (!isDetached) {
                    dismissProgressDialog()
                    if (isAdded) {
                        view?.let { it.notify(errorMsg) }
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    private fun proceedAfterVerifySuccessfully(response: AppLogRequest.VerifyTokenResponse) {

        // Navigation to the terms screen happens only after initApp finishes and calls back; the
        // view check skips it if the view is gone.
        initApp(response.tmsi, response.hlrId) {
            val action =
                VerifyActivationCodeFragmentDirections.actionVerifyActivationCodeFragmentToTermAndConditionFragment()

            view?.let { Navigation.findNavController(it).navigate(action) }
        }
    }

    private fun initApp(tMSI: String, hlrId: String, onInitSuccess: () -> Unit) {
        // lifecycleScope ties the work to the fragment's lifecycle. The account, billing and
        // repository setup runs in order on the IO dispatcher before anything is posted back.
        lifecycleScope.launch(Dispatchers.IO) {
            with(WorldVoiceMail.appInstance()) {
                setTMSI(tMSI)
                account.setHLR(hlrId)
                initBillingMan()
                dataRepository.run {
                    generateWelcomeVoiceMail()
                    copyTranscriptionLanguage()
                }
            }

            // The callback is switched to the main thread because it performs navigation on the
            // view.
            withContext(Dispatchers.Main) {
                onInitSuccess()
            }
        }
    }

    /**
     * Dismissing here means a request still running when the fragment pauses loses its dialog;
     * onRequestComplete calls dismissProgressDialog again when the request returns.
     */
    override fun onPause() {
        super.onPause()
        dismissProgressDialog()
    }
}
