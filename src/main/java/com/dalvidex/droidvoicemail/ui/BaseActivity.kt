package com.dalvidex.droidvoicemail.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.app.KeyguardManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.unlockOnLaunch.UnlockOnLaunchActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base class for app activities, with common behaviors and functionalities.
 */
open class BaseActivity: AppCompatActivity() {

    // General prompt to show some popup to the users
    private var generalPrompt: MyTwoButtonsDialog? = null

    /**
     * Tracks the night mode last applied, so a configuration change recreates the activity only
     * when night mode actually flips.
     */
    private var isCurrentConfigInDarkMode = false


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isCurrentDarkModeTheme: Boolean = isInDarkMode(newConfig)
        if (isCurrentConfigInDarkMode != isCurrentDarkModeTheme) {
            isCurrentConfigInDarkMode = isCurrentDarkModeTheme
            // The activity declares it handles configuration changes itself, so it must be rebuilt
            // by hand to reload the day or night resources.
            recreate()
        }
    }

    /**
     * This override function is used to keep the UI font size fixed when the device OS font size is changed.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // The copy is built from newBase's configuration before the override is applied; a null
        // newBase gives a default Configuration.
        val newOverride = Configuration(newBase?.resources?.configuration)
        newOverride.fontScale = 1.0f
        applyOverrideConfiguration(newOverride)
    }

    /**
     * When unlock on launch is enabled, login is required and the device is secured,
     * this method launches the unlock screen whenever the user resumes the activity.
     */
    override fun onResume() {
        super.onResume()
        val keyguardManager = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (WorldVoiceMail.isEnabledUnlockOnScreen && WorldVoiceMail.requireLogin && keyguardManager.isDeviceSecure){
            // The launched request is tied to this activity's lifecycle, so leaving the screen
            // within the delay cancels it.
            lifecycleScope.launch {
                // Wait a second before asking for the login
                delay(1000)
                requestLogin()
            }
        }
        // Refreshed on every resume, since night mode may change while the activity is stopped and
        // no callback reaches it.
        isCurrentConfigInDarkMode = isInDarkMode(resources.configuration)
    }

    /**
     * Take the user to the login screen.
     */
    private fun requestLogin() {
        val loginScreen = Intent(this, UnlockOnLaunchActivity::class.java)
        startActivity(loginScreen)
    }

    private fun isInDarkMode(config: Configuration): Boolean {
        return config.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * This function will return the current visible fragment on the navigation controller.
     * @return The current visible fragment.
     */
    open fun getVisibleFragment(): Fragment? {
        // This assumes the first fragment in the manager is the NavHostFragment; first() throws
        // when no fragment is attached, and any other type yields null.
        val navHostFragment: NavHostFragment? = this.supportFragmentManager.fragments.first() as? NavHostFragment
        return navHostFragment?.childFragmentManager?.fragments?.firstOrNull { it.isVisible }
    }

    /**
     * Function to pop up messages to show a title and message to the users.
     */
    fun popUpPrompt(title: String?, message: String?, onUserClickOK: () -> Unit) {
        // One dialog is reused for every prompt, so a second call rebuilds the same instance
        // instead of stacking dialogs.
        if (generalPrompt == null) {
            generalPrompt = MyTwoButtonsDialog(supportFragmentManager, R.style.MyDialogTheme)
        }

        generalPrompt?.build(
            title = title,
            message = message,
            labelPositiveButton = getString(R.string.label_positive_button_ok),
            onUserPressCancel = {},
            onUserPressOK = {
                generalPrompt?.dismiss()
                onUserClickOK.invoke()            }
        )

        // Not cancelable, so the prompt closes only through the OK button and onUserClickOK always
        // runs.
        generalPrompt?.dialog?.setCancelable(false)
        generalPrompt?.show()
    }
}
