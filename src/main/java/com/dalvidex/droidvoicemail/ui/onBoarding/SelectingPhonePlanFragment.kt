/*
 * Onboarding screen where the user picks a service provider for the phone number passed in the
 * navigation arguments. When the app is connected and cloud fetching is enabled, it first
 * downloads the supported-network file and then loads the country's provider list into the view
 * model; otherwise it loads the list straight away. When the user taps continue, the view model's
 * checking result leads either to a plan-not-available prompt or, after optional confirmation
 * dialogs, to a sign-up request built from the IMSI and the E164 form of the number. A successful
 * sign-up, or a failure that returns a SignUpError, saves the operator and navigates to the
 * activation-code screen with the pending-SMS flag and any server message. The IMSI is read from
 * the account in onCreate and used later by both sign-up and navigation.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.MyTwoButtonsDialog
import com.google.android.material.snackbar.Snackbar
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.databinding.SelectingPhonePlanFragmentBinding
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SignUpError
import com.dalvidex.droidvoicemail.networkRequest.legacy.SignUpRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SignUpResponse
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.downloadSupportedNetworkFile
import com.dalvidex.droidvoicemail.utils.log
import java.util.Locale

class SelectingPhonePlanFragment : OnBoardingFragmentBase() {
    private lateinit var binding: SelectingPhonePlanFragmentBinding
    private val viewModel: SelectingPhonePlanViewModel by viewModels()
    /**
     * phoneNumber is used as a non-null value, while countryIconResourceName and countryCodeLetter
     * may be null; a null one simply skips its step in onViewCreated.
     */
    private val mArguments: SelectingPhonePlanFragmentArgs by navArgs()

    /**
     * One parser instance serves two steps: handing the number to the view model, and turning it
     * into E164 before sign-up.
     */
    private val mPhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Handler on the main looper; the sign-up callback posts navigation and snackbars through it,
     * so that UI work runs on the main thread whatever thread the callback arrives on.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Despite the name, this dialog also holds the postpaid-not-available prompt, because
     * displayPromptPlanNotAvailable receives the plan label as a parameter.
     */
    private var promptUserPrepaidNotAvailable: MyTwoButtonsDialog? = null

    // Used to confirm the selected service provider with the user
    private var serviceProviderConfirmationDialog: MyTwoButtonsDialog? = null

    /**
     * Asks the user to confirm before activation when the provider's diversion method is the call
     * method; built in displayCallToActivateConfirmation.
     */
    private var diversionActivationConfirmationDialog: MyTwoButtonsDialog? = null

    /**
     * The IMSI is copied here, before any view exists, so it is ready for the sign-up request and
     * for navigation; if it is null, navigation to the activation-code screen never happens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get a copy of IMSI
        mImsi = WorldVoiceMail.appInstance().account.imsi
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SelectingPhonePlanFragmentBinding.inflate(inflater, container, false)

        binding.viewModel = viewModel
        // Using the view's lifecycle, not the fragment's, keeps the layout's LiveData bindings
        // from updating a destroyed view.
        binding.lifecycleOwner = this.viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The parser is passed along so the view model works with the same phone-number instance
        // that later formats the number for sign-up.
        viewModel.setPhoneNumber(mArguments.phoneNumber, mPhoneNumberUtil)

        mArguments.countryIconResourceName?.let {
            viewModel.setCountryIconImgSrcName(it)
        }

        // Retrieve list of supported service provider
        val countryCodeLetter = mArguments.countryCodeLetter
        // Without a country code, no provider list is loaded at all.
        countryCodeLetter?.let { code ->
            if ((WorldVoiceMail.appInstance().isConnectedToServer) && (ApplicationContract.enableFetchingFromCloud())) {
                context?.let {
                    setProgressBarLoadingVisibility(true)

                    // The provider list is filled only inside the completion callback, so it reads
                    // the freshly downloaded file; the loading layout stays up until then.
                    downloadSupportedNetworkFile(
                        {
                            if (view != null) setProgressBarLoadingVisibility(false)
                            fetchServiceProvider(code)
                        }, it
                    )
                }
            } else
                fetchServiceProvider(code)
        }

        viewModel.resetContinueButton()
        // Action when user click continue button
        viewModel.onUserClickContinue.observe(viewLifecycleOwner) { itCheckingResult ->
            viewModel.mSelectedProvider?.let {
                // The confirmation dialog is shown only for an OK result when confirmation is
                // enabled; a not-available result skips it and goes straight to the prompt. If no
                // provider is selected, a continue tap does nothing.
                if (viewModel.enableUserConfirmation && itCheckingResult == SelectingPhonePlanViewModel.CheckingResult.OK)
                    displayServiceProviderSelectionConfirmation(it,
                        { proceedToUserServiceProviderSelection(itCheckingResult, it) },
                        {})
                else proceedToUserServiceProviderSelection(itCheckingResult, it)
            }
        }
    }

    /**
     * Prepaid and postpaid results show the same prompt with a different plan label; OK starts
     * activation; any other result is ignored.
     */
    private fun proceedToUserServiceProviderSelection(itCheckingResult: SelectingPhonePlanViewModel.CheckingResult, serviceProviderName: String) {
        when (itCheckingResult) {
            SelectingPhonePlanViewModel.CheckingResult.PREPAID_NOT_AVAILABLE -> {
                val prepaid = getString(R.string.label_prepaid)
                displayPromptPlanNotAvailable(serviceProviderName, prepaid)
            }
            SelectingPhonePlanViewModel.CheckingResult.POSTPAID_NOT_AVAILABLE -> {
                val postpaid = getString(R.string.label_contract)
                displayPromptPlanNotAvailable(serviceProviderName, postpaid)
            }
            SelectingPhonePlanViewModel.CheckingResult.OK -> {
                // A null configuration name is looked up as an empty name, and a missing settings
                // entry yields an empty divMethod.
                val lookupDiversionActivationInfo =
                    Utils.lookupDiversionActivationInfo(viewModel.mSelectedProviderConfigurationName ?: "")
                val divMethodPref = lookupDiversionActivationInfo?.settings?.divMethod ?: ""
                // Only the call diversion method asks for confirmation first; any other method
                // starts sign-up immediately.
                if (divMethodPref == getString(R.string.pref_div_call_value))
                    displayCallToActivateConfirmation(serviceProviderName,
                        { activatePhoneNumber(mArguments.phoneNumber) },
                        {})
                else activatePhoneNumber(mArguments.phoneNumber)
            }
            else -> {}
        }
    }

    private fun displayServiceProviderSelectionConfirmation(serviceProviderName: String,
                                                            onUserClickYes: () -> Unit,
                                                            onUserClickNo: () -> Unit) {
        // The dialog is rebuilt whenever it is not showing, so its text and callbacks carry the
        // provider name of the current call.
        serviceProviderConfirmationDialog = serviceProviderConfirmationDialog?.takeIf { it.isVisible }
            ?: MyTwoButtonsDialog(this@SelectingPhonePlanFragment.childFragmentManager, R.style.MyDialogTheme).also {
                val title =
                    getString(R.string.label_title_prompt_user_confirm_selected_service_provider)
                val content =
                    getString(R.string.label_content_prompt_user_confirm_selected_service_provider)
                val formattedContent =
                    String.format(content, serviceProviderName)

                // Each button runs its callback and then dismisses the dialog; for the provider
                // dialog, "No" passes an empty callback, so it only closes.
                it.build(title, formattedContent,
                    getString(R.string.label_button_yes), getString(R.string.label_button_no),
                    onUserPressOK = { onUserClickYes(); it.dismiss() }, onUserPressCancel = { onUserClickNo(); it.dismiss() })
            }

        // A dialog that is already visible is not shown again, so repeated continue taps do not
        // stack copies.
        serviceProviderConfirmationDialog?.let { if (!it.isVisible) it.show() }
    }

    private fun displayCallToActivateConfirmation(serviceProviderName: String,
                                                  onUserClickYes: () -> Unit,
                                                  onUserClickNo: () -> Unit) {
        // Rebuilt whenever it is not showing, like the provider dialog. The format string takes
        // the provider name twice.
        diversionActivationConfirmationDialog = diversionActivationConfirmationDialog?.takeIf { it.isVisible }
            ?: MyTwoButtonsDialog(this@SelectingPhonePlanFragment.childFragmentManager, R.style.MyDialogTheme).also {
                val title =
                    getString(R.string.label_title_prompt_user_confirm_call_to_activate_call_forwarding)
                val content =
                    getString(R.string.label_content_prompt_user_confirm_activating_voicemail_diversion_by_calling_to_service_provider)
                val formattedContent =
                    String.format(content, serviceProviderName, serviceProviderName)

                it.build(title, formattedContent,
                    getString(R.string.label_button_yes), getString(R.string.label_button_no),
                    onUserPressOK = { onUserClickYes(); it.dismiss() }, onUserPressCancel = { onUserClickNo(); it.dismiss() })
            }

        diversionActivationConfirmationDialog?.let { if (!it.isVisible) it.show() }
    }

    /**
     * The same list goes to the view model twice: once to populate the choices and once to restore
     * an earlier selection from it.
     */
    private fun fetchServiceProvider(countryCode: String) {
        val listOfSupportedServiceProviders = Utils.getListOfSupportedServiceProviders(
            countryCode
        )
        viewModel.setProviderList(listOfSupportedServiceProviders)
        viewModel.setPreviousSelectedProvider(listOfSupportedServiceProviders)
    }

    /**
     * Must be called only while the fragment's view exists. The content layout's visibility is
     * taken from the loader's, so exactly one of the two is shown.
     */
    private fun setProgressBarLoadingVisibility(isVisible: Boolean) {
        // Show the loading layout and hide the content, or the reverse
        view!!.findViewById<View>(R.id.progress_bar_loading_layout).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        view!!.findViewById<View>(R.id.content_layout).visibility =
            if (view!!.findViewById<View>(R.id.progress_bar_loading_layout).visibility
                != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Parsing with a null region requires the number in international form with a leading plus;
     * otherwise parse throws.
     */
    private fun activatePhoneNumber(inputNumber: String) {
        val phoneNumberObject = mPhoneNumberUtil.parse(inputNumber, null)

        // Phone number in 'phone number' object. Convert phone number object to E164 format.
        // This format is needed to be sent to server for registration.
        phoneNumberObject?.let {
            val phoneNumber =
                mPhoneNumberUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164)

            // Sign-up is sent only for a non-empty E164 string, for example +14155550123; the
            // progress dialog stays up until a response arrives.
            if ((phoneNumber != null) && (phoneNumber.isNotEmpty())) {
                // Display signup_requesting to inform user that sign up is happening
                displayProgressDialog(getString(R.string.sign_up_requesting))

                // Sign up
                SignUpRequest(mImsi, phoneNumber) { status, response ->
                    when (status) {
                        // A successful response of type SignUpResponse closes the progress dialog
                        // and continues with isPendingForActivationCodeSMS set to true.
                        BaseRequest.RequestStatuses.Success -> {
                            (response as? SignUpResponse)?.let {
                                dismissProgressDialog()

                                mHandler.post {
                                    savingDataAndMoveToNextScreen(phoneNumber, true, null)
                                }
                            }
                        }
                        // A failure that returns a SignUpError still moves on to the next screen,
                        // with pending SMS false and a message to show there; a failure without
                        // one stays here and shows a snackbar instead.
                        BaseRequest.RequestStatuses.Fail -> {
                            var proceedWithPendingSMS = true
                            var serverMessageToUser: String? = null

                            dismissProgressDialog()

                            (response as? SignUpError)?.let {
                                // Error code 429 means too many attempts; the wait time defaults
                                // to 5 minutes unless the XML extra info gives another value.
                                serverMessageToUser = if (it.errorCode == 429) {
                                    this.log(it.extraInfo.toString())

                                    // Default value
                                    var waitMinute = "5"
                                    // Only if the extra info converts as XML is the first
                                    // /hash/delay-minutes node read; for example, a node
                                    // containing 12 gives a message formatted with "12".
                                    if (it.convertString(BaseResponse.ResponseFormat.Xml, it.extraInfo)) {
                                        val nodeList = it.getXmlNodeList("/hash/delay-minutes")
                                        if (nodeList.length > 0) {
                                            val firstChild = nodeList.item(0)
                                            firstChild?.let { child ->
                                                this.log(child.textContent)
                                                waitMinute = child.textContent
                                            }
                                        }
                                    }
                                    String.format(
                                        getString(R.string.sign_up_error_sign_up_two_many_attempts),
                                        waitMinute
                                    )
                                } else {
                                    getString(R.string.sign_up_error_sign_up)
                                }
                            } ?: run {
                                serverMessageToUser = getString(R.string.sign_up_error_sign_up)
                                proceedWithPendingSMS = false
                            }

                            // Both outcomes touch the UI, so they are posted to the main thread;
                            // the snackbar is skipped if the view is already gone.
                            mHandler.post {
                                if (proceedWithPendingSMS)
                                    savingDataAndMoveToNextScreen(
                                        phoneNumber,
                                        false,
                                        serverMessageToUser
                                    )
                                else if (serverMessageToUser != null) {
                                    view?.let { v ->
                                        Snackbar.make(v, serverMessageToUser!!, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show()
                                    }
                                }
                            }
                        }
                        else -> {
                            // Statuses other than Success and Fail only show the generic
                            // unknown-error snackbar.
                            Snackbar.make(requireView(), getString(R.string.unknown_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The operator name is saved only when the selected provider maps to one; navigation happens
     * in every case.
     */
    private fun savingDataAndMoveToNextScreen(
            userPhoneNumber: String,
            isPendingForActivationCodeSMS: Boolean,
            serverErrorMessage: String?) {
        // Save service provider name
        viewModel.mSelectedProvider?.let {
            val operatorName = Utils.lookUpOperatorName(it)

            operatorName?.let { nonNullOperator ->
                WorldVoiceMail.appInstance().saveSelectedNetworkOperator(nonNullOperator)
            }
        }

        // Move to "Verify Activation Code" screen
        moveToVerifyActivationCodeScreen(userPhoneNumber, isPendingForActivationCodeSMS,
            serverErrorMessage)
    }

    private fun moveToVerifyActivationCodeScreen(
            userPhoneNumber: String,
            isPendingForActivationCodeSMS: Boolean,
            serverErrorMessage: String?) {
        // With no IMSI, no direction is built and the fragment stays where it is.
        val navigateToVerifyActivationCodeFragment =
            mImsi?.let {
                SelectingPhonePlanFragmentDirections.actionSelectingPhonePlanFragmentToVerifyActivationCodeFragment(
                    it,
                    WorldVoiceMail.appInstance().androidID,
                    userPhoneNumber,
                    isPendingForActivationCodeSMS,
                    serverErrorMessage
                )
            }

        // If the view is already gone, no nav controller can be found, so navigation is skipped.
        view?.let {
            if (navigateToVerifyActivationCodeFragment != null) {
                Navigation.findNavController(it)
                    .navigate(navigateToVerifyActivationCodeFragment)
            }
        }
    }

    /**
     * Returns true only when this call newly shows the dialog: the first call shows it and returns
     * true, and a second call while it is still visible returns false.
     */
    private fun displayPromptPlanNotAvailable(selectedProvider: String, planName: String): Boolean {
        // Rebuilt whenever it is not showing, so the content carries the current plan name and
        // provider.
        promptUserPrepaidNotAvailable = promptUserPrepaidNotAvailable?.takeIf { it.isVisible }
            ?: MyTwoButtonsDialog(this@SelectingPhonePlanFragment.childFragmentManager, R.style.MyDialogTheme).also {
                val title =
                    getString(R.string.label_title_prompt_diversion_not_available_for_prepaid_plan)
                val content =
                    getString(R.string.label_content_prompt_diversion_not_available_for_prepaid_plan)
                // The plan label is lowercased with the root locale, so its casing does not depend
                // on the device locale.
                val formattedContent = String.format(
                    content,
                    planName.lowercase(Locale.ROOT),
                    selectedProvider
                )

                // OK only dismisses the dialog; "Learn more" opens the help page in a viewer
                // activity and does not dismiss it.
                it.build(
                    title, formattedContent,
                    getString(R.string.label_positive_button_ok),
                    getString(R.string.label_button_learn_more),
                    onUserPressOK = { it.dismiss() },
                    onUserPressCancel = {
                    val openLearnMoreURL = Intent(Intent.ACTION_VIEW)
                    openLearnMoreURL
                        .setData(Uri.parse("https://help.example/guide/docs/faq/#1616040797077-bad3d0f4-5af1"))

                    activity?.startActivity(openLearnMoreURL)
                })
            }

        promptUserPrepaidNotAvailable?.let {
            if (!it.isVisible) {
                it.show()
                return true
            }
        }

        return false
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle; the navigation arguments it reads are
         * normally supplied by the navigation graph.
         */
        fun newInstance() = SelectingPhonePlanFragment()
    }
}
