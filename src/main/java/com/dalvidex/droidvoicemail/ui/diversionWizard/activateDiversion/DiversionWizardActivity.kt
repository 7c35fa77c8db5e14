/*
 * Runs the call-diversion setup wizard. It picks the start screen from the launch extras and
 * requests a DID. On first run it resolves the user's network operator straight to activation
 * info. Otherwise it refreshes the operator, network and supported-network files, then restores
 * saved activation info. Finally it moves from the loading screen to the get-started or
 * call-forwarding notification screen. The current activation info lives in
 * mViewModel.activationInfo and is written to app storage as Gson JSON after each change, so a
 * later launch can restore it. One destination listener sets the Cancel, Configure and Support
 * buttons for each screen. The Cancel handler reads the current destination, isInitializingApp and
 * isEnabledDoneButton to decide whether to leave, finish, advance or step back. A provider chosen
 * in the configure screen comes back through onActivityResult, which sends the current code screen
 * to the one that matches the new divMethod.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.google.gson.Gson
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail.appInstance
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.data.SupportedNetworkInfo
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.diversionWizard.configureServiceProvider.ConfigureServiceProviderActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import com.dalvidex.droidvoicemail.utils.hasServerConnected
import com.dalvidex.droidvoicemail.utils.downloadMccMncListFile
import com.dalvidex.droidvoicemail.utils.downloadNetworkConfigurationFile
import com.dalvidex.droidvoicemail.utils.downloadSupportedNetworkFile
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.extensions.openWebPage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The non-private members (moveToNextScreen, enableDoneButton, setCancelButtonVisibility,
 * logVerifyingDiversionActivationEvent and the two launch flags) are the ones reachable from
 * outside this class; everything else is driven from onCreate, the button handlers and
 * onActivityResult.
 */
class DiversionWizardActivity : BaseActivity() {

    /**
     * Scoped to this activity through ViewModelProvider, so activationInfo survives configuration
     * changes while the activity stays alive.
     */
    lateinit var mViewModel: DiversionWizardActivityViewModel
    /**
     * Starts false and is only ever set to true by enableDoneButton; it switches Cancel from
     * stepping back in the wizard to finishing it.
     */
    private var isEnabledDoneButton = false
    /**
     * Operator name from the last supported-network lookup in retrieveDiversionActivationInfo, or
     * empty when no network matched.
     */
    private var networkProviderName = ""
    /**
     * Bound to the main looper, so posted runnables run on the UI thread after the current
     * main-thread work; onStop removes the pending navigation runnable.
     */
    private val mHandler : Handler = Handler(Looper.getMainLooper())
    /**
     * The graph is inflated in code rather than from the layout so its start destination can be
     * chosen before it is attached to the controller.
     */
    private lateinit var navGraph : NavGraph
    private lateinit var navHostController : NavController
    private lateinit var  host: NavHostFragment

    /**
     * Defaults to true unless the launch intent says otherwise; when true, Cancel is hidden on the
     * code screens and loadingData skips the file refresh.
     */
    var isInitializingApp = true
    /**
     * Defaults to true; only a false value can make the verification screen the start destination.
     */
    var notDisplayVerificationScreenAtLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diversion_wizard)

        mViewModel = ViewModelProvider(this).get(DiversionWizardActivityViewModel::class.java)

        this.setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        // The extra must hold a Boolean; any other type stored under this key makes the cast throw
        // ClassCastException.
        intent?.extras?.get(INITIALIZATION_KEY)?.let {
            isInitializingApp = it as Boolean
        }
        intent?.extras?.get(NOT_DISPLAY_VERIFICATION_SCREEN_AT_LAUNCH)?.let {
            notDisplayVerificationScreenAtLaunch = it as Boolean
        }

        host = supportFragmentManager
            .findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment

        navHostController = host.navController
        val navInflater = navHostController.navInflater
        navGraph = navInflater.inflate(R.navigation.diversion_wizard_navigation)
        // The verification screen starts the wizard only when an activation is pending and the
        // caller passed false for NOT_DISPLAY_VERIFICATION_SCREEN_AT_LAUNCH; for example, pending
        // with the flag absent (default true) still starts on loadingFragment.
        navGraph.setStartDestination(if (appInstance().isPendingForCompleteActivation && !notDisplayVerificationScreenAtLaunch ) R.id.verifyingActivatingDiversionSuccessful else R.id.loadingFragment)
        // Assigning the graph here, after setStartDestination, is what makes the chosen start
        // screen take effect.
        navHostController.graph = navGraph

        // Destinations not listed leave the buttons as the previous screen set them;
        // loadingFragment, for instance, only hides Configure.
        navHostController.addOnDestinationChangedListener { controller, destination, arguments ->
            when (destination.id) {
                R.id.getStartedFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = if(isInitializingApp) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.VISIBLE
                    findViewById<Button>(R.id.button_support).visibility = View.GONE
                }
                R.id.setupMobileNetworkProviderTripleCodeFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = if(isInitializingApp) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                    findViewById<Button>(R.id.button_support).visibility = View.VISIBLE
                }
                R.id.diversionCodeDoneScreenFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = View.GONE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                    findViewById<Button>(R.id.button_support).visibility = View.GONE
                }
                R.id.verifyingActivatingDiversionSuccessful -> {
                    findViewById<Button>(R.id.button_cancel).visibility = View.VISIBLE
                    // Relabels Cancel as Skip; enableDoneButton may later relabel it as Done.
                    findViewById<Button>(R.id.button_cancel).text = getString(R.string.label_button_skip)
                }
                R.id.loadingFragment -> {
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                }
                R.id.voiceMailSetupSingleCodeFragmentDest -> {
                    findViewById<Button>(R.id.button_cancel).visibility = if(isInitializingApp) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                    findViewById<Button>(R.id.button_support).visibility = View.VISIBLE
                }
                R.id.callForwardingNotificationFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                }
                R.id.callToSetupFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = if(isInitializingApp) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                    findViewById<Button>(R.id.button_support).visibility = View.VISIBLE
                }
                R.id.setupMobileNetworkProviderDoubleCodeFragment -> {
                    findViewById<Button>(R.id.button_cancel).visibility = if(isInitializingApp) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.button_configure).visibility = View.GONE
                    findViewById<Button>(R.id.button_support).visibility = View.VISIBLE
                }
            }
        }

        findViewById<Button>(R.id.button_cancel).setOnClickListener {
            // The refusal flag is saved on any Cancel press while voicemail diversion is not
            // enabled, whichever screen is showing.
            if(!appInstance().isEnabledVoiceMailDiversion()) {
                appInstance().saveFlagUserRefuseSetupDiversion(true)
            }
            // Leaving from the get-started or notification screen brings VoiceMailActivity
            // forward; CLEAR_TOP drops any activities stacked above an existing instance.
            if(navHostController.currentDestination?.id == R.id.getStartedFragmentDest || navHostController.currentDestination?.id == R.id.callForwardingNotificationFragment) {
                val resultIntent = Intent(this, VoiceMailActivity::class.java)
                resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                startActivity(resultIntent)
                finish()
                return@setOnClickListener
            } else if(navHostController.currentDestination?.id == R.id.verifyingActivatingDiversionSuccessful && !isInitializingApp) {
                appInstance().setPendingForCompleteActivation(false)
                finish()
                return@setOnClickListener
            } else {
                if(isEnabledDoneButton) {
                    // During first run, skipping verification also clears the pending flag and
                    // logs the skip before the wizard continues.
                    if(navHostController.currentDestination?.id == R.id.verifyingActivatingDiversionSuccessful && isInitializingApp) {
                        appInstance().setPendingForCompleteActivation(false)
                        appInstance().sendLogToServer("User skips the diversion activation verification", "INFO", true)
                    }

                    // Outside first run, Done always returns to VoiceMailActivity rather than
                    // moving to another wizard screen.
                    if(!isInitializingApp) {
                        val resultIntent = Intent(this, VoiceMailActivity::class.java)
                        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        startActivity(resultIntent)
                        finish()
                        return@setOnClickListener
                    }

                    // First run with Done enabled: moves on to the verifying or done screen
                    // through moveToNextScreen.
                    moveToNextScreen()
                } else {
                    // Before Done is enabled, Cancel steps back one wizard screen, since system
                    // back is disabled in onBackPressed.
                    navHostController.popBackStack()
                }
            }
        }
        findViewById<Button>(R.id.button_configure).setOnClickListener {
            val intent = Intent(this, ConfigureServiceProviderActivity::class.java)
            // The chosen provider comes back in onActivityResult under this request code.
            startActivityForResult(intent, CHANGE_MOBILE_NETWORK_PROVIDER_FLAG )
        }
        findViewById<Button>(R.id.button_support).setOnClickListener {
            val url = "https://support.example/guide/docs/world-voicemail/faq#calldiversion"
            // Opens the diversion help page through the openWebPage extension.
            openWebPage(url)
        }

        // Loading starts only after the DID request settles, so the screen stays on its start
        // destination until one of these callbacks runs.
        mViewModel.getDalvidexDID(
            onRefreshDalvidexDIDSuccess = {
                appInstance().setDalvidexDID(it)
                loadingData()
            },
            onRefreshDalvidexDIDFail = {
                if(appInstance().dalvidexPhoneNumber.isNullOrBlank()) {
                    // With no stored phone number the wizard cannot continue; the prompt's OK
                    // closes the activity, and loadingData is never called.
                    popUpPrompt(
                        title = getString(R.string.unable_to_fetch_did_title_setup_voicemail_diversion),
                        message = getString(R.string.unable_to_fetch_did_message),
                        onUserClickOK = {
                            finish()
                        }
                    )
                    // Marks the DID fetch as failed for the rest of the app.
                    appInstance().isUnableToFetchDID = true
                } else {
                    // An existing phone number is enough to continue, so loading goes ahead even
                    // though the refresh failed.
                    loadingData()
                }
            }
        )

        val operatorName = appInstance().retrieveSelectedNetworkOperator()
        // Logs the stored operator choice next to the operator code and name reported by Utils.
        appInstance().sendLogToServer("User selected service provider: $operatorName - Network Operator code: ${Utils.getNetworkOperatorCode()}- Network Operator name: ${Utils.getNetWorkOperatorName()}", "INFO", true)
    }

    /**
     * Chooses the loading path: first run resolves the operator directly, while later runs refresh
     * the configuration files first when the server is reachable.
     */
    private fun loadingData() {
        if(isInitializingApp) {
            val selectedOperatorName = appInstance().retrieveSelectedNetworkOperator()

            // Passing null forces a lookup from the operator name rather than reusing a given
            // entity.
            initializeUserMobileProviderNetworkSettings(selectedOperatorName, null) {
                // Posting the stored Runnable, even with zero delay, lets onStop cancel it, so no
                // navigation starts after the activity has stopped.
                mHandler.postDelayed(moveToNextScreenAfterCheckMobileNetworkProvider, 0)
            }
            // Log event here
            val activationInfoName = mViewModel.activationInfo?.name ?: ""
            // Uses an empty name when no activation info is set.
            mViewModel.logEventUserOpenDiversionWizard(activationInfoName)
        } else {
            appInstance().hasServerConnected(this) { isConnected ->
                if (isConnected) {
                    // The three downloads are chained: each starts from the success callback of
                    // the one before, and loadingScreen runs only from the last one.
                    lifecycleScope.launch(Dispatchers.IO) {
                        downloadMccMncListFile(
                            {
                                downloadNetworkConfigurationFile(
                                    {
                                        downloadSupportedNetworkFile(
                                            {
                                                log("update diversion files successfully")
                                                loadingScreen()
                                            },
                                            this@DiversionWizardActivity
                                        )
                                    },
                                    this@DiversionWizardActivity
                                )
                            },
                            this@DiversionWizardActivity
                        )
                    }
                } else {
                    // Without a server connection the wizard goes on with the files already
                    // stored.
                    loadingScreen()
                }
            }
        }
    }

    /**
     * Kept in a field so the same instance can be both posted and removed by mHandler.
     */
    private val moveToNextScreenAfterCheckMobileNetworkProvider = Runnable {
        moveToGetStartedScreen()
    }

    /**
     * Restores the saved activation info and refreshes it on the IO dispatcher, persisting any
     * refreshed copy, then switches to Main to navigate and log.
     */
    private fun loadingScreen() {
        lifecycleScope.launch(Dispatchers.IO) {
            mViewModel.activationInfo = loadSavedDiversionActivationInfo()
            val activationInfo = updateDiversionCode(mViewModel.activationInfo)

            if (activationInfo != null) {
                mViewModel.activationInfo = activationInfo
                saveDiversionActivationInfo(activationInfo)
            }

            withContext(Dispatchers.Main) {
                // Also true when nothing was saved at all; then the info is resolved from the
                // selected operator before choosing a screen.
                if (mViewModel.activationInfo?.settings == null) {
                    initializeUserMobileProviderNetworkSettings(
                        appInstance().retrieveSelectedNetworkOperator(), null
                    ) {
                        checkAndDisplayScreenTypes()
                    }
                } else {
                    checkAndDisplayScreenTypes()
                }

                // Log event here
                val activationInfoName = mViewModel.activationInfo?.name ?: ""
                mViewModel.logEventUserOpenDiversionWizard(activationInfoName)
            }
        }
    }

    /**
     * Returns a freshly looked-up entity only when a refresh is needed, or null to mean "keep what
     * is held". Example: codes [isExcludingCountryCode=true, isExcludingCountryCode=null] triggers
     * a lookup by name on the second code; an empty codes list, null settings or null input all
     * return null.
     */
    private fun updateDiversionCode(activationInfo: DiversionCodeEntity?): DiversionCodeEntity? {
        if (activationInfo != null) {
            // A saved entity with null settings or codes is left as is here; only
            // entities with at least one code whose isExcludingCountryCode is null are
            // re-looked-up by name, so older saved data without that field gets refreshed while
            // newer data is kept as is.
            for (code in activationInfo.settings?.codes ?: return null) {
                if (code.isExcludingCountryCode == null) {
                    return Utils.lookupDiversionActivationInfo(activationInfo.name)
                }
            }
        }
        return null
    }
    
    /**
     * From the double- or triple-code screens, allowSelfVerification values "Yes" or "Unsure" lead
     * to the verifying screen and any other value leads to the done screen. Every other current
     * destination takes the verifying-to-done action.
     */
    internal fun moveToNextScreen() {

        val nextScreen = when (navHostController.currentDestination?.id) {
            R.id.setupMobileNetworkProviderDoubleCodeFragment -> {
                if (mViewModel.activationInfo?.settings?.allowSelfVerification == "Yes" || mViewModel.activationInfo?.settings?.allowSelfVerification == "Unsure") {
                    SetupMobileNetworkProviderDoubleCodeFragmentDirections.actionSetupMobileNetworkProviderDoubleCodeFragmentToVerifyingActivatingDiversionSuccessfulFragmentDest()
                } else {
                    SetupMobileNetworkProviderDoubleCodeFragmentDirections.actionSetupMobileNetworkProviderDoubleCodeFragmentToDiversionCodeDoneScreenFragmentDest()
                }
            }

            R.id.setupMobileNetworkProviderTripleCodeFragment -> {
                if (mViewModel.activationInfo?.settings?.allowSelfVerification == "Yes" || mViewModel.activationInfo?.settings?.allowSelfVerification == "Unsure") {
                    SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToVerifyingActivatingDiversionSuccessfulFragmentDest()
                } else {
                    SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToDiversionCodeDoneScreenFragmentDest()
                }
            }

            else -> VerifyingActivatingDiversionSuccessfulDirections.actionVerifyingActivatingDiversionSuccessfulToDiversionCodeDoneScreenFragmentDest()
        }

        // Navigation is posted to the UI thread so this method can be called from any thread.
        runOnUiThread { navHostController.navigate(nextScreen) }
    }

    /**
     * Runs its body only once; later calls do nothing because the flag is never cleared.
     */
    fun enableDoneButton() {
        if(!isEnabledDoneButton) {
            isEnabledDoneButton = true
            runOnUiThread{
                findViewById<Button>(R.id.button_cancel).text = getString(R.string.label_button_done)
            }
        }
    }

    /**
     * Navigates only when activation info exists and the wizard is still on loadingFragment, so
     * repeated calls, or calls made after leaving loading, do nothing; with null info the loading
     * screen stays.
     */
    private fun moveToGetStartedScreen() {
        if(mViewModel.activationInfo != null) {
            val getStartedScreen = LoadingFragmentDirections
                .actionLoadingFragmentToGetStartedFragmentDest()

            if (navHostController.currentDestination?.id == R.id.loadingFragment) {
                navHostController.navigate(getStartedScreen)
            }
        }
    }

    /**
     * Diversion not yet enabled leads to get-started; already enabled leads to the call-forwarding
     * notification, which receives the activation info, but only from loadingFragment.
     */
    private fun checkAndDisplayScreenTypes() {
        // Determine the next screen to navigate based on screen type
        if(!appInstance().isEnabledVoiceMailDiversion()) {
            moveToGetStartedScreen()
        }
        else
        {
            mViewModel.activationInfo?.let { activationInfo ->
                if (navHostController.currentDestination?.id == R.id.loadingFragment) {
                    val callForwardingNotificationScreen = LoadingFragmentDirections
                        .actionLoadingFragmentToCallForwardingNotificationFragment(
                            activationInfo
                        )
                    navHostController.navigate(callForwardingNotificationScreen)
                }
            }
        }
    }

    /**
     * Back is disabled; leaving or stepping back goes through the Cancel button handler instead.
     */
    override fun onBackPressed() {
        // No op
    }

    fun setCancelButtonVisibility(isVisible: Boolean) {
        findViewById<Button>(R.id.button_cancel).visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Returns null for missing or blank stored data; otherwise parses the JSON that
     * saveDiversionActivationInfo wrote, and Gson throws JsonSyntaxException if that text is
     * malformed.
     */
    private fun loadSavedDiversionActivationInfo() : DiversionCodeEntity? {
        val savedDivertActivationInfo = appInstance().getDiversionActivationInfoRawData()

        if(!savedDivertActivationInfo.isNullOrBlank()) {
            val gson = Gson()
            val savedActivationInfo = gson.fromJson(savedDivertActivationInfo, DiversionCodeEntity::class.java)

            return savedActivationInfo
        }

        return null
    }

    override fun onStop() {
        super.onStop()
        // Drops a navigation posted before stop; nothing re-posts it when the activity restarts.
        mHandler.removeCallbacks(moveToNextScreenAfterCheckMobileNetworkProvider)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // The provider name arrives as the result's data Uri; with no Uri, toString on the
            // null value yields the text "null", which then goes through the name lookup like any
            // other value.
            val selectedNetworkProvider : String = data?.data.toString()
            val diversionInfoName = Utils.getConfigurationNameFromBasedOnPrimaryNetworkName(selectedNetworkProvider)
            // An unknown provider leaves the current activation info and screen untouched.
            if(diversionInfoName == null) {
                return
            }

            // The new info replaces the old and is persisted before routing, so a later relaunch
            // restores the latest choice.
            mViewModel.activationInfo = Utils.lookupDiversionActivationInfo(diversionInfoName)
            mViewModel.activationInfo?.let {
                saveDiversionActivationInfo(it)
                handleReturnEventFromConfigureNetworkProviderScreen(selectedNetworkProvider, it)
            }
        }
    }

    /**
     * Routes by the current screen. From loading it re-initializes with the given info, so no
     * operator lookup runs. From a code or call screen it moves to the screen for the new
     * divMethod. On other screens the new info is only saved.
     */
    private fun handleReturnEventFromConfigureNetworkProviderScreen(selectedNetworkProvider: String, diversionActivationInfo: DiversionCodeEntity) {
        when (navHostController.currentDestination?.id) {
            R.id.loadingFragment -> {
                initializeUserMobileProviderNetworkSettings(selectedNetworkProvider,diversionActivationInfo) {
                    mHandler.postDelayed(moveToNextScreenAfterCheckMobileNetworkProvider, 0)
                }
            }

            R.id.voiceMailSetupSingleCodeFragmentDest -> {
                handleNextScreenFromSingleCodeScreen(diversionActivationInfo)
            }

            R.id.setupMobileNetworkProviderDoubleCodeFragment -> {
                handleNextScreenFromDoubleCodeScreen(diversionActivationInfo)
            }

            R.id.setupMobileNetworkProviderTripleCodeFragment -> {
                handleNextScreenFromTripleCodeScreen(diversionActivationInfo)
            }

            R.id.callToSetupFragment -> {
                handleNextScreenFromCallToSetupScreen(diversionActivationInfo)
            }
        }
    }

    /**
     * Methods "code1", "code2" and "code3" move to their code screens. "call" or an unknown method
     * keeps this screen and pushes the new info into it through its static setter.
     */
    private fun handleNextScreenFromCallToSetupScreen(diversionActivationInfo: DiversionCodeEntity) {
        val nextScreenId = when (diversionActivationInfo.settings?.divMethod) {
            "code1" -> {
                CallToSetupFragmentDirections.actionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest(diversionActivationInfo)
            }
            "code2" -> {
                CallToSetupFragmentDirections.actionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
                    diversionActivationInfo
                )
            }
            "code3" -> {
                CallToSetupFragmentDirections.actionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment(
                    diversionActivationInfo
                )
            }
            else -> {
                null
            }
        }

        if(nextScreenId != null) {
            navHostController.navigate(nextScreenId)
        } else {
            CallToSetupFragment.setMobileNetworkProviderInfo(diversionActivationInfo)
        }
    }

    private fun handleNextScreenFromTripleCodeScreen(diversionActivationInfo: DiversionCodeEntity) {
        // Same scheme from the triple-code screen: "call", "code1" and "code2" navigate, while
        // "code3" or any unknown method updates the current screen in place.
        val nextScreenId = when (diversionActivationInfo.settings?.divMethod) {
            "call" -> {
                SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(
                    diversionActivationInfo
                )
            }
            "code1" -> {
                SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
                    diversionActivationInfo
                )
            }
            "code2" -> {
                SetupMobileNetworkProviderTripleCodeFragmentDirections.actionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
                    diversionActivationInfo
                )
            }
            else -> {
                null
            }
        }

        if(nextScreenId != null) {
            navHostController.navigate(nextScreenId)
        } else {
            SetupMobileNetworkProviderTripleCodeFragment.setMobileNetworkProviderInfo(diversionActivationInfo)
        }
    }

    private fun handleNextScreenFromDoubleCodeScreen(diversionActivationInfo: DiversionCodeEntity) {
        // From the double-code screen, "call", "code1" and "code3" navigate (the triple-code
        // action is the one whose name ends in 2). "code2" or an unknown method updates the
        // current screen.
        val nextScreenId = when (diversionActivationInfo.settings?.divMethod) {
            "call" -> {
                SetupMobileNetworkProviderDoubleCodeFragmentDirections.actionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment(
                    diversionActivationInfo
                )
            }
            "code1" -> {
                SetupMobileNetworkProviderDoubleCodeFragmentDirections.actionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
                    diversionActivationInfo
                )
            }
            "code3" -> {
                SetupMobileNetworkProviderDoubleCodeFragmentDirections.actionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2(
                    diversionActivationInfo
                )
            }

            else -> {
                null
            }
        }

        if(nextScreenId != null) {
            navHostController.navigate(nextScreenId)
        } else {
            SetupMobileNetworkProviderDoubleCodeFragment.setMobileNetworkProviderInfo(diversionActivationInfo)
        }
    }

    private fun handleNextScreenFromSingleCodeScreen(diversionActivationInfo: DiversionCodeEntity) {
        // From the single-code screen, "call", "code2" and "code3" navigate. "code1" or an unknown
        // method updates the current screen.
        val nextScreenId = when (diversionActivationInfo.settings?.divMethod) {
            "call" -> {
                SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(
                    diversionActivationInfo
                )
            }
            "code2" -> {
                SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
                    diversionActivationInfo
                )
            }
            "code3" -> {
                SetupMobileNetworkProviderSingleCodeFragmentDirections.actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
                    diversionActivationInfo
                )
            }
            else -> {
                null
            }
        }

        if(nextScreenId != null) {
            navHostController.navigate(nextScreenId)
        } else {
            SetupMobileNetworkProviderSingleCodeFragment.setMobileNetworkProviderInfo(diversionActivationInfo)
        }
    }

    /**
     * A given entity wins over the operator lookup. A non-null result is persisted. The callback
     * always runs on Main, even when no info was found, so callers must handle null
     * activationInfo.
     */
    private fun initializeUserMobileProviderNetworkSettings(networkName: String, diversionActivationInfo: DiversionCodeEntity?, onFinishInitializing: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            val selectedNetworkOperator = networkName

            log("Selected operator name $selectedNetworkOperator")
            // This lookup reads the downloaded configuration files through Utils, which is why it
            // runs on the IO dispatcher.
            mViewModel.activationInfo = diversionActivationInfo ?: retrieveDiversionActivationInfo(selectedNetworkOperator)

            mViewModel.activationInfo?.let { saveDiversionActivationInfo(it) }

            log("initializeCheckingUserMobileProviderNetwork ${mViewModel.activationInfo?.settings?.networkDisplay}")
            withContext(Dispatchers.Main) {
                onFinishInitializing()
            }
        }
    }

    /**
     * Overwrites the stored raw JSON; loadSavedDiversionActivationInfo reads the same type back.
     */
    private fun saveDiversionActivationInfo(diversionActivationInfo: DiversionCodeEntity) {
        val gson = Gson()
        val diversionActivationInfoRawData = gson.toJson(diversionActivationInfo, DiversionCodeEntity::class.java)
        appInstance().saveDiversionActivationInfoRawData(diversionActivationInfoRawData)
    }

    /**
     * Resolves an operator name to activation info. A blank name falls back to the custom operator
     * code, then to the device's code (advanced wizard) or a fixed code, and that code is mapped
     * to a name. An unmatched network falls back to the generic entry.
     */
    private fun retrieveDiversionActivationInfo(selectedNetworkOperator: String) : DiversionCodeEntity? {
        var operatorName = selectedNetworkOperator
        var networkInfo: SupportedNetworkInfo? = null
        var divInfoName = ""

        if (operatorName.isBlank()) {
            operatorName = appInstance().getCustomNetworkOperatorCode()

            if (operatorName.isEmpty()) {
                operatorName = if (appInstance().isEnableAdvancedDiversionWizard) {
                    Utils.getNetworkOperatorCode()
                } else {
                    "50502"
                }
            }

            // lookup network operator name from the operator code
            operatorName = Utils.lookupNetworkOperatorName(operatorName)
        }

        // lookup networkOperator
        networkInfo = Utils.lookupSupportedNetworkInfoBasedOnOperator(operatorName)
        if (networkInfo == null) {
            // lookup generic network
            val genericNetworkName = appInstance().getString(R.string.generic_network_name)
            // The generic entry is looked up by the name held in the generic_network_name string
            // resource.
            networkInfo = Utils.lookupSupportedNetworkInfoBasedOnOperator(genericNetworkName)
        }

        networkProviderName = networkInfo?.operator ?: ""

        // no operator name resolved, just return null
        if (operatorName.isBlank()) {
            return null
        }

        // A network with no configuration_name, or no network at all, also yields null.
        divInfoName = networkInfo?.configuration_name ?: return null
        return Utils.lookupDiversionActivationInfo(divInfoName)
    }

    fun logVerifyingDiversionActivationEvent(isActivationSuccessful: Boolean) {
        // Records whether verification succeeded, under the current activation info name or an
        // empty one.
        val activationInfoName = mViewModel.activationInfo?.name ?: ""
        mViewModel.logEventUserActivate(activationInfoName, isActivationSuccessful)

    }

    companion object {
        /**
         * Intent extra keys read in onCreate; both values must be Booleans.
         */
        const val INITIALIZATION_KEY = "initializationKey"
        const val NOT_DISPLAY_VERIFICATION_SCREEN_AT_LAUNCH = "notDisplayVerificationScreenAtLaunch"
        /**
         * Request code used to launch ConfigureServiceProviderActivity.
         */
        const val CHANGE_MOBILE_NETWORK_PROVIDER_FLAG = 1
    }
}
