/*
 * Runs the app's settings screen: the list of notification emails, switches for notification,
 * display and spam options, dark mode, and call blocking. When the activity is created, the
 * fragment gets a PreferencesViewModel, attaches listeners and fills the switches from stored
 * state. On every resume it reloads account settings and may query the server; the view model's
 * callbacks then update the switches and the email list. Most switch listeners compare the new
 * checked state with the view model's stored value and act only on a difference. Turning call
 * blocking on runs a chain of role, default-dialer, READ_PHONE_STATE and overlay permission steps
 * through the result callbacks, and the setting is saved only at the end of that chain.
 */
package com.dalvidex.droidvoicemail.ui.preferences.preferences

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.EmailNotificationEntity
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration
import com.dalvidex.droidvoicemail.widget.MyFloatingButton

/**
 * Has two constructors: one takes the host's listener and one has no arguments, which leaves the
 * listener null.
 */
class PreferencesFragment : Fragment {

    /**
     * Replaced with a new adapter by initAdapter each time the email list is redrawn; it stays
     * null until the view model returns a list.
     */
    private var emailListAdapter: EmailListAdapter? = null
    var viewModel: PreferencesViewModel? = null
    /**
     * Created on the first add or edit and reused afterwards; a reused dialog is reset before it
     * is shown again.
     */
    private var myInputTextDialog: InputNotificationEmailDialog? = null
    /**
     * The request codes below route results in onActivityResult and onRequestPermissionsResult, so
     * each must differ from the others.
     */
    private val CODE_DRAW_OVER_OTHER_APP_PERMISSION: Int = 2084
    private val REQUEST_CODE_SET_DEFAULT_DIALER: Int = 123
    private val REQUEST_CODE_REQUEST_ROLE: Int = 124
    private val REQUEST_CODE_READ_PHONE_STATE: Int = 125
    /**
     * Null when the no-argument constructor was used; the three navigation buttons then do
     * nothing.
     */
    private val preferencesFragmentListener: PreferencesFragmentListener?

    companion object {

        // Points to the fragment most recently built by newInstance.
        var instance: PreferencesFragment? = null

        // Replaces instance and retains it, so the same object keeps its listener and viewModel
        // field when the activity is re-created for a configuration change.
        fun newInstance(preferencesFragmentListener: PreferencesFragmentListener): PreferencesFragment? {
            instance = PreferencesFragment(preferencesFragmentListener)
            instance?.retainInstance = true
            return instance
        }

    }

    /**
     * Used when the framework re-instantiates the fragment; no listener is available in that case.
     */
    constructor() : this(null)

    constructor(preferencesFragmentListener: PreferencesFragmentListener?) {
        this.preferencesFragmentListener = preferencesFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater!!.inflate(R.layout.preferences_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A retained instance may already hold a view model, so one is only created when the field
        // is null. initViews needs the inflated view, which exists by this point.
        if(viewModel == null) {
            viewModel = ViewModelProvider(this).get(PreferencesViewModel::class.java)
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up changes made on other screens or in system dialogs.
        loadUserAccountSettings()
    }

    /**
     * Load setting of user account from local storage
     */
    private fun loadUserAccountSettings() {
        // The view model reports stored values through the callback. The email switch is only ever
        // turned on here, never off, and the missed-call switch is left alone when its value is
        // null. If the call does not return true, or viewModel is null, the server is queried
        // instead. Example: trulyCallMeBack=true and defaultEnable=false checks the email switch,
        // skips the list refresh and still queries the server.
        if (viewModel?.loadUserAccountSettingsFromLocalStorage { trulyCallMeBack: Boolean, defaultEnable: Boolean, missedCall: Boolean?, markAnonymousCallsAsSpam: Boolean -> if (trulyCallMeBack) {
            requireView().findViewById<SwitchCompat>(R.id.switch_enable_email_notification)
                    .setChecked(trulyCallMeBack)
        }

            if (missedCall != null)
                requireView().findViewById<SwitchCompat>(R.id.switch_enable_missed_call_function)
                        .setChecked(missedCall)

            if(defaultEnable)
                refreshUIAddNotificationGroup()

            // The server is asked whenever either local flag is false.
            if(!trulyCallMeBack || !defaultEnable)
                checkingServerEmailNotificationSettings()

            // Setting isChecked fires the switch listener, which only saves when the value differs
            // from the view model's stored state.
            requireView().findViewById<Switch>(R.id.switch_mark_anonymous_calls_as_spam).isChecked = markAnonymousCallsAsSpam

        } != true)
            checkingServerEmailNotificationSettings()
    }

    /**
     * initAdapter builds a fresh adapter from the current email list. The add button is then
     * re-evaluated, because its visibility depends on the list size.
     */
    fun refreshUIAddNotificationGroup() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.emailListView)
        recyclerView?.adapter = emailListAdapter
        initAdapter()
        refreshStateOfAddNewNotificationEmailButton()
    }

    /**
     * Check current setting of email notification.
     */
    private fun checkingServerEmailNotificationSettings() {
        // Every view lookup inside the callback uses view?, so a result that arrives after the
        // view is destroyed changes nothing.
        viewModel?.let {
            it.checkServerEmailNotificationSettings {
                // allowedAddingEmail decides the add button directly and skips the count check in
                // refreshStateOfAddNewNotificationEmailButton; the list is redrawn only when
                // refreshAdapter is true.
                allowedAddingEmail: Boolean,
                refreshAdapter: Boolean,
                enableMissedCallNotification: Boolean,
                markAnonymousCallsAsSpam: Boolean ->
                setVisibilityAddEmailAddressButton(allowedAddingEmail)
                if (refreshAdapter)
                    refreshUIAddNotificationGroup()

                view?.findViewById<SwitchCompat>(R.id.switch_enable_missed_call_function)?.let {
                    it.isChecked = enableMissedCallNotification
                }

                view?.findViewById<Switch>(R.id.switch_mark_anonymous_calls_as_spam)?.let {
                    it.isChecked = markAnonymousCallsAsSpam
                }

            }
        }
    }

    private fun setVisibilityAddEmailAddressButton(isVisible: Boolean) {
        val button = view?.findViewById<MyFloatingButton>(R.id.button_add_email_address)
        // GONE also gives up the button's layout space.
        button?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        initEmailNotificationGroup()
        initOptionsGroup()

        val layoutSpamCall = requireView().findViewById<View>(R.id.layout_filtering_spam)
        // The spam section is shown or hidden from an app-wide flag that is read once, when the
        // views are set up.
        layoutSpamCall.visibility = if(WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) View.VISIBLE else View.GONE
    }

    private fun initEmailNotificationGroup() {
        val enableEmailNotificationSwitcher = requireView().findViewById<SwitchCompat>(R.id.switch_enable_email_notification)
        // The add button is refreshed twice: once right away from the switch's new state, and
        // again in the callback after the view model has finished.
        enableEmailNotificationSwitcher.setOnCheckedChangeListener { _, isChecked ->
            if(viewModel?.isEnableEmailNotificationSetting() != isChecked) {
                viewModel?.setEnableEmailNotificationSetting(isChecked) { refreshStateOfAddNewNotificationEmailButton() }
                refreshStateOfAddNewNotificationEmailButton()

                viewModel?.logEventUserUsesEmailNotificationFunction(isChecked)
            }
        }

        requireView().findViewById<Switch>(R.id.switch_mark_anonymous_calls_as_spam).setOnCheckedChangeListener { _, isChecked ->
            if(viewModel?.isEnabledAnonymousSpammer() != isChecked) {
                // After saving, the server settings are re-read so the switches match what the
                // server reports.
                viewModel?.setEnableAnonymousSpammerSettings(isChecked) { checkingServerEmailNotificationSettings() }
                viewModel?.logEventUserUsesMarkAnonymousCallAsSpam(isChecked)
            }
        }

        /**
         * Switcher to enable function missed call notification
         */
        val enableMissedCallFunctionSwitcher = requireView().findViewById<SwitchCompat>(R.id.switch_enable_missed_call_function)
        enableMissedCallFunctionSwitcher.setOnCheckedChangeListener { _, isChecked ->
            if(viewModel?.isEnableMissedCallFunction() != isChecked) {
                // The same server re-check runs after the missed-call setting is saved.
                viewModel?.setEnableMissedCallFunction(isChecked) { checkingServerEmailNotificationSettings() }
                viewModel?.logEventUserUsesMissedCallFunction(isChecked)
            }
        }

        /**
         * Add button to add new email address into listView
         */
        val addEmailAddressButton = requireView().findViewById<MyFloatingButton>(R.id.button_add_email_address)
        addEmailAddressButton.setOnClickListener {
           // Passing a null entity and a null position opens the dialog in add mode.
           displayAddingEmailAddressDialog(null, null)
        }

        /**
         * Spacing between the items of the email list view
         */
        val verticalSpace = resources.getDimensionPixelSize(R.dimen.emailSpacing)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.emailListView)
        // The same spacing value is passed for all three parameters of the decoration.
        val itemDecoration = ItemVerticalDecoration(verticalSpace, verticalSpace, verticalSpace)
        recyclerView.addItemDecoration(itemDecoration)

        // The navigation buttons only notify the host; this fragment does not open the other
        // screens itself.
        requireView().findViewById<LinearLayout>(R.id.buttonFilterContacts).setOnClickListener {
            preferencesFragmentListener?.onListenUserPressFilterContactButton()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonSpammerList).setOnClickListener {
            preferencesFragmentListener?.onListenUserPressSpammerManagementButton()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonTranscriptionLanguage).setOnClickListener {
            preferencesFragmentListener?.onListenUserPressTranscriptionLanguageButton()
        }

        // just disable SMS
        requireView().findViewById<View>(R.id.switch_sms).visibility = View.GONE
        // The divider follows the SMS switch's visibility, so hiding the switch also hides the
        // divider.
        requireView().findViewById<View>(R.id.switch_sms_divider).visibility = if(requireView().findViewById<View>(R.id.switch_sms).visibility == View.GONE) View.GONE else View.VISIBLE

        // The transcription language button and its divider use the same flag, so both are shown
        // or hidden together.
        requireView().findViewById<View>(R.id.buttonTranscriptionLanguage).visibility = if(WorldVoiceMail.appInstance().isAdditionalLanguageEnabled) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.switch_transcription_language_divider).visibility = if(WorldVoiceMail.appInstance().isAdditionalLanguageEnabled) View.VISIBLE else View.GONE

        // Draws the list at startup if the view model already has emails.
        initAdapter()
    }

    /**
     * On the first call the dialog is built with a callback. A null entity is ignored, a non-null
     * position means edit, and no position means add. If fragmentManager is null, no dialog is
     * built and show does nothing. Later calls reset the dialog's fields and give it the current
     * email list.
     */
    private fun displayAddingEmailAddressDialog(info: EmailNotificationEntity?, position: Int?) {
        if(myInputTextDialog == null) {
            fragmentManager?.let {
                myInputTextDialog = InputNotificationEmailDialog(it, R.style.MyDialogTheme)
                myInputTextDialog?.init(
                        {emailEntity: EmailNotificationEntity?, position: Int? ->
                            if(emailEntity != null) {
                                if (position != null) {
                                    viewModel?.editNotificationEmail(emailEntity, position) { refreshUIAddNotificationGroup() }
                                } else {
                                    viewModel?.addNewNotificationEmail(emailEntity) { refreshUIAddNotificationGroup() }
                                }
                                // The list is redrawn right away and again when the view model's
                                // completion callback runs.
                                refreshUIAddNotificationGroup()
                            }
                        }, {}, viewModel?.getEmailLists())
            }
        } else {
            myInputTextDialog?.resetValue()
            myInputTextDialog?.setExistEmailsNotificationList(viewModel?.getEmailLists())
        }

        // Edit mode needs a position. If info is null, the position still refreshes the dialog's
        // email list but nothing is pre-filled.
        position?.let {
            info?.let {
                myInputTextDialog?.setInfoEditEmailNotificationEntity(it, position)
            }
            viewModel?.getEmailLists()?.let {
                myInputTextDialog?.setExistEmailsNotificationList(it)
            }
        }

        myInputTextDialog?.show()
    }

    /**
     * The add button shows only when the email count is below the maximum and the email switch is
     * checked. Example: with a maximum of 3, two emails and the switch on, it shows; with three
     * emails it hides. A missing list counts as 0, and a missing view model or view hides the
     * button.
     */
    private fun refreshStateOfAddNewNotificationEmailButton() {

        val countAllowedEmail = viewModel?.let {
            val countEmailNotification = it.getEmailLists()?.size ?: 0
            countEmailNotification  < it.getMaximumCountOfNotificationEmails()
        } ?: false

        val enableEmailNotification = view?.findViewById<SwitchCompat>(R.id.switch_enable_email_notification)?.isChecked ?: false

        setVisibilityAddEmailAddressButton(countAllowedEmail && enableEmailNotification)
    }

    /**
     * Stored state is loaded before these listeners are attached, so the first isChecked
     * assignments do not save anything. The missed-call listener is already attached at this
     * point, but its compare check stops it from saving.
     */
    private fun initOptionsGroup() {
        loadStateOfOptionsGroup()
        handleStateChangeOfSettings()
    }

    private fun handleStateChangeOfSettings() {
        val showButtonLabelOption = requireView().findViewById<SwitchCompat>(R.id.switch_show_button_label_option)
        // Unlike most switches, this one and the thread-view switch save and log on every change,
        // without comparing to stored state.
        showButtonLabelOption.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.saveStateOfShowButtonLabelMode(isChecked)
            viewModel?.logEventUserUsesShowButtonLabelFunction(isChecked)
        }

        val enableThreadViewMode = requireView().findViewById<SwitchCompat>(R.id.switch_enable_thread_view)
        enableThreadViewMode.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.saveStateOfEnableThreadViewMode(isChecked)
            viewModel?.logEventUserUsesThreadModeFunction(isChecked)
        }

        requireView().findViewById<SwitchCompat>(R.id.switch_sms).setOnCheckedChangeListener { _, isChecked ->
            viewModel?.let {
                if(it.isEnableSMSNotification() != isChecked) {
                    it.setEnableSMSNotification(isChecked) { checkingServerEmailNotificationSettings() }
                }
            }
        }

        requireView().findViewById<SwitchCompat>(R.id.switch_unlock_on_launch).setOnCheckedChangeListener { _, isChecked ->
            if(viewModel?.isEnabledUnlockOnLaunch() != isChecked) {
                // A result other than true means the phone cannot do this. The user is told, and
                // the switch is reset to off; that reset fires this listener again with false.
                if(viewModel?.setEnabledUnlockOnLaunch(isChecked) != true) {
                    view?.notify(getString(R.string.unsupported_phone_unlock_launch))
                    requireView().findViewById<SwitchCompat>(R.id.switch_unlock_on_launch)?.let {
                        it.isChecked = false
                    }
                }

                viewModel?.logEventUserUsesUnlockOnLaunch(isChecked)
            }
        }

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_show_contact_photo).setOnCheckedChangeListener { _, isChecked ->
            viewModel?.let {
                if(it.isEnableShowingContactPhoto() != isChecked) {
                    it.saveStatOfEnablingShowContactPhoto(isChecked)
                    it.logEventUserUsesShowContactPhotoFunction(isChecked)
                }
            }
        }

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_display_audio_waveform).setOnCheckedChangeListener { _, isChecked ->
            viewModel?.let {
                if(it.isEnableDisplayAudioWaveform() != isChecked) {
                    it.saveStateOfEnablingDisplayAudioWaveform(isChecked)
                    it.logEventUserUsesDisplayWaveFormFunction(isChecked)
                }
            }
        }

        // The night mode is applied, then PreferencesActivity is started in a new, cleared task so
        // the screen is rebuilt with the new theme and a fade transition.
        requireView().findViewById<SwitchCompat>(R.id.switch_enable_dark_mode).setOnCheckedChangeListener { _, isChecked ->
            if (viewModel?.isEnableDarkMode() != isChecked) {
                viewModel?.setEnabledDarkMode(isChecked)
                if (isChecked)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

                val intent = Intent(activity, PreferencesActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity?.startActivity(intent)
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                viewModel?.logEventUserUsesDarmModeFunction(isChecked)
            }
        }

        requireView().findViewById<Switch>(R.id.switch_automatic_spam_detection).setOnCheckedChangeListener { _, isChecked ->
            viewModel?.let { viewModel: PreferencesViewModel ->
                if(viewModel.isEnableAutomaticSpamDetection() != isChecked) {
                    viewModel.saveStateOfEnablingAutomaticSpamDetection(isChecked)
                    viewModel.logEventUserUsesAutomaticSpamDetection(isChecked)
                }
            }
        }

        requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification).setOnCheckedChangeListener { _, isChecked ->
            if(viewModel?.isEnableBlockingCallAndIdentification() != isChecked) {
                // Turning the switch off saves immediately. Turning it on starts the permission
                // chain, which saves only when every step succeeds. Until then the switch stays
                // checked, and any refusal unchecks it.
                if(!isChecked) viewModel?.saveSateOfEnablingCallBlockingAndIdentification(isChecked) else
                    requestPermissionToBlockCallFromSpammer()
                viewModel?.logEventUserUsesCallAndBlockingIndentificationFunction(isChecked)
            }
        }

    }

    /**
     * On Android 10 (Q) and later, the call-screening role is requested. On M through P, the app
     * must be the default dialer; if it is not, a change request starts and the chain continues in
     * onActivityResult. Below M, the chain goes straight to the phone-state permission.
     */
    private fun requestPermissionToBlockCallFromSpammer() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestScreeningRole()
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkDefaultDialer()) {
                checkPermissionToReadPhoneState()
            }
        } else {
            checkPermissionToReadPhoneState()
        }
    }

    /**
     * Only the READ_PHONE_STATE entry is examined. A grant restarts the whole chain, so the role
     * or dialer is checked again before moving on to the overlay step.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == REQUEST_CODE_READ_PHONE_STATE) {
            permissions.forEachIndexed { index, s ->
                if(s == android.Manifest.permission.READ_PHONE_STATE) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        requestPermissionToBlockCallFromSpammer()
                    } else {
                        requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification).isChecked = false
                        view?.notify(getString(R.string.warning_missing_require_permission))
                    }
                }
            }
        }
    }

    /**
     * RoleManager is only reached from the Q-and-later branch of
     * requestPermissionToBlockCallFromSpammer. If the role is already held, the chain moves
     * straight to the phone-state check.
     */
    fun requestScreeningRole() {
        val roleManager = requireContext().getSystemService(RoleManager::class.java)
        if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
            val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            startActivityForResult(intent, REQUEST_CODE_REQUEST_ROLE)
        } else {
            checkPermissionToReadPhoneState()
        }
    }

    /**
     * Returns true only if this app's package is already the default dialer. Otherwise it starts
     * the system prompt and returns false, and the prompt's result arrives in onActivityResult.
     */
    private fun checkDefaultDialer(): Boolean {
        val telecomManager = activity!!.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        return if (activity?.packageName == telecomManager.defaultDialerPackage) {
            true
        } else {
            val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity?.packageName)
            startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER)
            false
        }
    }

    /**
     * Below M there is no runtime overlay permission, so this returns true. From M on, it opens
     * the settings screen for this package when overlays are not allowed.
     */
    private fun checkDrawOnTopPermission(): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext())) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity?.packageName}"))
            startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION)
            return false
        } else {
            return true
        }
    }

    /**
     * Each code continues the chain or unchecks the switch and shows a warning. Unknown codes go
     * to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == REQUEST_CODE_SET_DEFAULT_DIALER) {
            if(resultCode == Activity.RESULT_OK) {
                checkPermissionToReadPhoneState()
            } else {
                requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification).isChecked = false
                view?.notify(getString(R.string.warning_missing_require_permission))
            }
        } else if(requestCode == REQUEST_CODE_REQUEST_ROLE) {
            if(resultCode == Activity.RESULT_OK) {
                checkPermissionToReadPhoneState()
            } else {
                requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification).isChecked = false
                view?.notify(getString(R.string.warning_missing_require_permission))
            }
        } else if(requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            // For the overlay step the result code is not used; the permission itself is read
            // again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext())) {
                requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification).isChecked = false
                view?.notify(getString(R.string.warning_missing_require_permission))
            } else {
                viewModel?.saveSateOfEnablingCallBlockingAndIdentification(true)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun checkPermissionToReadPhoneState() {
        // If context is null, the comparison is still not equal, so the permission is requested.
        if(context?.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_PHONE_STATE), REQUEST_CODE_READ_PHONE_STATE)
        } else {
            // The setting is saved only once the overlay permission is present; otherwise the
            // overlay result finishes the chain.
            if(checkDrawOnTopPermission())
                viewModel?.saveSateOfEnablingCallBlockingAndIdentification(true)
        }
    }

    private fun loadStateOfOptionsGroup() {
        // Each switch falls back to unchecked when there is no view model.
        requireView().findViewById<SwitchCompat>(R.id.switch_enable_thread_view).isChecked = viewModel?.isEnableThreadViewMode() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_show_button_label_option)
                .isChecked = viewModel?.isEnabledShowButtonLabelsMode() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_missed_call_function)
                .isChecked = viewModel?.isEnableMissedCallFunction() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_sms)
                .isChecked = viewModel?.isEnableSMSNotification() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_unlock_on_launch)
                .isChecked = viewModel?.isEnabledUnlockOnLaunch() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_dark_mode)
                .isChecked = viewModel?.isEnableDarkMode() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_show_contact_photo)
                .isChecked = viewModel?.isEnableShowingContactPhoto() ?: false

        requireView().findViewById<SwitchCompat>(R.id.switch_enable_display_audio_waveform)
                .isChecked = viewModel?.isEnableDisplayAudioWaveform() ?: false

        requireView().findViewById<Switch>(R.id.switch_automatic_spam_detection)
                .isChecked = viewModel?.isEnableAutomaticSpamDetection() ?: false

        requireView().findViewById<Switch>(R.id.switch_call_and_blocking_identification)
                .isChecked = viewModel?.isEnableBlockingCallAndIdentification() ?: false

        // The observer is tied to the view's lifecycle and shows the count plus one; for example,
        // 2 alternative languages are shown as "3".
        viewModel?.getAlternativeLanguageCount()?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.text_selected_language_count).text = (it+1).toString()
        })
    }

    /**
     * If the view model returns no list, the current adapter is left in place. The adapter's two
     * callbacks handle removing an item and editing one at its position.
     */
    private fun initAdapter() {
        viewModel?.let {viewModel ->
           val data = viewModel.getEmailLists()
            data?.let { emailList ->
                emailListAdapter = EmailListAdapter(emailList, {
                   // After a removal the list is redrawn at once and again when the view model
                   // reports completion.
                   position -> viewModel.removeNotificationEmail(position) { refreshUIAddNotificationGroup() }
                    refreshUIAddNotificationGroup()
                }, {
                     info, position ->  displayAddingEmailAddressDialog(info, position)
                })
                val recyclerView = view?.findViewById<RecyclerView>(R.id.emailListView)
                recyclerView?.adapter = emailListAdapter
            }
        }
    }

    /**
     * Implemented by the host to open the screens for filtering contacts, managing spammers and
     * choosing a transcription language.
     */
    interface PreferencesFragmentListener {
        fun onListenUserPressFilterContactButton()
        fun onListenUserPressSpammerManagementButton()
        fun onListenUserPressTranscriptionLanguageButton()
    }
}
