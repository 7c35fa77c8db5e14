/*
 * Runs the voicemail screen. One container switches between a thread list and a flat voicemail
 * list, and the toolbar menu, search box and multi-select delete mode are driven around whichever
 * fragment is shown. onCreate wires the toolbar, the search listeners and the ViewModel observers,
 * then starts the server refresh and the remote-config fetch on the IO dispatcher. onResume
 * re-reads the thread-mode setting from the application object, picks the fragment to show, and
 * routes the user to subscription, diversion setup, migration or restore-purchase flows based on
 * application flags. Both fragments are created lazily and cached in fields, so search and menu
 * actions reach the instance on screen, and a main-looper Handler runs the delayed tasks.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialize.util.KeyboardUtil
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.asynTask.CheckAndUploadContactTask
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.UploadGreetingRequest
import com.dalvidex.droidvoicemail.services.UpdateContactService
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigratingDiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.normalMode.VoiceMailFragment
import com.dalvidex.droidvoicemail.ui.voiceMail.threadMode.ThreadsFragment
import com.dalvidex.droidvoicemail.utils.emailForHelp
import com.dalvidex.droidvoicemail.utils.dismissGeneralVoicemailNotification
import com.dalvidex.droidvoicemail.utils.dismissNotificationGroup
import com.dalvidex.droidvoicemail.utils.launchPhoneNotificationSettings
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.promptUserSubscribe
import com.dalvidex.droidvoicemail.utils.retrieveFirebaseInstanceID
import com.dalvidex.droidvoicemail.utils.sendErrorLogToFirebase
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import com.dalvidex.droidvoicemail.widget.CustomDrawer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.solovyev.android.checkout.Purchase

/**
 * Implements the fragment listener so the voicemail list can report how many items are selected
 * for deletion, which drives the title and the confirm-delete button.
 */
class VoiceMailActivity : BaseActivity(), VoiceMailFragment.VoiceMailFragmentListener {
    /**
     * Request code for the contacts permission request; onRequestPermissionsResult matches on this
     * same value, which stays 0.
     */
    private var REQUEST_PERMISSION_FLAG = 0
    /**
     * Cached fragment instances, created on first use by getThreadFragment and
     * getVoiceMailFragment and reused for every later container swap.
     */
    private var mThreadsFragment: ThreadsFragment? = null
    var mVoiceMailFragment: VoiceMailFragment? = null
    /**
     * Single migration dialog reused across calls; showMigrationConfirmationDialog updates its
     * state and either shows it or refreshes it in place.
     */
    private var progressDialog: MigrationConfirmationDialog? = null
    /**
     * Becomes true once READ_CONTACTS is granted, either already at create time or through the
     * permission result; it gates contact-change registration in onResume.
     */
    private var userGrantedPermission = false
    /**
     * Read from the launching intent; a non-empty value makes handleDisplayScreen show the flat
     * list even in thread mode, and it is handed to the list fragment when that fragment is first
     * created.
     */
    private var notifiedVoiceMailID: String? = null
    /**
     * Taken from the intent's deletedmode extra in handleDisplayScreen; when true the
     * list-specific menu items are hidden and back relaunches this activity.
     */
    private var isDeleteMode = false
    var drawer: Drawer? = null
    var searchView: SearchView? = null
    /**
     * Local copy of the application-wide preview setting; the toolbar toggle flips it and writes
     * it back to the application object.
     */
    private var isTranscriptionPreviewVisible = false
    private lateinit var layoutNoDivertNotificationContainer: View
    /**
     * Limits the subscribe prompt to one display per activity instance, because
     * checkSubscriptionAndSetupDiversion runs on every resume.
     */
    private var displayedPromptUserSubscribe = false
    private var promptUserRestorePurchase: MyTwoButtonsDialog? = null
    private var remindUserOptInNotificationDialog: MyTwoButtonsDialog? = null
    private var showTranscriptionPreviewMenuItem: MenuItem? = null
    /**
     * Holds the stored preference read at resume, while threadMode tracks what is currently shown;
     * onBackPressed compares the two to decide between returning to the flat list and other
     * actions.
     */
    private var isThreadModeDefault: Boolean? = null
    var threadMode: Boolean? = null
    /**
     * Format string taking the selected count; it is formatted with 0 when delete mode opens and
     * with the live count in onUpdateSelectedVoiceMailToDelete.
     */
    private val countOfSelectedItemToDeleteLabel: String =
        WorldVoiceMail.appInstance().getString(R.string.label_selected_item_to_delete)

    lateinit var viewModel: VoiceMailActivityViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_mail)
        viewModel = ViewModelProvider(this)[VoiceMailActivityViewModel::class.java]
        isTranscriptionPreviewVisible =
            WorldVoiceMail.appInstance().isTranscriptionPreviewVisible
        KeyboardUtil.hideKeyboard(this)
        layoutNoDivertNotificationContainer = findViewById(R.id.layout_no_divert_notification_container)
        drawer = CustomDrawer.getDrawerBuilder(this, findViewById(R.id.toolbar))
        // Runs before any fragment exists, so the notified voicemail id is already set when
        // getVoiceMailFragment first builds the list fragment.
        checkAndProcessVoiceMailPassedIn(intent)
        // The menu is inflated straight into the toolbar, so every findItem lookup below and
        // elsewhere resolves against the toolbar's own menu.
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_voicemail)
        val goBackButton = findViewById<ImageButton>(R.id.button_back)
        goBackButton.setOnClickListener { goThreadMode() }
        val searchMenuItem = findViewById<Toolbar>(R.id.toolbar)
            .menu.findItem(R.id.searchit)
        // The cast assumes the searchit item's action view is a platform SearchView; searchView is
        // then reused by the listeners and by setSearchHintIcon.
        searchView = searchMenuItem.actionView as SearchView
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each keystroke goes to the fragment on screen. In the flat list the query is stored
            // and a search is run; otherwise the thread list filters contacts, which also covers a
            // null threadMode before the first resume. Any exception from the fragments is dropped
            // and that keystroke is ignored.
            override fun onQueryTextChange(newText: String): Boolean {
                try {
                    if (threadMode == false) {
                        getVoiceMailFragment()?.setSearchQuery(newText)
                        getVoiceMailFragment()?.searchVoiceMail()
                    } else {
                        getThreadFragment()?.searchContact(newText)
                    }
                } catch (ignored: Exception) {
                }
                return false
            }
        })
        // While the search view is attached, the switch-to-delete item is hidden; on detach the
        // query, focus and keyboard are cleared and the item is shown again.
        searchView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(arg0: View) {
                try {
                    // Clearing the query this way triggers onQueryTextChange with an empty string,
                    // which resets the filter of the fragment on screen.
                    searchView?.setQuery("", false)
                    searchView?.clearFocus()
                    KeyboardUtil.hideKeyboard(this@VoiceMailActivity)
                    findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.switchTodeleteMultipleMode)
                        .setVisible(true)
                } catch (ignored: Exception) {
                }
            }

            override fun onViewAttachedToWindow(arg0: View) {
                findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.switchTodeleteMultipleMode)
                    .setVisible(false)
            }
        })
        // After any layout pass in which the search view is back in its iconified state, the
        // action view is collapsed so the toolbar shows its normal items again.
        searchView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (searchView != null && searchView!!.isIconified) {
                findViewById<Toolbar>(R.id.toolbar).collapseActionView()
            }
        }
        showTranscriptionPreviewMenuItem = findViewById<Toolbar>(R.id.toolbar).menu
            .findItem(R.id.transcriptionPreview)
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object :
            Toolbar.OnMenuItemClickListener {
            // Every item click first sets the search view to non-iconified before the item is
            // handled; returning false leaves the click unconsumed.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                searchView?.isIconified = false
                when (item.itemId) {
                    // The activity swaps toolbar items and the title first, then the fragment
                    // switches its list into selection mode, passing this activity as the listener
                    // for count updates.
                    R.id.switchTodeleteMultipleMode -> {
                        setEnableDeleteMultipleMode(true)
                        getVoiceMailFragment()?.setEnableDeleteMultipleMode(true, this@VoiceMailActivity)
                    }
                    R.id.cancelDeleteMultipleMode -> {
                        setEnableDeleteMultipleMode(false)
                        getVoiceMailFragment()?.setEnableDeleteMultipleMode(false, this@VoiceMailActivity)
                    }
                    R.id.markAllAsRead -> getVoiceMailFragment()?.markAllAsRead()
                    // Flips the flag, pushes it to the fragment, relabels the item, persists it
                    // and logs the analytics event. Example: visible true becomes false, the
                    // fragment hides previews, and the item shows the show-state label.
                    R.id.transcriptionPreview -> {
                        isTranscriptionPreviewVisible = !isTranscriptionPreviewVisible
                        getVoiceMailFragment()?.setTranscriptionPreviewVisibility(
                            isTranscriptionPreviewVisible
                        )
                        val transcriptionPreviewMenuTitle: String =
                            if (isTranscriptionPreviewVisible) getString(R.string.label_menu_item_hide_transcription_preview_hide_state) else getString(
                                R.string.label_menu_item_hide_transcription_preview_show_state
                            )
                        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.transcriptionPreview)
                            .setTitle(transcriptionPreviewMenuTitle)
                        WorldVoiceMail.appInstance()
                            .setTranscriptionPreviewVisibility(isTranscriptionPreviewVisible)

                        viewModel.logEventUserUsesTranscriptionPreviewFunction(isTranscriptionPreviewVisible)
                    }
                    // The delete is issued first, then both the activity and the fragment leave
                    // selection mode.
                    R.id.confirmDeleteMultiple -> {
                        getVoiceMailFragment()?.executeDeleteMultiple()
                        setEnableDeleteMultipleMode(false)
                        getVoiceMailFragment()?.setEnableDeleteMultipleMode(false, this@VoiceMailActivity)
                    }
                }
                return false
            }
        })
        checkingUserGrantedRequiredPermissions()
        // Initial label for the preview item, chosen from the stored setting so the toggle's title
        // matches its starting state.
        val titleLabel: String =
            if (isTranscriptionPreviewVisible) getString(R.string.label_menu_item_hide_transcription_preview_hide_state) else getString(
                R.string.label_menu_item_hide_transcription_preview_show_state
            )
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.transcriptionPreview)
            .setTitle(titleLabel)
        val enableVoiceMailSyncing = WorldVoiceMail.appInstance()
            .enableVoiceMailSyncing
        // The server refresh runs on the IO dispatcher, and only when syncing is enabled in the
        // application settings.
        if (enableVoiceMailSyncing) {
            lifecycleScope.launch(Dispatchers.IO) { refreshDataFromServerOnCreate() }
        }
        WorldVoiceMail.appInstance().dismissNotificationGroup()
        WorldVoiceMail.appInstance().initPlayStore(null)
        // The hint icon relies on reflection; any failure is printed and the search field keeps
        // its default hint.
        try {
            setSearchHintIcon()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.checkAndInitializeAppSettings()
        // The fetch is started from the IO dispatcher; its completion listener is bound to this
        // activity.
        lifecycleScope.launch(Dispatchers.IO) { initRemoteConfig() }
        // Every read-count emission is logged. The rating check runs only while the application
        // flag allows it, and checkAndDisplayRatingDialog clears that flag once the threshold is
        // reached, so later emissions skip it.
        viewModel.countOfReadVoiceMail.observe(this) { readVoiceMailCount ->
            this@VoiceMailActivity.log(
                "checkDisplayRatingDialog readVoiceMailCount $readVoiceMailCount"
            )
            if (WorldVoiceMail.appInstance().shouldCheckAndDisplayRatingDialog) {
                checkAndDisplayRatingDialog(readVoiceMailCount)
            }
        }
        viewModel.checkAlternativeTranscriptionLanguage()
        setStrictMode()
        FirebaseInAppMessaging.getInstance()
            .addClickListener(MyFirebaseInAppMessagingClickListener())
        WorldVoiceMail.appInstance().retrieveFirebaseInstanceID()
        // Fires an in-app messaging event by name, so a campaign tied to that event can display.
        if (WorldVoiceMail.appInstance().triggerPromptUserToMigrateDynamicDid) {
            FirebaseInAppMessaging.getInstance()
                .triggerEvent(getString(R.string.event_prompt_user_to_migrate_dynamic_did))
        }

        // If the missed-call setting must be disabled and the missed-call function is off, the
        // ViewModel request runs with ResetMissedCallSettingAction as its callback; otherwise the
        // requirement flag is cleared at once.
        if (WorldVoiceMail.appInstance().isRequiredToDisableMissedCallSetting
            && !WorldVoiceMail.appInstance().isEnabledMissedCallFunction()
        ) {
            viewModel.requestDisableMissedCall(onCreateMissedCallDone)
        } else {
            WorldVoiceMail.appInstance().setRequireToDisableMissedCallSetting(false)
        }
    }

    /**
     * Declared after onCreate but initialised during construction, so it is already set when
     * onCreate passes it to the ViewModel.
     */
    private val onCreateMissedCallDone = ResetMissedCallSettingAction

    private var displayHelpSnackBar: Snackbar? = null
    private var isPromptUserContactToUsResolveMissingDidDialogVisible = false
    /**
     * Main-looper handler for every delayed task here, so the runnables touch views on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs 10 s after startCheckingLoadingVoicemail. If the flag is still false, it shows an
     * indefinite snackbar with a contact action and reports the failure to the server and to
     * Firebase. A null flag (no check started) or true does nothing.
     */
    private val checkLoadingVoiceMailSuccess: Runnable = Runnable {
        this@VoiceMailActivity.log("checkLoadingVoiceMailSuccess $isVoiceMailLoadedSuccessfully")
        if (isVoiceMailLoadedSuccessfully == false) {
            val rootView = window.decorView.rootView
            if (rootView != null) {
                // The snackbar action composes a support email with the user's normal number
                // filled into the body template, then dismisses the snackbar.
                displayHelpSnackBar = Snackbar.make(
                    rootView,
                    getText(R.string.label_unable_to_load_voicemail),
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(getString(R.string.label_button_contact)) {
                    //to contact
                    val mailSubject =
                        getString(R.string.pref_support_email_subject_loading_voicemail)
                    val mailBody = String.format(
                        resources.getString(R.string.support_body_loading_voicemail_error_email),
                        WorldVoiceMail.appInstance().normalNum
                    )
                    this@VoiceMailActivity.emailForHelp(mailSubject, mailBody)
                    displayHelpSnackBar?.dismiss()
                }
            } else {
                displayHelpSnackBar = null
            }
            displayHelpSnackBar?.show()
            WorldVoiceMail.appInstance().sendLogToServer("Unable to load voicemail", "DEBUG", true)
            WorldVoiceMail.appInstance().sendErrorLogToFirebase(RuntimeException("Unable to load voicemail"))
        }
    }

    /**
     * Has three states: null before any check, false while a load is pending, and true once the
     * fragment reports success.
     */
    var isVoiceMailLoadedSuccessfully: Boolean? = null

    private var promptUserContactToUsToResolveMissingDIDDialog: AlertDialog.Builder? = null

    /**
     * Sets the flag to false and schedules the check for 10000 ms later; two calls post two
     * checks, and each reads the flag when it runs.
     */
    fun startCheckingLoadingVoicemail() {
        isVoiceMailLoadedSuccessfully = false
        mHandler.postDelayed(checkLoadingVoiceMailSuccess, 10000)
    }

    /**
     * Only flips the flag; any posted check stays queued but finds true and does nothing.
     */
    fun setLoadingVoicemailSuccessfully() {
        isVoiceMailLoadedSuccessfully = true
        this@VoiceMailActivity.log("checkLoadingVoiceMailSuccess $isVoiceMailLoadedSuccessfully")
    }

    /**
     * The pending review prompt and the load check are dropped when the screen leaves the
     * foreground; onResume in this class does not post them again.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(displayRatingDialogTask)
        mHandler.removeCallbacks(checkLoadingVoiceMailSuccess)
    }

    /**
     * Toggles the full-screen loading layout against the main content, so exactly one of the two
     * is visible.
     */
    fun displayProgressBar(isVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.progress_bar_loading_layout).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.main).visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Requests a review only if the window still has focus when the delay ends, so a dialog or
     * another screen on top skips it.
     */
    private val displayRatingDialogTask: Runnable = Runnable {
        if (hasWindowFocus()) {
            requestUserReview()
        }
    }

    /**
     * Asks Play's review manager for a ReviewInfo; on success the flow is launched, and on failure
     * the error is logged locally, to the server and to Firebase.
     */
    private fun requestUserReview() {
        this@VoiceMailActivity.log("checkDisplayRatingDialog requestUserReview");
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                this@VoiceMailActivity.log("Request in-app review $reviewInfo")
                this@VoiceMailActivity.log(
                    "checkDisplayRatingDialog Request in-app review $reviewInfo"
                );
                WorldVoiceMail.appInstance().sendLogToServer("Request in-app review $reviewInfo", "INFO", true
                )
                launchInAppReviewFlow(manager, reviewInfo)
            } else {
                this@VoiceMailActivity.log("Request in-app review : error")
                this@VoiceMailActivity.log(
                    "checkDisplayRatingDialog Request in-app review error"
                );
                WorldVoiceMail.appInstance().sendLogToServer("Request in-app review : error", "INFO", true
                )
                WorldVoiceMail.appInstance().sendErrorLogToFirebase(Exception("Request in-app review : error"))
            }
        }
    }

    /**
     * The completion listener runs whatever the flow's outcome. It clears the review-required flag
     * and logs an analytics event with fixed values.
     */
    private fun launchInAppReviewFlow(manager: ReviewManager, reviewInfo: ReviewInfo?) {
        val flow = manager.launchReviewFlow(this, reviewInfo!!)
        flow.addOnCompleteListener { task: Task<Void?>? ->
            this@VoiceMailActivity.log("Request in-app review : launch in app review flow successfully")
            WorldVoiceMail.appInstance().setIsPromptingUserReviewRequired(false)
            viewModel.logEventAppDisplayInAppReviewDialog("4.0.3", 1092L)
        }
    }

    /**
     * The threshold is 5 read voicemails. For example, a count of 4 does nothing, while a count of
     * 5 clears the application flag and schedules the review prompt 10 s later.
     */
    private fun checkAndDisplayRatingDialog(countOfReadVoiceMail: Int) {
        if (countOfReadVoiceMail >= 5) {
            WorldVoiceMail.appInstance().shouldCheckAndDisplayRatingDialog = false
            mHandler.postDelayed(displayRatingDialogTask, 10000)
        }
    }

    /**
     * Enables or disables the confirm-delete item and matches its icon: white when at least one
     * item is selected, grey otherwise.
     */
    private fun setEnableConfirmDeleteButton(`is`: Boolean) {
        val deleteMenuItem =
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.confirmDeleteMultiple)
        deleteMenuItem?.isEnabled = `is`
        if (`is`) {
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.confirmDeleteMultiple)
                .setIcon(R.drawable.ic_delete_white_24)
        } else {
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.confirmDeleteMultiple)
                .setIcon(R.drawable.ic_delete_grey_24)
        }
    }

    /**
     * Toggles only the switch-to-delete item, leaving the other menu items as they are.
     */
    fun setVisibleDeleteMultipleMenuItem(isVisible: Boolean) {
        val deleteMenuItem =
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.switchTodeleteMultipleMode)
        deleteMenuItem?.isVisible = isVisible
    }

    /**
     * Only the classifier named naivebayes is initialised; any other stored name leaves this
     * method without effect.
     */
    fun initDetectingSpam() {
        val defaultClassifierName = WorldVoiceMail.appInstance().defaultClassifierName
        if (defaultClassifierName == "naivebayes") {
            initNaiveBayesClassifier()
        }
    }

    /**
     * Downloads the latest knowledge base file named by a string resource. Success only logs, and
     * errors go to NaiveBayesInitErrorHandler; a null classifier skips the download.
     */
    private fun initNaiveBayesClassifier() {
        val naiveBayesSpamClassifier =
            WorldVoiceMail.appInstance().naiveBayesSpamClassifier
        naiveBayesSpamClassifier?.downloadLatestKnowledgeBaseFile(getString(R.string.pref_knowledge_base_remote_file_name), {
            this@VoiceMailActivity.log("Download knowledge base successfully")
        }, NaiveBayesInitErrorHandler)
    }

    /**
     * On success, copies the remote values into application settings: spam length limit, spam
     * percentage, the feature switch, a classifier name, a debug phone number, the advanced wizard
     * flag, and a list used to decide virtual assistant enablement. On failure it only logs to the
     * server, leaving the earlier values.
     */
    private fun initRemoteConfig() {
        val mFirebaseRemoteConfig = WorldVoiceMail.appInstance().mFirebaseRemoteConfig
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    WorldVoiceMail.appInstance()
                        .maxLengthSpamClassification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Math.toIntExact(mFirebaseRemoteConfig.getLong("spam_classification_max_length"))
                    } else {
                        mFirebaseRemoteConfig.getLong("spam_classification_max_length").toInt()
                    }
                    WorldVoiceMail.appInstance().percentageToDetermineSpamText =
                        java.lang.Float.valueOf(mFirebaseRemoteConfig.getString("percentage_to_determine_spam_text"))
                    WorldVoiceMail.appInstance()
                        .isEnableFilteringSpamFeatures = mFirebaseRemoteConfig.getBoolean("is_enabled_filtering_spam_features")
                    var defaultClassifierName = WorldVoiceMail.appInstance()
                        .getDefaultClassifierName()
                    // A locally stored classifier name wins; the remote default is used and stored
                    // only when the local name is empty.
                    if (defaultClassifierName!!.isEmpty()) {
                        defaultClassifierName =
                            mFirebaseRemoteConfig.getString("default_classifier")
                        WorldVoiceMail.appInstance().defaultClassifierName = defaultClassifierName
                    }
                    this@VoiceMailActivity.log("Max length: "
                                + WorldVoiceMail.appInstance().maxLengthSpamClassification
                                + " percentage "
                                + WorldVoiceMail.appInstance().percentageToDetermineSpamText
                    )
                    // Spam detection starts only when both the user's automatic-detection setting
                    // and the remote feature switch are on, after the remote values above have
                    // been stored.
                    if (WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction && WorldVoiceMail.appInstance()
                            .isEnableFilteringSpamFeatures
                    ) {
                        lifecycleScope.launch(Dispatchers.IO) { this@VoiceMailActivity.initDetectingSpamAfterRemoteConfig() }
                    }
                    WorldVoiceMail.appInstance()
                        .debugPhoneNumber = mFirebaseRemoteConfig.getString("debug_phone_number")
                    WorldVoiceMail.appInstance()
                        .isEnableAdvancedDiversionWizard = mFirebaseRemoteConfig.getBoolean(
                            getString(
                                R.string.pref_enable_advance_diversion_wizard
                            )
                        )
                    WorldVoiceMail.appInstance()
                        .checkAndSetVirtualAssistantEnabled(mFirebaseRemoteConfig.getString(
                            getString(R.string.pref_trial_user_imsi_list)
                        ))
                } else {
                    val errorMessage = "Failed to fetch remote config"
                    WorldVoiceMail.appInstance().sendLogToServer(errorMessage, "DEBUG")
                }
            }
    }

    /**
     * Builds a hint of three spaces with the search icon as an ImageSpan over the second
     * character, sized at 1.25 times the field's text size (16 px text gives a 20 px icon). The
     * field is found by its platform id, and getTextSize and setHint are called by reflection on
     * SearchAutoComplete, so any lookup failure throws to onCreate's catch.
     */
    private fun setSearchHintIcon() {
        val id = resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = searchView?.findViewById<View>(id)
        val classviewtext: Class<*> = Class.forName("android.widget.SearchView\$SearchAutoComplete")
        val hintstring = SpannableStringBuilder("   ")
        hintstring.append("")
        val searchIcon = resources.getDrawable(R.drawable.ic_search_blured_24dp)
        val textSize = (classviewtext.getMethod("getTextSize").invoke(textView) as Float).toDouble()
        val iconSize = (textSize * 1.25).toInt()
        searchIcon.setBounds(0, 0, iconSize, iconSize)
        val imageSpan = ImageSpan(searchIcon)
        hintstring.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val mHintMethod =
            classviewtext.getMethod("setHint", CharSequence::class.java)
        mHintMethod.invoke(textView, hintstring)
    }

    /**
     * Creates the thread fragment once and marks it retained across configuration changes; every
     * later call returns the same object.
     */
    private fun getThreadFragment(): ThreadsFragment? {
        if (mThreadsFragment == null) {
            mThreadsFragment = ThreadsFragment.newInstance()
            mThreadsFragment?.retainInstance = true
        }
        return mThreadsFragment
    }

    /**
     * notifiedVoiceMailID and the preview flag are read only when the fragment is first built;
     * later changes reach it through its setters.
     */
    private fun getVoiceMailFragment(): VoiceMailFragment? {
        if (mVoiceMailFragment == null) {
            mVoiceMailFragment =
                VoiceMailFragment.newInstance(notifiedVoiceMailID, isTranscriptionPreviewVisible)
            mVoiceMailFragment?.retainInstance = true
        }
        return mVoiceMailFragment
    }

    /**
     * Walks every toolbar item: confirm and cancel are visible exactly when enabling, and every
     * other item takes the opposite visibility. The navigation icon is saved and removed on entry
     * and restored on exit. The title shows the selection label formatted with 0, or the app name
     * on exit.
     */
    private fun setEnableDeleteMultipleMode(enable: Boolean) {
        val count = findViewById<Toolbar>(R.id.toolbar).menu.size()
        var i = 0
        while (i < count) {
            val item = findViewById<Toolbar>(R.id.toolbar).menu.getItem(i)

            if (item.itemId == R.id.confirmDeleteMultiple || item.itemId == R.id.cancelDeleteMultipleMode) {
                item.isVisible = enable
            } else {
                item.isVisible = !enable
            }
            i++
        }
        if (enable) {
            // Only a non-null icon is saved, so a second enable call cannot overwrite the saved
            // icon with the null set by the first.
            if (findViewById<Toolbar>(R.id.toolbar).navigationIcon != null) {
                navigationIconDrawable =
                    findViewById<Toolbar>(R.id.toolbar).navigationIcon
            }
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        } else {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = navigationIconDrawable
        }
        if (enable) {
            val textViewTitle = findViewById<TextView>(R.id.textView_title)
            textViewTitle.text =
                java.lang.String.format(countOfSelectedItemToDeleteLabel, 0)
        } else {
            findViewById<TextView>(R.id.textView_title).text = getString(R.string.app_name)
        }
    }

    /**
     * Saved navigation icon for delete mode; it stays null if delete mode is left without having
     * been entered.
     */
    private var navigationIconDrawable: Drawable? = null
    /**
     * Hides the three list-specific items; used for delete-mode launches and when the thread view
     * is shown.
     */
    private fun hideSubMenu() {
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.switchTodeleteMultipleMode)
            .isVisible = false
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.markAllAsRead)
            .isVisible = false
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.transcriptionPreview)
            .isVisible = false
    }

    /**
     * Requests READ_CONTACTS when it is missing, otherwise records it as granted; the answer
     * arrives in onRequestPermissionsResult.
     */
    private fun checkingUserGrantedRequiredPermissions() {
        if (!isReadContactPermissionGranted) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_PERMISSION_FLAG)
        } else {
            userGrantedPermission = true
        }
    }

    /**
     * Stores the string extra; a missing extra or a null intent leaves the id null.
     */
    private fun checkAndProcessVoiceMailPassedIn(intent: Intent?) {
        if (intent != null) {
            notifiedVoiceMailID = intent.getStringExtra("notifiedVoiceMailData")
        }
    }

    /**
     * Re-checks the permission itself instead of reading grantResults; a denial leaves
     * userGrantedPermission false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_FLAG) {
            if (isReadContactPermissionGranted) {
                userGrantedPermission = true
            }
        }
    }

    /**
     * Runs each time the screen comes to the foreground: reloads thread mode, chooses the
     * fragment, registers contact-change handling while the application reports it unregistered,
     * reminds the user when notifications are off, routes setup flows, and syncs assistant
     * settings for the current number.
     */
    override fun onResume() {
        super.onResume()
        threadMode = WorldVoiceMail.appInstance().isThreadMode
        isThreadModeDefault = WorldVoiceMail.appInstance().isThreadMode
        if (isThreadModeDefault == false) {
            // In flat mode, a leftover phone-number filter on an existing list fragment is
            // cleared; on the first resume the field is still null, so nothing happens.
            mVoiceMailFragment?.setSearchPhoneNumber("")
        }
        handleDisplayScreen()
        if (!WorldVoiceMail.appInstance().isRegisteredHandlingEventUpdatingContact) {
            registerHandlingContactChange()
        }
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            displayRemindUserOptInNotificationDialog()
        }
        checkSubscriptionAndSetupDiversion()
        val did = WorldVoiceMail.appInstance().did
        viewModel.syncVoiceAssistantSettings(did, VirtualAssistantSettingSaver)
        WorldVoiceMail.appInstance().dismissGeneralVoicemailNotification()
    }

    /**
     * Creates the dialog once with dismiss, confirm and cancel handlers, then sets the state. It
     * shows the dialog if it is neither added nor visible, and otherwise refreshes it in place;
     * each call logs whether the state is SUCCESS.
     */
    private fun showMigrationConfirmationDialog(state: MigrationConfirmationDialog.State?) {
        if ((progressDialog == null)) {
            progressDialog = MigrationConfirmationDialog(
                supportFragmentManager, R.style.MyDialogTheme, {
                    progressDialog?.dismiss()
                }, MigrationDialogConfirmHandler, MigrationDialogCancelHandler
            )
        }
        progressDialog?.mState = state
        if (progressDialog != null && !progressDialog!!.isAdded && !progressDialog!!.isVisible) {
            progressDialog?.show()
        } else {
            progressDialog?.refreshView()
        }
        logMigrationResultEvent(state === MigrationConfirmationDialog.State.SUCCESS)
    }

    /**
     * Sends the activation name as the number with the event, or an empty string when the info or
     * its name is null.
     */
    private fun logMigrationResultEvent(isMigrationSuccess: Boolean) {
        val activationInfo = viewModel.activationInfo
        val did = if (activationInfo == null || activationInfo.name == null) "" else activationInfo.name
        viewModel.logEventUserMigrate(did, isMigrationSuccess)
    }

    /**
     * Reuses one dialog and rebuilds it on each call with the given OK action; it is shown only
     * when the activity isn't finishing and the dialog isn't already added or visible.
     */
    private fun promptUserRestorePurchase(onUserPressOk: () -> Unit) {
        if (promptUserRestorePurchase == null) {
            promptUserRestorePurchase = MyTwoButtonsDialog(supportFragmentManager, R.style.MyDialogTheme)
        }
        promptUserRestorePurchase?.build(
            getString(R.string.restore_previous_purchase),
            getString(R.string.restore_did_description),
            getString(R.string.restore_button),
            getString(R.string.label_button_cancel),
            { promptUserRestorePurchase?.dismiss() },
            onUserPressOk
        )
        if (promptUserRestorePurchase != null && !isFinishing && !promptUserRestorePurchase!!.isAdded && !promptUserRestorePurchase!!.isVisible) {
            promptUserRestorePurchase?.show()
        }
    }

    /**
     * Uses the same reuse and show guards. Settings opens the system notification settings and
     * Dismiss only closes; onResume calls this each time notifications are disabled.
     */
    private fun displayRemindUserOptInNotificationDialog() {
        if (remindUserOptInNotificationDialog == null) {
            remindUserOptInNotificationDialog = MyTwoButtonsDialog(supportFragmentManager, R.style.MyDialogTheme)
        }
        remindUserOptInNotificationDialog?.build(
            getString(R.string.turning_on_notification_remind_title),
            getString(R.string.turning_on_notification_remind_message),
            getString(R.string.label_button_settings),
            getString(R.string.label_button_dismiss),
            { remindUserOptInNotificationDialog?.dismiss() },
            { launchPhoneNotificationSettings() })
        if (remindUserOptInNotificationDialog != null && !isFinishing && !remindUserOptInNotificationDialog!!.isAdded && !remindUserOptInNotificationDialog!!.isVisible) {
            remindUserOptInNotificationDialog?.show()
        }
    }

    /**
     * The builder is created once and is non-cancelable. The local visible flag and the
     * application-wide prompt flag stop repeat shows; dismissing clears both, so it won't show
     * again until WorldVoiceMail.promptUserContactToGetSupport is true once more.
     */
    fun promptUserContactUsToResolveMissingDID() {
        if (promptUserContactToUsToResolveMissingDIDDialog == null) {
            promptUserContactToUsToResolveMissingDIDDialog =
                AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle(getString(R.string.title_dialog_contact_for_missing_did))
                    .setMessage(getString(R.string.message_dialog_contact_for_missing_did))
                    .setCancelable(false)
                    .setPositiveButton(
                        getString(R.string.label_positive_button_ok)
                    ) { dialog: DialogInterface, _: Int ->
                        val mailSubject =
                            getString(R.string.pref_support_email_subject_missing_did)

                        val mailBody = String.format(
                            resources.getString(R.string.support_missing_did_body),
                            WorldVoiceMail.appInstance().normalNum
                        )
                        this.emailForHelp(mailSubject, mailBody)
                        dialog.dismiss()
                    }.setOnDismissListener {
                        isPromptUserContactToUsResolveMissingDidDialogVisible =
                            false
                        WorldVoiceMail.promptUserContactToGetSupport = false
                    }
        }
        if (!isPromptUserContactToUsResolveMissingDidDialogVisible && WorldVoiceMail.promptUserContactToGetSupport) {
            isPromptUserContactToUsResolveMissingDidDialogVisible = true
            promptUserContactToUsToResolveMissingDIDDialog?.show()
        }
    }

    /**
     * Has two parts. First, the banner is hidden only when diversion is enabled or bypassed and
     * the user has a number or subscription; otherwise it asks to subscribe or to set up. Second,
     * one routing action is chosen in priority order: setup wizard, migration wizard, subscribe or
     * restore prompt, or finishing a pending greeting migration.
     */
    private fun checkSubscriptionAndSetupDiversion() {
        if (WorldVoiceMail.appInstance()
                .isEnabledVoiceMailDiversion || WorldVoiceMail.appInstance()
                .diversionByPassEnabled
        ) {
            if (WorldVoiceMail.appInstance().hasDid || WorldVoiceMail.appInstance().hasSubscrip) {
                layoutNoDivertNotificationContainer.visibility = View.GONE
            } else {
                layoutNoDivertNotificationContainer.visibility = View.VISIBLE
                if (!WorldVoiceMail.appInstance().hasSubscrip) {
                    findViewById<TextView>(R.id.textView_prompt_user).setText(R.string.prompt_user_subscribe_now)
                    findViewById<Button>(R.id.button_setup_divert).setText(R.string.label_button_suscribe)
                } else {
                    findViewById<TextView>(R.id.textView_prompt_user).setText(R.string.prompt_user_to_set_diversion)
                    findViewById<Button>(R.id.button_setup_divert).setText(R.string.label_setup_button)
                }
                findViewById<View>(R.id.button_setup_divert).setOnClickListener { checkSubscriptionAndSetupDiversionButton() }
            }
        } else {
            layoutNoDivertNotificationContainer.visibility = View.VISIBLE
            if (!WorldVoiceMail.appInstance().hasSubscrip) {
                findViewById<TextView>(R.id.textView_prompt_user).setText(R.string.prompt_user_subscribe_now)
                findViewById<Button>(R.id.button_setup_divert).setText(R.string.label_button_suscribe)
            } else {
                findViewById<TextView>(R.id.textView_prompt_user).setText(R.string.prompt_user_to_set_diversion)
                findViewById<Button>(R.id.button_setup_divert).setText(R.string.label_setup_button)
            }
            findViewById<View>(R.id.button_setup_divert).setOnClickListener { checkSubscriptionAndSetupDiversionButton() }
        }
        // Opens the setup wizard when the user has a number but diversion is off or activation is
        // pending, the user hasn't refused setup, bypass is off, and no migration is required.
        if (WorldVoiceMail.appInstance().hasDid && (!WorldVoiceMail.appInstance()
                .isEnabledVoiceMailDiversion || WorldVoiceMail.appInstance()
                .isPendingForCompleteActivation) && !WorldVoiceMail.appInstance()
                .isUserRefusedToSetUpVoiceMailDiversion() && !WorldVoiceMail.appInstance()
                .diversionByPassEnabled && !WorldVoiceMail.appInstance()
                .isDIDMigrationRequired()
        )
            switchToVoiceMailSetupScreen(false)
        else if (WorldVoiceMail.appInstance()
                .isDIDMigrationRequired() && !WorldVoiceMail.appInstance()
                .userRefuseToMigratingDID
        ) switchToVoiceMailDiversionMigration()
        else if (!WorldVoiceMail.appInstance().hasDid) {
            if (!WorldVoiceMail.appInstance().hasSubscrip) {
                if (!displayedPromptUserSubscribe) {
                    displayedPromptUserSubscribe = true
                    promptUserSubscribe({
                        switchToSubscriptionScreen()
                    }) {
                        switchToVoiceMailSetupScreen(false)
                    }
                }
            } else {
                promptUserRestorePurchase {
                    // The observer is added when the user confirms and lasts for the activity's
                    // lifecycle, so each purchase emission with a non-empty order id shows the
                    // progress bar and requests a new number.
                    WorldVoiceMail.appInstance().purchase.observe(this, Observer<Purchase> { purchase ->
                        if (purchase.orderId.isNotEmpty()) {
                            displayProgressBar(true)
                            viewModel.requestNewDID(purchase, CheckSubscriptionResultHandler(this))
                        }
                    })
                }
            }
        } else if (!WorldVoiceMail.appInstance()
                .isDIDMigrationRequired() && WorldVoiceMail.appInstance()
                .isPendingForCompleteMigration
        ) {
            migrateGreeting({
                WorldVoiceMail.appInstance().setPendingForCompleteMigration(false, "VoiceMailActivity")
                showMigrationConfirmationDialog(
                    MigrationConfirmationDialog.State.SUCCESS
                )
            })
        }
    }

    /**
     * Banner button: with no number it opens the subscription screen; otherwise it opens the setup
     * wizard, forced by userAction even if the number could not be fetched.
     */
    private fun checkSubscriptionAndSetupDiversionButton() {
        if (!WorldVoiceMail.appInstance().hasDid) {
            switchToSubscriptionScreen()
        } else {
            switchToVoiceMailSetupScreen(true)
        }
    }

    private fun migrateGreeting(onCompleteGreetingMigration: () -> Unit) {
        // Any earlier observer from this activity is removed first; the new one stays attached for
        // the activity's lifecycle, so each new emission of the active greeting runs the migration
        // path again.
        viewModel.currentActiveGreeting.removeObservers(this)
        viewModel.currentActiveGreeting.observe(this) { greeting ->
            migrateGreetingObserved(greeting, onCompleteGreetingMigration)
        }
    }

    private fun migrateGreetingObserved(greeting: Greeting?, onCompleteGreetingMigration: () -> Unit) {
        if (greeting != null) {
            // Only greeting type 2 is uploaded, from a local file path built from the greeting id;
            // other non-null types need no upload and complete at once.
            if (greeting.greeting_type == DatabaseContract.GREETING_CUSTOM_TYPE) {
                val greetingFilePath = String.format(ApplicationContract.getSavingGreetingFilePath(), greeting._id)
                if (File(greetingFilePath).exists()) {
                    UploadGreetingRequest(greetingFilePath) { status: BaseRequest.RequestStatuses, _: BaseResponse? -> migrateGreetingUploaded(onCompleteGreetingMigration, status) }
                } else {
                    // A missing file, like a failed upload, shows a prompt whose close still
                    // completes the migration, so the pending flag is cleared either way.
                    popUpPrompt(
                        getString(R.string.unable_to_migrate_custom_greeeting_title),
                        getString(R.string.unable_to_migrate_custom_greeeting_message)
                    ) { onCompleteGreetingMigration() }
                }
            } else {
                onCompleteGreetingMigration()
            }
        } else {
            onCompleteGreetingMigration()
        }
    }

    /**
     * Only Success completes silently; any other status, including null, shows the failure prompt
     * before completing.
     */
    private fun migrateGreetingUploaded(onCompleteGreetingMigration: () -> Unit, status: BaseRequest.RequestStatuses?) {
        if (status === BaseRequest.RequestStatuses.Success) {
            onCompleteGreetingMigration()
        } else {
            popUpPrompt(
                getString(R.string.unable_to_migrate_custom_greeeting_title),
                getString(R.string.unable_to_migrate_custom_greeeting_message)
            ) { onCompleteGreetingMigration() }
        }
    }

    /**
     * Skipped when the number could not be fetched.
     */
    private fun switchToVoiceMailDiversionMigration() {
        if (!WorldVoiceMail.appInstance().isUnableToFetchDID) {
            val intent = Intent(this, MigratingDiversionWizardActivity::class.java)
            startActivity(intent)
        }
    }

    private fun switchToSubscriptionScreen() {
        val intent = Intent(this, SubscriptionActivity::class.java)
        // Marks the subscription screen as opened from within the app.
        intent.putExtra("isLaunchedInApp", true)
        startActivity(intent)
    }

    /**
     * Automatic routing is suppressed when the number could not be fetched, but a user tap
     * (userAction true) opens the wizard anyway; both extras are passed as false.
     */
    private fun switchToVoiceMailSetupScreen(userAction: Boolean) {
        if (!WorldVoiceMail.appInstance().isUnableToFetchDID || userAction) {
            val intent = Intent(this, DiversionWizardActivity::class.java)
            intent.putExtra("initializationKey", false)
            intent.putExtra("notDisplayVerificationScreenAtLaunch", false)
            startActivity(intent)
        }
    }

    /**
     * A delete-mode launch only hides the list-specific items. Otherwise, thread mode with no
     * notified voicemail shows threads and clears the list fragment's notified voicemail, and
     * every other case shows the flat list; for example, thread mode on with a non-empty notified
     * id opens the flat list.
     */
    private fun handleDisplayScreen() {
        val currentIntent = intent
        isDeleteMode = currentIntent.getBooleanExtra("deletedmode", false)
        if (isDeleteMode) {
            hideSubMenu()
        } else {
            if (threadMode == true && (notifiedVoiceMailID == null || notifiedVoiceMailID!!.isEmpty())) {
                goThreadMode()
                getVoiceMailFragment()?.mNotifiedVoiceMail = null
            } else {
                getVoiceMailFragment()?.setTranscriptionPreviewVisibility(
                    isTranscriptionPreviewVisible
                )
                leaveThreadMode("")
            }
        }
    }

    /**
     * API 24 and up schedules contact-change checking and runs a one-off upload task, while older
     * versions start UpdateContactService; nothing happens without the contacts permission.
     */
    private fun registerHandlingContactChange() {
        if (userGrantedPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WorldVoiceMail.appInstance().scheduleToCheckContactChange()
                CheckAndUploadContactTask().execute()
            } else {
                val updateContactServiceIntent = Intent(this, UpdateContactService::class.java)
                startService(updateContactServiceIntent)
            }
        }
    }

    /**
     * Queried fresh on every read, so it reflects grants made after the activity started.
     */
    private val isReadContactPermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Shows the menu icon and screen title, clears the list's search query, swaps the thread
     * fragment into the container, and hides the list-only menu items, including the preview
     * toggle.
     */
    fun goThreadMode() {
        setDisplayNavigation(true, "")
        threadMode = true
        getVoiceMailFragment()?.setSearchQuery("")
        val threadFragment = getThreadFragment()
        if (threadFragment != null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                threadFragment
            ).commit()
        }
        hideSubMenu()
        showTranscriptionPreviewMenuItem?.isVisible = false
    }

    /**
     * Runs 100 ms after leaveThreadMode posts it and reads mDisplayName at that time, so a later
     * call inside the window changes the title it shows.
     */
    private val displayBackButton: Runnable = Runnable {
        setDisplayNavigation(false, mDisplayName) }
    private var mDisplayName = ""
    /**
     * A non-empty name (opening one contact's thread) collapses search and, after the delay, shows
     * the back button with that name as the title; null or empty restores the menu icon and screen
     * title. Either way, the list fragment replaces the container and the list menu items are
     * shown.
     */
    fun leaveThreadMode(displayName: String?) {
        if (displayName != null && !displayName.isEmpty()) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar?.collapseActionView()
            mDisplayName = displayName
            mHandler.postDelayed(displayBackButton, 100)
        } else {
            setDisplayNavigation(true, "")
        }
        threadMode = false
        val voiceMailFragment = getVoiceMailFragment()
        if (voiceMailFragment != null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                voiceMailFragment
            ).commit()
        }
        // Depends on onCreate having looked up the preview item before any resume.
        showTranscriptionPreviewMenuItem!!.isVisible = true
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.switchTodeleteMultipleMode)
            .isVisible = true
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.markAllAsRead).isVisible =
            true
    }

    /**
     * true gives the drawer menu icon, a hidden back button and the fixed screen title; false
     * removes the navigation icon, shows the back button and uses newTitle.
     */
    private fun setDisplayNavigation(isMenuButtonVisible: Boolean, newTitle: String?) {
        if (isMenuButtonVisible) {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_menu)
            findViewById<View>(R.id.button_back).visibility = View.GONE
            findViewById<TextView>(R.id.textView_title).text =
                getString(R.string.title_voicemails_screen)
        } else {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
            findViewById<View>(R.id.button_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView_title).text = newTitle
        }
    }

    /**
     * Checks in order: close the drawer, collapse search, leave delete mode by relaunching, return
     * from threads to the flat list when the stored preference is flat, go from a phone-number
     * search back to threads, and otherwise finish.
     */
    override fun onBackPressed() {
        if (drawer?.isDrawerOpen == true) {
            drawer?.closeDrawer()
        } else if (findViewById<Toolbar>(R.id.toolbar).hasExpandedActionView()) {
            searchView?.isIconified = false
            findViewById<Toolbar>(R.id.toolbar).collapseActionView()
        } else if (isDeleteMode) {
            goBackVoiceMailScreen()
        } else if (threadMode == true && isThreadModeDefault == false) {
            leaveThreadMode("")
        } else {
            if (getVoiceMailFragment()?.isInSearchPhoneNumberMode() == true) {
                goThreadMode()
            } else {
                finish()
            }
        }
    }

    /**
     * Starting a fresh instance without the deletedmode extra, then finishing this one, leaves
     * delete mode.
     */
    private fun goBackVoiceMailScreen() {
        startActivity(Intent(this, VoiceMailActivity::class.java))
        finish()
    }

    private fun setStrictMode() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean { // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_voicemail, menu)
        return true
    }

    /**
     * Called by the fragment on each selection change. The title shows the count, so 3 selected
     * formats the label with 3, and the delete button is enabled only for counts above 0.
     */
    override fun onUpdateSelectedVoiceMailToDelete(selectedCount: Int) {
        val textViewTitle = findViewById<TextView>(R.id.textView_title)
        textViewTitle.text = java.lang.String.format(countOfSelectedItemToDeleteLabel, selectedCount)
        setEnableConfirmDeleteButton(selectedCount > 0)
    }
}
