/*
 * Guides the user through calling a support line that switches voicemail diversion on or off, then
 * asks whether the call worked. The button checks call permission and passes the support number
 * and requestMakeCallCode to makeACall. A result for that code schedules a three-button dialog
 * three seconds later. Yes flips the stored diversion state and redraws the screen, No opens a
 * help page, and Try Again calls once more. The view model flag pendingForUserConfirmation lets
 * onResume re-show the dialog if it did not come up, and isEnabledVoiceMailDiversion decides every
 * text and color.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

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
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.ThreeButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.extensions.checkAndRequestCheckMakeCallPermission
import com.dalvidex.droidvoicemail.extensions.makeACall
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.utils.log

class CallToSetupFragment : Fragment() {
    /**
     * Read lazily from the fragment's arguments the first time onCreateView touches it.
     */
    private val mArguments by navArgs<CallToSetupFragmentArgs>()
    private lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * Filled in onCreateView from the navigation argument, or replaced through the companion
     * setter. Reading it before either happens throws UninitializedPropertyAccessException.
     */
    lateinit var mSetupInfo: DiversionCodeEntity
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment, so
     * posted runnables run on that thread.
     */
    private val mHandler: Handler = Handler()
    /**
     * Navigates to the verifying screen. onStop removes any pending post of it.
     */
    private val moveToScreenDone: Runnable = Runnable {
        val action: NavDirections =
            CallToSetupFragmentDirections.actionCallToSetupFragmentToVerifyingMigratingDiversionFragmentDest()
        findNavController().navigate(action)
    }

    /**
     * Each new instance overwrites mInstance, so the companion setter always reaches the most
     * recently constructed fragment.
     */
    init {
        mInstance = this
    }

    companion object {
        /**
         * Holds the latest constructed fragment. The companion setter must not run before one
         * exists, or the lateinit read throws.
         */
        private lateinit var mInstance: CallToSetupFragment
        /**
         * Request code for the call-permission prompt. It is kept apart from requestMakeCallCode
         * (102), which tags the call itself.
         */
        const val MAKE_CALL_PERMISSION_REQUEST_CODE: Int = 1
        /**
         * Milliseconds to wait after the call result before asking for confirmation: 3000 means
         * three seconds.
         */
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION = 3000L
        /**
         * A null argument is ignored and leaves the current setup info in place.
         */
        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            networkProviderInfo?.let { mInstance.mSetupInfo = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to this fragment keeps pendingForUserConfirmation across
        // configuration changes while the fragment lives.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, so it resets mSetupInfo to the navigation argument. A
        // missing argument throws NullPointerException through !!.
        mSetupInfo = mArguments.userMobileNetworkProviderSetupDiversionInfo!!
        return inflater.inflate(R.layout.fragment_layout_call_to_setup, container, false)
    }

    override fun onResume() {
        super.onResume()
        checkAndDisplayConfirmationPrompt()
    }

    /**
     * The flag is cleared before posting, so a quick second onResume cannot queue the dialog
     * twice. The delayed check in the dialog code can set it back to true.
     */
    private fun checkAndDisplayConfirmationPrompt() {
        log("Pending for user confirmation checkAndDisplayConfirmationPrompt ${mViewModel.pendingForUserConfirmation}")
        if (mViewModel.pendingForUserConfirmation) {
            mViewModel.pendingForUserConfirmation = false
            // Posting instead of calling directly defers the dialog until onResume has returned.
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    private fun displayConfirmDiversionSuccessDialog(
        onUserPressYes: () -> Unit,
        onUserPressNo: () -> Unit,
        onUserPressTryAgain: () -> Unit
    ) {
        // When the fragment has no fragment manager, nothing is shown.
        fragmentManager?.let {
            val threeButtonDialog = ThreeButtonsDialog(it, R.style.MyDialogTheme)

            val title: String =
                getString(R.string.title_successful_successful_diversion_confirmation_dialog)
            val content: String =
                getString(R.string.content_successful_successful_diversion_confirmation_dialog)
            val labelPositiveButton: String =
                getString(R.string.label_positive_button_successful_confirmation_dialog)
            val labelNegativeButton: String =
                getString(R.string.label_negative_button_successful_confirmation_dialog)
            val labelTryButton: String =
                getString(R.string.label_try_button_successful_confirmation_dialog)
            // Not cancelable, so the dialog only closes through one of its three buttons.
            threeButtonDialog.setCancelable(false)
            threeButtonDialog.build(
                title,
                content,
                labelPositiveButton,
                labelNegativeButton,
                labelTryButton,
                {
                    onUserPressYes()
                },
                {
                    onUserPressNo()
                }, {
                    onUserPressTryAgain()
                }
            )
            // Skips showing when this dialog is already visible or added.
            if (threeButtonDialog.isVisible || threeButtonDialog.isAdded) return
            threeButtonDialog.show();

            // Shortly after showing, keep the confirmation pending if the dialog did not come up
            mHandler.postDelayed({
                // 500 ms after show, the flag becomes true if the dialog is neither visible nor
                // added. The next onResume then posts the dialog again.
                mViewModel.pendingForUserConfirmation =
                    !(threeButtonDialog.isVisible || threeButtonDialog.isAdded)
                log("Pending for user confirmation displayConfirmDiversionSuccessDialog ${mViewModel.pendingForUserConfirmation}")
            }, 500)
        }
    }

    /**
     * Each button logs a result with an empty first argument and the negation of the current
     * state. For example, with diversion currently off it logs true, the state the call was meant
     * to reach. Try Again calls again, and that call's result brings this dialog back through
     * onActivityResult.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        displayConfirmDiversionSuccessDialog(
            onUserPressYes = {
                mViewModel.logEventDIDMigrationResult(
                    "",
                    DiversionWizardActivityViewModel.DiversionResult.SUCCESS,
                    !isEnabledVoiceMailDiversion,
                    mSetupInfo.name
                )
                proceedAfterMakeCall()
            },
            onUserPressNo = {
                mViewModel.logEventDIDMigrationResult(
                    "",
                    DiversionWizardActivityViewModel.DiversionResult.FAIL,
                    !isEnabledVoiceMailDiversion,
                    mSetupInfo.name
                )
                openHelpPage()
            },
            onUserPressTryAgain = {
                mViewModel.logEventDIDMigrationResult(
                    "",
                    DiversionWizardActivityViewModel.DiversionResult.RETRY,
                    !isEnabledVoiceMailDiversion,
                    mSetupInfo.name
                )
                makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
            })
    }

    /**
     * Read once from the application when the fragment is constructed. After that, only
     * proceedAfterMakeCall changes it, flipping and persisting it.
     */
    var isEnabledVoiceMailDiversion: Boolean =
        WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion()

    /**
     * resultCode is not checked, so any result for the call request shows the dialog 3000 ms
     * later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestMakeCallCode) {
            mHandler.postDelayed(
                displayEnablingDiversionSuccessfulConfirmationDialog,
                PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION
            )
        }
    }

    /**
     * Runs when the user confirms success: it flips the state, persists it, and redraws the
     * screen. When diversion ends up off, it also saves false to the refuse-setup flag.
     */
    internal fun proceedAfterMakeCall() {
        // After user make call the state of diversion will be toggle
        isEnabledVoiceMailDiversion = !isEnabledVoiceMailDiversion

        saveEnabledDiversionState(isEnabledVoiceMailDiversion)
        setUIStateOfDiversion()
        if (!isEnabledVoiceMailDiversion) {
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        }
    }

    private fun setUIStateOfDiversion() {
        context?.let {
            // The button color follows the current state: activated color when enabled,
            // deactivated color otherwise.
            val colorActivatedState = if (isEnabledVoiceMailDiversion) {
                ContextCompat.getColor(
                    it,
                    R.color.color_activated_diversion_state
                )
            } else {
                ContextCompat.getColor(
                    it,
                    R.color.color_deactivated_diversion_state
                )
            }
            requireView().findViewById<Button>(R.id.button_call_for_support)
                .setBackgroundColor(colorActivatedState)
            // When diversion is off, the setup wording is used; when on, the deactivate wording.
            // Both are formatted with networkDisplay and country, and Html.fromHtml renders markup
            // in the strings.
            val description: String =
                (if (!isEnabledVoiceMailDiversion) getString(R.string.label_description_call_to_setup) else getString(
                    R.string.label_description_call_to_deactivate
                ))
            requireView().findViewById<TextView>(R.id.textView_description).apply {
                text = Html.fromHtml(
                    String.format(
                        description,
                        mSetupInfo.settings.networkDisplay,
                        mSetupInfo.settings.country
                    )
                )
            }
            requireView().findViewById<TextView>(R.id.textView_step_1).apply {
                text = Html.fromHtml(
                    (if (!isEnabledVoiceMailDiversion) getString(
                        R.string.label_description_first_step_of_call_to_setup
                    ) else getString(
                        R.string.label_description_first_step_of_call_to_deactivate
                    ))
                )
            }
            // Format arguments in order: a label color picked by dark mode, a fixed hex color, and
            // the app's did value.
            requireView().findViewById<TextView>(R.id.textView_step_2).apply {
                text = Html.fromHtml(
                    String.format(
                        if (!isEnabledVoiceMailDiversion) getString(
                            R.string.label_second_step_call_to_setup
                        ) else getString(R.string.label_second_step_call_to_deactivate),
                        if (!WorldVoiceMail.appInstance().isInDarkMode)
                            this@CallToSetupFragment.resources.getString(R.color.secondary_text_label)
                        else this@CallToSetupFragment.resources.getString(R.color.secondary_text_label_in_dark_mode),
                        "#48b04b",
                        WorldVoiceMail.appInstance().did
                    )
                )
            }
        }
        (activity as MigratingDiversionWizardActivity).setLaterButtonVisible(
            isEnabledVoiceMailDiversion
        )
    }

    private fun saveEnabledDiversionState(isEnabled: Boolean) {
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabled)
    }

    /**
     * initialUI must run before setUIStateOfDiversion because it formats the title from the
     * layout's own text. The button calls at once only when the permission check returns true;
     * otherwise the answer arrives in onRequestPermissionsResult with code 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialUI()
        view.findViewById<Button>(R.id.button_call_for_support).apply {
            setOnClickListener {
                if (checkAndRequestCheckMakeCallPermission(
                        CallToSetupFragment.MAKE_CALL_PERMISSION_REQUEST_CODE
                    )
                ) {
                    makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
                }
            }
        }
        setUIStateOfDiversion()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == CallToSetupFragment.MAKE_CALL_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the prompt is dismissed, counts as a denial and
            // shows the grant-permission notice.
            if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                makeACall(mSetupInfo.settings.supportLineNo, requestMakeCallCode)
            } else {
                view?.let {
                    it.notify(getString(R.string.notify_grant_permission))
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending navigation to the verifying screen so it cannot fire after the fragment
        // stops.
        mHandler.removeCallbacks(moveToScreenDone)
    }

    /**
     * Opens the help page with ACTION_VIEW. startActivity throws ActivityNotFoundException if no
     * app can open it.
     */
    internal fun openHelpPage() {
        val learnMoreIntent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://app-vendor.example/guide/docs/faq#calldiversion")
            )
        startActivity(learnMoreIntent)
    }

    private fun initialUI() {
        // The title's current text serves as the format string and is filled with networkDisplay
        // and country. This relies on running once per fresh view.
        requireView().findViewById<TextView>(R.id.textView_title).apply {
            text = String.format(
                text.toString(),
                mSetupInfo.settings.networkDisplay,
                mSetupInfo.settings.country
            )
        }
        requireView().findViewById<Button>(R.id.button_call_for_support).apply {
            setText(
                String.format(getString(R.string.label_button_call_to_setup), mSetupInfo.settings.networkDisplay),
            )
        }
    }

    /**
     * Request code for the support call, matched in onActivityResult. It is distinct from the
     * permission code 1.
     */
    val requestMakeCallCode = 102
}
