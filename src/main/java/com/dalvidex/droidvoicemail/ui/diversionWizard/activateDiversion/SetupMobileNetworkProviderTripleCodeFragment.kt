/*
 * Drives a screen with three buttons, and each button turns one diversion code ("unavailable",
 * "busy", "outofcoverage") on or off. A click records the code type and checks the call
 * permission. makeDiversionChanges then chooses to enable or disable from the stored flag, shows
 * the number in a confirmation dialog, and hands it to runUSSD. runUSSD either sends a USSD
 * request, whose callbacks reach activateCodeSuccess or failToActivateCode, or places a call,
 * whose return schedules a "did it work" dialog. Both routes end in
 * proceedAfterMakingCallSuccessfully, which updates the flag, the button and the saved app-wide
 * state. A main-thread Handler runs every delayed dialog and is cleared in onDestroy.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.app.Application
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

/** Lets the user activate or deactivate the three voicemail diversion codes. */
class SetupMobileNetworkProviderTripleCodeFragment : Fragment() {

    /**
     * Supplies the DiversionCodeEntity passed through navigation; it is read in onCreateView.
     */
    private val mArguments: SetupMobileNetworkProviderTripleCodeFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView and replaceable through the companion setter; settings.codes is
     * searched by getCodeIndex and indexed when building the dial strings.
     */
    lateinit var mSetupInfo: DiversionCodeEntity
    lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * Read once when the fragment is constructed, then recomputed as the OR of the three code
     * flags in proceedAfterMakingCallSuccessfully.
     */
    var isEnabledVoiceMailDiversion = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversion

    /**
     * Stays null until the first makeDiversionChanges; after that it is true when the last action
     * was enabling. activateCodeSuccess and the "yes" answer of the success dialog both read it.
     */
    private var isInEnabling: Boolean? = null
    /**
     * Overwritten from the hosting activity in onViewCreated; while true, enabling all three codes
     * moves the wizard to its next screen.
     */
    private var isInitialization = true

    //三个转接代码各自的启用状态
    var isCode1Enabled: Boolean? = null
    /**
     * Like isCode1Enabled, null means the saved state has not loaded yet; makeDiversionChanges
     * treats null the same as true and so chooses to disable.
     */
    var isCode2Enabled: Boolean? = null
    var isCode3Enabled: Boolean? = null
    /**
     * Set by each button before the permission check, so onRequestPermissionsResult can resume the
     * same code after the user grants access.
     */
    var mCurrentCodeTypeActivating: String? = null

    /**
     * Saved together with ussd when a real call is placed, so "try again" in the success dialog
     * repeats the same direction.
     */
    var isActivateDiversion: Boolean = false

    /**
     * The cast runs on first access and throws ClassCastException if the host is any other
     * activity.
     */
    private val mActivity: DiversionWizardActivity by lazy {
        activity as DiversionWizardActivity
    }
    /**
     * These keep the last strings built for disabling and enabling; each is passed on to the call
     * confirmation dialog.
     */
    private var formattedPhoneNumberForDisableDiversion: String? = null
    private var formattedPhoneNumberForEnableDiversion: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so
        // pendingForUserConfirmation survives configuration changes of the fragment.
        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Taking the value from the arguments here replaces anything set earlier through
        // setMobileNetworkProviderInfo; any code that reads mSetupInfo before this point throws
        // UninitializedPropertyAccessException.
        mSetupInfo = mArguments.diversionCodeEntity

        return inflater.inflate(R.layout.fragment_layout_activate_voice_mail_3x, container, false)
    }

    /**
     * Called by the USSD failure callback. It only logs and records a FAIL result; the flags and
     * buttons stay as they were.
     */
    fun failToActivateCode(errorCode: String) {
        WorldVoiceMail.appInstance().sendLogToServer("USSDError $errorCode", "DEBUG", true)
        mViewModel.logEventTelcoResult(mCurrentCodeTypeActivating, DiversionWizardActivityViewModel.DIVERSION_RESULT.FAIL, isEnabledVoiceMailDiversion == false, mSetupInfo.name)
    }

    /**
     * Called by the USSD success callback with the network's reply. It logs the reply, records
     * SUCCESS, and then applies the change through proceedAfterMakingCallSuccessfully.
     */
    fun activateCodeSuccess(response: String) {
        WorldVoiceMail.appInstance().sendLogToServer("USSDResponse $response", "DEBUG", true)
        mViewModel.logEventTelcoResult(mCurrentCodeTypeActivating, DiversionWizardActivityViewModel.DIVERSION_RESULT.SUCCESS, isEnabledVoiceMailDiversion == false, mSetupInfo.name)
        // A null isInEnabling becomes false, so an unknown direction is recorded as disabling.
        val isEnabled = isInEnabling == true

        (activity as DiversionWizardActivity).also {
            // Posted to the UI thread so the cancel button is changed on the main thread whatever
            // thread invoked this callback.
            activity?.runOnUiThread {
                it.setCancelButtonVisibility(true)
            }
        }
        proceedAfterMakingCallSuccessfully(mCurrentCodeTypeActivating, isEnabled)
    }

    //更新对应按钮的状态并保存
    private fun proceedAfterMakingCallSuccessfully(codeNo: String?, isEnabled: Boolean?) {
        //设置按钮颜色和文字，并保存状态
        when {
            // "unavailable" maps to button 1 and code 1; the value is saved only when isEnabled is
            // not null, though the in-memory flag always takes it.
            codeNo == "unavailable" -> {
                isCode1Enabled = isEnabled
                setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_1) as Button, isCode1Enabled)
                isEnabled?.let { WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode1(it) }
            }
            codeNo == "busy" -> {
                isCode2Enabled = isEnabled
                setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_2) as Button, isEnabled)
                isEnabled?.let { WorldVoiceMail.appInstance().saveEnableValueVoiceMailDiversionCode2(it) }
            }
            else -> {
                // This branch handles "outofcoverage" and also any other value, null included, so
                // all of them update code 3.
                isCode3Enabled = isEnabled
                setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_3) as Button, isEnabled)
                isEnabled?.let { WorldVoiceMail.appInstance().saveEnableVoiceMailDiversionCode3(it) }
            }
        }

        // Example: code 1 true, code 2 false and code 3 null give true, so diversion counts as on
        // if any single code is on.
        isEnabledVoiceMailDiversion = isCode1Enabled == true || isCode2Enabled == true || isCode3Enabled == true
        WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(isEnabledVoiceMailDiversion)
        // When no code is left on, the saved "user refused setup" flag is cleared.
        if (isEnabledVoiceMailDiversion == false) {
            WorldVoiceMail.appInstance().saveFlagUserRefuseSetupDiversion(false)
        }

        val activity = activity as DiversionWizardActivity
        // Only a successful enable turns on the Done button; disabling never turns it off again.
        if (isEnabled == true) {
            activity.enableDoneButton()
        }

        //初始化向导中三个代码都已启用时，进入下一步
        if (isInitialization && isCode1Enabled == true && isCode2Enabled == true && isCode3Enabled == true) {
            // Reached only during app initialization, and only when all three flags are exactly
            // true, for example right after enabling the last of the three.
            activity.moveToNextScreen()
        }
    }

    private fun openHelpPage() {
        startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion")))
    }

    //显示用户可以采取行动以启用或禁用 Voicemail 转移的界面。
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the host is not a DiversionWizardActivity, isInitialization keeps its default of
        // true.
        if (activity is DiversionWizardActivity) {
            (activity as DiversionWizardActivity).also {
                isInitialization = it.isInitializingApp
            }
        }

        //三个按钮分别对应 unavailable、busy、outofcoverage 代码
        view.findViewById<Button>(R.id.button_call_to_activate_1).setOnClickListener {
            // A null activity means the fragment is detached, and then the click is ignored.
            if (activity != null) {
                mCurrentCodeTypeActivating = "unavailable"

                // Returns true when the permission is already held. Otherwise it starts a request,
                // and onRequestPermissionsResult continues with mCurrentCodeTypeActivating.
                if (checkAndRequestCheckMakeCallPermission(
                        MAKE_CALL_PERMISSION_REQUEST_CODE
                    )
                ) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }
        view.findViewById<Button>(R.id.button_call_to_activate_2).setOnClickListener {
            if (activity != null) {
                mCurrentCodeTypeActivating = "busy"

                if (checkAndRequestCheckMakeCallPermission(
                        MAKE_CALL_PERMISSION_REQUEST_CODE
                    )
                ) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }
        view.findViewById<Button>(R.id.button_call_to_activate_3).setOnClickListener {
            if (activity != null) {
                mCurrentCodeTypeActivating = "outofcoverage"
                if (checkAndRequestCheckMakeCallPermission(
                        MAKE_CALL_PERMISSION_REQUEST_CODE
                    )
                ) {
                    makeDiversionChanges(mCurrentCodeTypeActivating)
                }
            }
        }

        //在后台读取已保存的代码状态
        lifecycleScope.launch(Dispatchers.IO) {
            // The saved flags are read on the IO dispatcher; until this finishes the three flags
            // stay null, so an early click is treated as disabling.
            isCode1Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode1
            isCode2Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode2
            isCode3Enabled = WorldVoiceMail.appInstance().isEnabledVoiceMailDiversionCode3

            //在主线程更新界面显示
            withContext(Dispatchers.Main) {
                // Switches back to Main because setUIStateOfButtons touches views.
                setUIStateOfButtons(isCode1Enabled, isCode2Enabled, isCode3Enabled)
            }
        }
    }

    /**
     * Does a linear search and returns the position of the first code whose type matches, or null.
     * For example, with types [unavailable, busy, outofcoverage], "busy" gives 1.
     */
    private fun getCodeIndex(codeType: String): Int? {
        var i = 0
        mSetupInfo.settings.codes.forEach {
            if (it.type == codeType) {
                return i
            }
            i += 1
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Each resume retries a success dialog that could not be shown earlier.
        checkAndDisplayConfirmationPrompt()
    }

    override fun onDestroy() {
        // Removes every pending runnable, so the delayed dialogs and the timeout cannot fire after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun checkAndDisplayConfirmationPrompt() {
        log("checkAndDisplayConfirmationPrompt ${mViewModel.pendingForUserConfirmation}")
        // The flag is cleared before posting, so one failed display leads to one retry per resume
        // and not to repeated dialogs.
        if (mViewModel.pendingForUserConfirmation) {
            mViewModel.pendingForUserConfirmation = false
            mHandler.post(displayEnablingDiversionSuccessfulConfirmationDialog)
        }
    }

    /**
     * Shared by onActivityResult and onResume after a real call. "Yes" applies the change using
     * isInEnabling, "no" repaints the buttons from the unchanged flags, and "try again" redials
     * the saved ussd.
     */
    private val displayEnablingDiversionSuccessfulConfirmationDialog = Runnable {
        displayConfirmDiversionSuccessDialog(
            { proceedAfterMakingCallSuccessfully(mCurrentCodeTypeActivating, isInEnabling) },
            { setUIStateOfButtons(isCode1Enabled, isCode2Enabled, isCode3Enabled) },
            { runUSSD(ussd, isActivateDiversion) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the call placed by runUSSD is handled. The app waits
        // PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION (3000 ms) before asking
        // the user whether the diversion worked.
        if (requestCode == REQUEST_MAKING_CALL_CODE) {
            log("onActivityResult Schedule to display in 3 seconds ${mViewModel.pendingForUserConfirmation}")
            mHandler.postDelayed(displayEnablingDiversionSuccessfulConfirmationDialog, PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION)
        }
    }

    fun makeDiversionChanges(codeType: String?) {
        // The result is true only when the flag is exactly false, so both true and null lead to
        // disabling.
        val isEnabling = when {
            codeType == "unavailable" -> {
                isCode1Enabled == false
            }
            codeType == "busy" -> {
                isCode2Enabled == false
            }
            else -> {
                isCode3Enabled == false
            }
        }

        //如果不启用语音信箱转接(已经激活)，则执行关闭操作，否则执行启动操作
        if (isEnabling) {
            enableDiversion(codeType)
        } else {
            disableDiversion(codeType)
        }
        // Set right after the dialog is shown, and therefore before the user can confirm and
        // before any result arrives.
        this@SetupMobileNetworkProviderTripleCodeFragment.isInEnabling = isEnabling
    }

    private fun enableDiversion(codeType: String?) {
        codeType?.let {
            //在 settings.codes 中查找 codeType 对应的代码，找不到时使用第一项
            val i = getCodeIndex(it) ?: 0

            //是否排除国家代码
            var isExcludingCountryCode: Boolean? = null
            // The country-code choice comes from the first code, not from code i; the selected
            // country's setting is used when the list is empty or that value is null.
            mSetupInfo.settings.codes.firstOrNull()?.let {
                isExcludingCountryCode = it.isExcludingCountryCode
            }
            if (isExcludingCountryCode == null) {
                isExcludingCountryCode = WorldVoiceMail.appInstance().userSelectedCountry.isExcludingCountryCode
            }

            val requiredExcludingCountryCode = isExcludingCountryCode
            // True when the user's phone number is not different from the DID.
            val isUsingVoiceMailNumber = !WorldVoiceMail.appInstance().isUserPhoneNumberDifferentFromDID
            // A null result from the formatter skips the dialog, so nothing happens.
            var formattedPhoneNumber = WorldVoiceMail.appInstance().formatPhoneNumberForEnableDiversion(
                mSetupInfo.settings.codes[i].prefix,
                mSetupInfo.settings.codes[i].suffix,
                requiredExcludingCountryCode,
                isUsingVoiceMailNumber
            )
            formattedPhoneNumberForEnableDiversion = formattedPhoneNumber

            //显示拨号确认对话框，确认后发起请求
            formattedPhoneNumber?.let {
                // The user confirms the number before anything is dialed; true marks this as an
                // activation.
                displayMakeCallToEnableDiversionConfirmationDialog(it) {
                    this.runUSSD(it, true)
                }
            }
        }
    }

    //拨打 codeType 对应的禁用代码
    private fun disableDiversion(codeType: String?) {
        codeType?.let {
            // A type with no match falls back to the first code.
            val i = getCodeIndex(it) ?: 0

            //禁用语音信箱转接的码
            formattedPhoneNumberForDisableDiversion = mSetupInfo.settings.codes[i].disable
            formattedPhoneNumberForDisableDiversion?.let {
                // The same call confirmation dialog is used here; false marks this as a
                // deactivation.
                displayMakeCallToEnableDiversionConfirmationDialog(it) {
                    this.runUSSD(it, false)
                }
            }
        }
    }

    //更新三个按钮的界面状态
    fun setUIStateOfButtons(isCode1Enabled: Boolean?, isCode2Enabled: Boolean?, isCode3Enabled: Boolean?) {
        // A null flag leaves its button as it is, because setUIOfButton does nothing for null.
        setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_1) as Button, isCode1Enabled)
        setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_2) as Button, isCode2Enabled)
        setUIOfButton(this.view?.findViewById(R.id.button_call_to_activate_3) as Button, isCode3Enabled)
    }

    /**
     * Does nothing when the fragment has no context or the state is unknown. An enabled code gets
     * the activated color and the "deactivate" label, and a disabled code gets the opposite.
     */
    private fun setUIOfButton(button: Button, isEnabled: Boolean?) {
        context?.let { context ->
            isEnabled?.let { isEnabled ->
                val color = if (isEnabled) ContextCompat.getColor(context, R.color.color_activated_diversion_state) else ContextCompat.getColor(context, R.color.color_deactivated_diversion_state)
                button.setBackgroundColor(color)
                val text = if (isEnabled) getString(R.string.label_button_call_to_deactivate) else getString(R.string.label_button_call_to_activate)
                button.text = text
                button.isEnabled = true
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the three actions. Each action
     * runs the matching lambda.
     */
    private fun displayConfirmDiversionSuccessDialog(onUserPressYes: () -> Unit, onUserPressNo: () -> Unit, onUserPressTryAgain: () -> Unit) {
        fragmentManager?.let { fragmentManager ->
            fragmentManager.let {
                val theme = R.style.MyDialogTheme
                val dialog = ThreeButtonsDialog(it, theme)

                val title = this.getString(R.string.title_successful_successful_diversion_confirmation_dialog)
                val content = this.getString(R.string.content_successful_successful_diversion_confirmation_dialog)
                val yesActionName = this.getString(R.string.label_positive_button_successful_confirmation_dialog)
                val noActionName = this.getString(R.string.label_negative_button_successful_confirmation_dialog)
                val tryActionName = this.getString(R.string.label_try_button_successful_confirmation_dialog)
                dialog.setCancelable(false)
                dialog.build(title, content, yesActionName, noActionName, tryActionName,
                    onUserPressOK = { onUserPressYes() },
                    onUserPressCancel = { onUserPressNo() },
                    onUserPressExtraButton = { onUserPressTryAgain() })
                if (dialog.isVisible || dialog.isAdded) {
                    //dialog is already added
                    return
                }
                dialog.show()

                log("Display confirmation")

                // After 500 ms, a dialog that is neither visible nor added marks the confirmation
                // as pending, and the next onResume shows it again.
                mHandler.postDelayed({
                    mViewModel.pendingForUserConfirmation = !dialog.isVisible && !dialog.isAdded
                    log("checking display ${mViewModel.pendingForUserConfirmation}")
                }, 500)
            }
        }
    }

    /**
     * Shows the number with Call and Cancel buttons; Cancel does nothing and Call runs
     * userPressingOk.
     */
    private fun displayMakeCallToEnableDiversionConfirmationDialog(phoneNumber: String, userPressingOk: () -> Unit) {
        fragmentManager?.let { fragmentManager ->
            fragmentManager.let {
                val theme = R.style.MyDialogTheme
                val dialog = MyTwoButtonsDialog(it, theme)
                val cancelButton         = getString(R.string.label_button_cancel)
                val okButton             = getString(R.string.label_button_call)
                dialog.build(
                    message = phoneNumber,  //message
                    labelPositiveButton = okButton,     //okTitle
                    labelNegativeButton = cancelButton, //cancelTitle
                    onUserPressCancel = {},  //onUserPressCancelBlock
                    onUserPressOK = { userPressingOk() })  //onUserPressOkBlock

                dialog.show()
            }
        }
    }
    
    
    /**
     * Holds the last string dialed as a real call; the "try again" action of the success dialog
     * reads it.
     */
    var ussd = ""

    private fun runUSSD(ussd: String, isActivateDiversion: Boolean) {
        // Strings ending in '#' on API 26 or higher go through sendUSSDRequest. Anything else,
        // such as the same string on API 25, is dialed as a normal call.
        if (Build.VERSION.SDK_INT >= 26 && ussd.endsWith("#")) {
            // WAITING is shown first. A FAIL display is then scheduled for 10 seconds later, and a
            // reply that arrives sooner cancels it.
            showUSSDConfirmationDialog(USSDConfirmationDialog.State.WAITING, ussd, isActivateDiversion)
            sendUSSDRequest(ussd, { response ->
                showUSSDConfirmationDialog(USSDConfirmationDialog.State.SUCCESS, ussd, isActivateDiversion)
                activateCodeSuccess(response)
            },
                { errorCode ->
                    showUSSDConfirmationDialog(USSDConfirmationDialog.State.FAIL, ussd, isActivateDiversion)
                    failToActivateCode(errorCode)
                })
            //超时未收到结果时显示失败
            scheduleToDisplayFailMessageAfterRunOutOfTime(ussd, isActivateDiversion)
        } else {
            // The request code lets onActivityResult recognise the return from the call, and ussd
            // and isActivateDiversion are kept for a retry.
            makeACall(ussd, REQUEST_MAKING_CALL_CODE)
            this.ussd = ussd
            this.isActivateDiversion = isActivateDiversion
        }
        // Logged on both paths, including when a normal call is placed.
        WorldVoiceMail.appInstance().sendLogToServer("sendUSSDRequest $ussd", "DEBUG", true)
    }

    /**
     * These hold a pending dialog display for the showUSSDConfirmationDialog runnable;
     * mLastDisplayTime drives the 1-second throttle.
     */
    private var mCurrentState: USSDConfirmationDialog.State? = null
    private var mUSSD: String? = null
    private var mIsActivateDiversion: Boolean? = null
    private var mLastDisplayTime: Long = 0

    /**
     * Stores FAIL as the pending state and posts it after 10000 ms. Any later
     * showUSSDConfirmationDialog call removes this post first.
     */
    private fun scheduleToDisplayFailMessageAfterRunOutOfTime(ussd: String, isActivateDiversion: Boolean) {
        mCurrentState = USSDConfirmationDialog.State.FAIL
        mUSSD = ussd
        mIsActivateDiversion = isActivateDiversion
        mHandler.postDelayed(showUSSDConfirmationDialog, 10000)
    }

    /**
     * Replays the stored state, and returns when any part of it is missing.
     */
    private val showUSSDConfirmationDialog = Runnable {
        if (mCurrentState == null || mUSSD == null || mIsActivateDiversion == null) {
            return@Runnable
        }
        showUSSDConfirmationDialog(mCurrentState!!, mUSSD!!, mIsActivateDiversion!!)
    }

    private var progressDialog: USSDConfirmationDialog? = null

    /**
     * Removing the runnable first also cancels the 10-second timeout. A display less than 1000 ms
     * after the last one is deferred. For example, WAITING shown at t=0 and SUCCESS arriving at
     * t=300 puts SUCCESS on screen at about t=1300.
     */
    fun showUSSDConfirmationDialog(state: USSDConfirmationDialog.State, ussd: String, isActivateDiversion: Boolean) {
        mHandler.removeCallbacks(showUSSDConfirmationDialog)
        if (SystemClock.elapsedRealtime() - mLastDisplayTime < 1000) {
            mCurrentState = state
            mUSSD = ussd
            mIsActivateDiversion = isActivateDiversion
            mHandler.postDelayed(showUSSDConfirmationDialog, 1000)
            return
        }
        mLastDisplayTime = SystemClock.elapsedRealtime()
        mUSSD = ussd
        mIsActivateDiversion = isActivateDiversion
        // Built once and reused. Its callbacks prefer mUSSD and mIsActivateDiversion, and fall
        // back to the arguments of the first call.
        if (progressDialog == null) {
            progressDialog = USSDConfirmationDialog(childFragmentManager, R.style.MyDialogTheme, onUserClickOnContinue = {
                val activity = mActivity
                activity?.let {
                    // Outside initialization the dialog is either dismissed or the app's main
                    // activity is started in a cleared task; during initialization it is only
                    // dismissed.
                    if (!it.isInitializingApp) {
                        if (it.notDisplayVerificationScreenAtLaunch) {
                            //app is being opened after the initialization
                            progressDialog?.dismiss()
                        } else {
                            //launch the app
                            val intent = Intent(context, VoiceMailActivity::class.java)

                            //Don't allow to back to welcome screen
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            mActivity?.startActivity(intent)
                            mActivity?.finish()
                        }
                    } else {
                        //currently is setting up the app
                        progressDialog?.dismiss()
                    }
                }
            }, onUserClickOnSupport = {
                    var subject = getString(
                        if (mIsActivateDiversion ?: isActivateDiversion)
                            R.string.pref_support_email_subject_unable_to_activate_voicemail_diversion
                        else
                            R.string.pref_support_email_subject_unable_to_deactivate_voicemail_diversion,
                    )
                    var body = String.format(
                        resources.getString(R.string.support_body_unable_to_configure_voicemail_diversion_email),
                        if (!WorldVoiceMail.appInstance().normalNum.startsWith("+")) "+" + WorldVoiceMail.appInstance().normalNum else WorldVoiceMail.appInstance().normalNum
                    )

                    activity?.let { activity ->
                        activity.emailForHelp(subject, body)
                    }
                },
                onUserClickOnTryAgain = {
                    progressDialog?.dismiss()
                    runUSSD(mUSSD ?: ussd, mIsActivateDiversion ?: isActivateDiversion)
                }
            )
        }

        // The new state is set first; a dialog that is not yet shown is shown, and one already on
        // screen redraws itself.
        progressDialog?.let { dialog ->
            dialog.mState = state
            if (!dialog.isAdded && !dialog.isVisible) {
                progressDialog?.show()
            } else {
                progressDialog?.refreshView()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == MAKE_CALL_PERMISSION_REQUEST_CODE) {
            // An empty result array, as after an interrupted request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeDiversionChanges(mCurrentCodeTypeActivating)
            } else {
                this@SetupMobileNetworkProviderTripleCodeFragment.view?.notify(this@SetupMobileNetworkProviderTripleCodeFragment.getString(R.string.notify_grant_permission))
            }
        }
    }

    companion object {
        /**
         * Request code 1 marks the permission request, 2 marks the placed call, and the delay
         * before the success dialog is 3000 ms.
         */
        const val MAKE_CALL_PERMISSION_REQUEST_CODE = 1
        const val PENDING_TIME_BEFORE_DISPLAY_SUCCESSFUL_DIVERSION_CONFIRMATION: Long = 3000
        const val REQUEST_MAKING_CALL_CODE = 2

        /**
         * Holds the most recently constructed fragment, set in init.
         */
        private lateinit var mInstance : SetupMobileNetworkProviderTripleCodeFragment

        /**
         * Replaces mSetupInfo on the last constructed instance and ignores null. It throws if no
         * fragment has been created yet, and onCreateView later replaces the value with the
         * navigation argument.
         */
        fun setMobileNetworkProviderInfo(networkProviderInfo: DiversionCodeEntity?) {
            networkProviderInfo?.let {

                //设置网络提供商信息
                mInstance.mSetupInfo = networkProviderInfo
            }
        }
    }
    /**
     * Property initializers and init blocks run in source order, so mInstance is set before
     * mHandler below is created.
     */
    init {
        //记录当前实例，供 setMobileNetworkProviderInfo 使用
        mInstance = this
    }

    /**
     * Tied to the main looper, so every posted dialog runnable runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
}
