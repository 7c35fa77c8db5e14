/*
 * Runs a multi-step wizard that moves call diversion to a newly fetched number. On creation it
 * fetches the DID and refreshes the diversion lookup files when the server is reachable. It then
 * loads or builds the operator's activation info and navigates from the loading screen to the step
 * that matches the saved undivert and divert progress flags. Activation info lives on the view
 * model and is also cached as JSON in app storage, so later launches can skip the lookup. The
 * cancel button doubles as a Later or Done button, and isButtonDoneEnabled decides whether it
 * leaves the wizard or jumps to verification.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.extensions.openWebPage
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.downloadMccMncListFile
import com.dalvidex.droidvoicemail.utils.downloadNetworkConfigurationFile
import com.dalvidex.droidvoicemail.utils.downloadSupportedNetworkFile
import com.dalvidex.droidvoicemail.utils.hasServerConnected
import com.dalvidex.droidvoicemail.utils.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MigratingDiversionWizardActivity : BaseActivity() {

    /**
     * Holds the current activation info, which is read by moveToNextScreen and
     * logMigrationResultEvent and replaced by loadingDiversionInfo and
     * initializeUserMobileProviderNetworkSettings.
     */
    lateinit var mViewModel: DiversionWizardActivityViewModel
    private lateinit var host: NavHostFragment
    private lateinit var navHostController: NavController
    /**
     * Set by retrieveDiversionActivationInfo to the matched supported operator, or to an empty
     * string when nothing matched.
     */
    private var networkProviderName = ""
    /**
     * Comes from the launching intent's INITIALIZING_APPLICATION extra and is false when the
     * intent or the extra is missing.
     */
    var isInitializingApplication = false
    /**
     * When true, the cancel button advances to verification and back press does nothing; only
     * setLaterButtonVisible and setDoneButtonVisible change it after construction.
     */
    var isButtonDoneEnabled = false

    companion object {
        /**
         * Intent extra key read in onCreate to fill isInitializingApplication.
         */
        const val INITIALIZING_APPLICATION = "initializing_application"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isInitializingApplication = intent?.extras?.getBoolean(INITIALIZING_APPLICATION) ?: false

        setContentView(R.layout.activity_migrating_diversion_wizard)

        mViewModel =
            ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)

        setSupportActionBar(findViewById(R.id.toolbar))

        host =
            supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        navHostController = host.navController

        // Sets the visibility of the cancel and support buttons for each destination. Unlisted
        // destinations, and the support button on the call forwarding notification screen, keep
        // whatever visibility they already had.
        navHostController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.callToSetupFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                    findViewById<Button>(R.id.button_support).visibility = (View.VISIBLE)
                }
                R.id.voiceMailSetupSingleCodeFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                    findViewById<Button>(R.id.button_support).visibility = (View.VISIBLE)
                }
                R.id.setupMobileNetworkProviderDoubleCodeFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                    findViewById<Button>(R.id.button_support).visibility = (View.VISIBLE)
                }
                R.id.setupMobileNetworkProviderTripleCodeFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                    findViewById<Button>(R.id.button_support).visibility = (View.VISIBLE)
                }
                R.id.callForwardingNotificationFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                }
                R.id.getStartedFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.VISIBLE)
                    findViewById<Button>(R.id.button_support).visibility = (View.GONE)
                }
                R.id.verifyingMigratingDiversionFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = (View.GONE)
                    findViewById<Button>(R.id.button_support).visibility = (View.GONE)
                }
                else -> {
                }
            }
        }

        // Cancel leaves the wizard unless a fragment has switched the button into Done mode, in
        // which case it moves to the verification step instead.
        findViewById<Button>(R.id.button_cancel).setOnClickListener {
            if (isButtonDoneEnabled) {
                moveToVerifyingMigratingDiversionScreen()
                return@setOnClickListener
            }
            goBackToMainScreen()
        }
        findViewById<Button>(R.id.button_support).setOnClickListener {
            // Opens the FAQ section on call diversion.
            this.openWebPage("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion")
        }
        // Starts the fetch and load chain; the first wizard step is shown only after this chain
        // reaches moveToNextScreen.
        fetchingDIDFromIO()
    }

    /**
     * Records that the user declined migration before leaving. CLEAR_TOP brings an existing
     * VoiceMailActivity in the task forward and drops the screens above it, then this activity
     * finishes.
     */
    private fun goBackToMainScreen() {
        WorldVoiceMail.appInstance().userRefuseToMigratingDID = true

        val intent = Intent(this, VoiceMailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        startActivity(intent)
        finish()
    }

    /**
     * On success, stores the fetched number and continues. On failure, continues only if a locally
     * cached number exists; otherwise it shows a prompt whose OK button closes the activity and
     * flags that the DID could not be fetched.
     */
    private fun fetchingDIDFromIO() {
        mViewModel.getDalvidexDID({ dalvidexPhoneNumber ->
            WorldVoiceMail.appInstance().dalvidexDID = dalvidexPhoneNumber
            fetchingDiversionInfoFromFirebase()
        }, { error ->
            // Failed to get DID from IO, try to get cached DID in user local storage
            if (WorldVoiceMail.appInstance().dalvidexPhoneNumber.isNullOrBlank()) {
                popUpPrompt(
                    getString(R.string.unable_to_fetch_did_title_migrating_diversion),
                    getString(R.string.unable_to_fetch_did_message),
                    onUserClickOK = {
                        finish()
                    })
                WorldVoiceMail.appInstance().isUnableToFetchDID = true
            } else {
                fetchingDiversionInfoFromFirebase()
            }
        })
    }

    private fun fetchingDiversionInfoFromFirebase() {
        // When the server is reachable, three files are downloaded in sequence, each started from
        // the previous one's success callback, and diversion info is loaded after the last.
        // Offline, loading works from whatever files are already stored.
        WorldVoiceMail.appInstance().hasServerConnected(this) {
            if (it) {
                lifecycleScope.launch(Dispatchers.IO) {
                    downloadMccMncListFile(
                        {
                            downloadNetworkConfigurationFile(
                                {
                                    downloadSupportedNetworkFile(
                                        {
                                            log("update diversion files successfully")
                                            loadingDiversionInfo()
                                        }, this@MigratingDiversionWizardActivity
                                    )
                                }, this@MigratingDiversionWizardActivity
                            )
                        }, this@MigratingDiversionWizardActivity
                    )
                }
            } else {
                loadingDiversionInfo()
            }
        }
    }

    /**
     * Picks the navigation action from the current destination to verification. The double-code
     * and triple-code screens use their own actions, and every other destination uses the
     * call-to-setup action.
     */
    private fun moveToVerifyingMigratingDiversionScreen() {
        when (navHostController.currentDestination?.id) {
            R.id.setupMobileNetworkProviderDoubleCodeFragment -> {
                navHostController.navigate(
                    SetupMobileNetworkProviderDoubleCodeFragmentDirections
                        .actionSetupMobileNetworkProviderDoubleCodeFragmentToVerifyingMigratingDiversionFragmentDest()
                )
            }
            R.id.setupMobileNetworkProviderTripleCodeFragment -> {
                navHostController.navigate(
                    SetupMobileNetworkProviderTripleCodeFragmentDirections
                        .actionSetupMobileNetworkProviderTripleCodeFragmentToVerifyingMigratingDiversionFragmentDest()
                )
            }
            else -> {
                navHostController.navigate(
                    CallToSetupFragmentDirections.actionCallToSetupFragmentToVerifyingMigratingDiversionFragmentDest()
                )
            }
        }
    }

    /**
     * Reads the cached activation info on the IO dispatcher, then on the main thread either
     * navigates at once if it has settings, or first builds it from the selected operator. A
     * missing or blank cache and parsed data without settings all take the second path.
     */
    internal fun loadingDiversionInfo() {
        lifecycleScope.launch(Dispatchers.IO) {
            val savedActivationInfo = loadSavedDiversionActivationInfo()
            mViewModel.activationInfo = savedActivationInfo
            withContext(Dispatchers.Main) {
                if (mViewModel.activationInfo?.settings != null) {
                    moveToNextScreen()
                } else {
                    val providerName =
                        WorldVoiceMail.appInstance().retrieveSelectedNetworkOperator()
                    initializeUserMobileProviderNetworkSettings(
                        providerName,
                        null,
                        onFinishInitializing = {
                            moveToNextScreen()
                        })
                }
            }
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Removed from mHandler in onStop so that a pending move does not run after the activity has
     * stopped.
     */
    private val moveToNextScreenAfterCheckMobileNetworkProvider = Runnable {
        moveToNextScreen()
    }

    /**
     * Reports the migration outcome using the activation info's name as the provider, or an empty
     * name when no info is loaded.
     */
    fun logMigrationResultEvent(isMigrationSuccess: Boolean) {
        val activationInfo = mViewModel.activationInfo
        val provider = activationInfo?.name ?: ""
        mViewModel.logEventUserMigrate(provider, isMigrationSuccess)
    }

    /**
     * Relabels the shared cancel button as Later and returns it to leave-the-wizard mode; the flag
     * resets even when the button is hidden.
     */
    fun setLaterButtonVisible(isVisible: Boolean) {
        findViewById<Button>(R.id.button_cancel).text = getString(R.string.label_button_later)
        findViewById<Button>(R.id.button_cancel).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        isButtonDoneEnabled = false
    }

    /**
     * Relabels the shared cancel button as Done, so that pressing it goes to verification and back
     * press is ignored; the flag is set even when the button is hidden.
     */
    fun setDoneButtonVisible(isVisible: Boolean) {
        findViewById<Button>(R.id.button_cancel).text = getString(R.string.label_button_done)
        findViewById<Button>(R.id.button_cancel).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        isButtonDoneEnabled = true
    }

    /**
     * Returns null for a missing or blank stored string; otherwise it parses the JSON written by
     * saveDiversionActivationInfo, and Gson throws if that text is malformed.
     */
    private fun loadSavedDiversionActivationInfo(): DiversionCodeEntity? {
        val infoString = WorldVoiceMail.appInstance().diversionActivationInfoRawData
        if (infoString.isNullOrBlank())
            return null
        return Gson().fromJson(infoString, DiversionCodeEntity::class.java)
    }

    /**
     * Cancels any pending move and lets a visible done fragment record its pending-confirmation
     * flag before the activity stops.
     */
    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(moveToNextScreenAfterCheckMobileNetworkProvider)
        val currentFragment = this.getVisibleFragment()
        if (currentFragment is VerifyingMigratingDiversionDoneFragment) {
            currentFragment.checkAndSetPendingForConfirmationFlagBeforeLeaving()
        }
    }

    /**
     * Chooses the first step from two progress flags. If undivert is not done, it goes to Get
     * Started; if undivert is done but divert is not, it goes to the setup screen for divMethod;
     * if both are done, it goes to verification. For example, undivert true, divert false and
     * divMethod "code2" opens the double-code screen with the activation info. Any unrecognised
     * divMethod goes to call-to-setup, and a null activationInfo navigates nowhere.
     */
    internal fun moveToNextScreen() {
        log("isMigratingDIDUndivertStepSuccessful " + WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful)
        var directions:NavDirections? = null
        mViewModel.activationInfo?.let { activationInfo ->
            directions = if(!WorldVoiceMail.appInstance().isMigratingDIDUndivertStepSuccessful) {
                LoadingFragmentDirections.actionLoadingFragmentToGetStartedFragmentDest()
            } else {
                if(!WorldVoiceMail.appInstance().isMigratingDIDDivertStepSuccessful) {
                    when (activationInfo.settings.divMethod) {
                        "code1" -> {
                            LoadingFragmentDirections.actionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment(
                                activationInfo
                            )
                        }
                        "code2" -> {
                            LoadingFragmentDirections.actionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
                                activationInfo
                            )
                        }
                        "code3" -> {
                            LoadingFragmentDirections.actionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment(
                                activationInfo
                            )
                        }
                        else -> {
                            LoadingFragmentDirections.actionLoadingFragmentToCallToSetupFragment(
                                activationInfo
                            )
                        }
                    }
                } else {
                    LoadingFragmentDirections.actionLoadingFragmentToVerifyingMigratingDiversionFragmentDest()
                }
            }
            // Every action here starts from the loading fragment, so Navigation rejects it unless
            // that fragment is the current destination.
            navHostController.navigate(directions!!)
        }
    }

    /**
     * Uses the given info or, when it is null, looks it up by operator name on the IO dispatcher.
     * The result, including null, replaces the view model's info. A non-null result is cached as
     * JSON, and the callback then runs on the main thread.
     */
    internal fun initializeUserMobileProviderNetworkSettings(
        networkProviderName: String,
        diversionActivationInfo: DiversionCodeEntity?,
        onFinishInitializing: () -> Unit,
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            log("Selected operator name " + networkProviderName)

            var activationInfo = diversionActivationInfo
            if (activationInfo == null) {
                activationInfo =
                    retrieveDiversionActivationInfo(networkProviderName)
            }
            mViewModel.activationInfo = activationInfo
            activationInfo?.let {
                // Keep a cached copy of the diversion info
                saveDiversionActivationInfo(it)
            }
            log(
                "initializeCheckingUserMobileProviderNetwork " + activationInfo?.settings?.networkDisplay
            )
            withContext(Dispatchers.Main) {
                onFinishInitializing()
            }
        }
    }

    /**
     * Serializes the entity to JSON and stores it so that loadSavedDiversionActivationInfo can
     * restore it on a later launch.
     */
    internal fun saveDiversionActivationInfo(activationInfo: DiversionCodeEntity) {
        val dataString = Gson().toJson(activationInfo, DiversionCodeEntity::class.java)
        WorldVoiceMail.appInstance()
            .saveDiversionActivationInfoRawData(dataString)
    }

    /**
     * A blank operator name is resolved from an operator code: the custom code if one is set, else
     * the detected code when the advanced wizard is on, else a fixed default. That code is then
     * mapped to a name. An unsupported operator falls back to the generic network entry. The
     * result is null when the resolved name is still blank or when no configuration name is found.
     */
    internal fun retrieveDiversionActivationInfo(initialOperatorName: String): DiversionCodeEntity? {
        var operatorName = initialOperatorName
        if (initialOperatorName.isBlank()) {
            var networkOperatorCode = WorldVoiceMail.appInstance().customNetworkOperatorCode
            if (networkOperatorCode.isEmpty()) {
                // With the advanced diversion wizard enabled, detect the mobile network operator code;
                // otherwise fall back to the default operator code
                networkOperatorCode =
                    if (WorldVoiceMail.appInstance().isEnableAdvancedDiversionWizard) {
                        Utils.getNetworkOperatorCode()
                    } else {
                        "50502"
                    }
            }
            operatorName =
                Utils.lookupNetworkOperatorName(networkOperatorCode)
        }
        var supportedNetworkInfo =
            Utils.lookupSupportedNetworkInfoBasedOnOperator(operatorName)
        if (supportedNetworkInfo == null) {
            supportedNetworkInfo =
                Utils.lookupSupportedNetworkInfoBasedOnOperator(
                    WorldVoiceMail.appInstance().getString(R.string.generic_network_name)
                )
        }
        networkProviderName = supportedNetworkInfo?.operator ?: ""
        return if (operatorName.isNotBlank()) {
            supportedNetworkInfo?.configuration_name?.let {
                Utils.lookupDiversionActivationInfo(it)
            }
        } else {
            null
        }
    }

    /**
     * Each time the activity resumes, a visible done fragment is asked to verify the test call.
     */
    override fun onResume() {
        super.onResume()

        val currentFragment = this.getVisibleFragment()
        if (currentFragment is VerifyingMigratingDiversionDoneFragment) {
            currentFragment.verifyingTestingCall()
        }
    }

    /**
     * Opens the same FAQ link as the support button, but through an explicit ACTION_VIEW intent
     * rather than openWebPage.
     */
    fun openHelpPage() {
        val mIntent = Intent(Intent.ACTION_VIEW)
        mIntent.data = Uri.parse("https://vendor.example/guide/docs/world-voicemail/faq#calldiversion")
        startActivity(mIntent)
    }

    /**
     * In Done mode the back press is ignored. Otherwise it behaves like cancel: it marks the
     * refusal and returns to the main screen.
     */
    override fun onBackPressed() {
        if(!isButtonDoneEnabled) goBackToMainScreen()
    }
}
