/*
 * Keeps the user on a lock screen until device authentication passes, then clears
 * WorldVoiceMail.requireLogin and finishes. Every resume and every tap of the unlock button calls
 * authenticate(). On API 24 and later it shows a biometric prompt, and below that it goes straight
 * to the device credential screen. Most biometric failure callbacks fall back to
 * authenticateByPassword(), and when that cannot open a credential screen the user is let through.
 */
package com.dalvidex.droidvoicemail.ui.unlockOnLaunch

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.biometricAuthentication.BiometricCallback
import com.dalvidex.droidvoicemail.biometricAuthentication.BiometricManager
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.utils.log

class UnlockOnLaunchActivity : AppCompatActivity(), BiometricCallback {

    private lateinit var keyguardManager: KeyguardManager
    private lateinit var mBiometricManager: BiometricManager
    /**
     * True from launching the credential screen until onActivityResult runs, whatever its request
     * code; only onBiometricAuthenticationNotAvailable reads it.
     */
    private var isWaitingForAuthenticatingByPasswordResult = false

    private val mHandler = Handler()
    private val autoAuthenticatingTask = Runnable { authenticate() }

    /**
     * Request code for the credential screen; onActivityResult acts only on this value.
     */
    private val intentAuthenticate = 1
    companion object {
        /**
         * onAuthenticationError returns without a message when its error code equals this value.
         */
        const val ERROR_USER_CANCEL_AUTHENTICATION = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager

        findViewById<Button>(R.id.buttonUnlock).setOnClickListener {
            authenticate()
        }
    }
    /**
     * For example, on API 23 with no secure lock screen, authenticateByPassword() returns false
     * and the activity finishes as if authentication had succeeded.
     */
    private fun authenticate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            authenticateBiometric()
        } else if (!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    private fun authenticateBiometric() {
        // A new manager replaces the previous one on each call, so onAuthenticationCancelled
        // cancels the most recent prompt.
        mBiometricManager = BiometricManager.BiometricBuilder(this)
            .setTitle(getString(R.string.title_biometric_prompt))
            .setSubtitle(String.format(getString(R.string.subTitle_biometric_prompt), getString(R.string.app_name)))
            .setDescription(getString(R.string.description_biometric_prompt))
            .setNegativeButtonText(getString(R.string.label_button_cancel))
            .build()

        mBiometricManager.authenticate(this)
    }

    /**
     * Returns true only after launching the credential screen; false means no secure lock screen
     * or API below 21, and each caller then treats the user as authenticated.
     */
    private fun authenticateByPassword(): Boolean {
        if(keyguardManager.isKeyguardSecure && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val authIntent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.title_biometric_prompt),getString(R.string.subTitle_biometric_prompt))
            startActivityForResult(authIntent, intentAuthenticate)
            isWaitingForAuthenticatingByPasswordResult = true
            return true
        } else {
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            intentAuthenticate -> {
                if(resultCode == Activity.RESULT_OK) {
                    processAfterAuthenticateSuccessfully()
                }
            }
        }

        // Cleared for any result, so a cancelled credential screen leaves the activity open and
        // the next onResume starts a new prompt.
        isWaitingForAuthenticatingByPasswordResult = false

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun processAfterAuthenticateSuccessfully() {
        WorldVoiceMail.requireLogin = false
        finish()
    }

    override
    fun onResume() {
        super.onResume()
        // Avoids prompting again when the activity resumes after finish() was already called.
        if (!isFinishing) {
            authenticate()
        }
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(autoAuthenticatingTask)
    }

    override fun onSdkVersionNotSupported() {
        if(!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    override fun onBiometricAuthenticationNotSupported() {
        if(!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    override fun onBiometricAuthenticationNotAvailable() {
        // Skips the fallback while a credential screen is pending, so this callback does not stack
        // a second one.
        if(!isWaitingForAuthenticatingByPasswordResult) {
            if (!authenticateByPassword()) {
                processAfterAuthenticateSuccessfully()
            }
        }
    }

    override fun onBiometricAuthenticationPermissionNotGranted() {
        if(!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    override fun onBiometricAuthenticationInternalError(error: String) {
        if(!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    override fun onAuthenticationFailed() {
        if(!authenticateByPassword()) {
            processAfterAuthenticateSuccessfully()
        }
    }

    override fun onAuthenticationCancelled() {
        // Only the prompt is cancelled; the activity stays open for a retry with the unlock
        // button.
        mBiometricManager.cancelAuthentication()
    }

    override fun onAuthenticationSuccessful() {
        processAfterAuthenticateSuccessfully()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        log("onAuthenticationHelp $helpString")
        // The content frame's first child is the layout root and anchors notify; if there is none,
        // no message appears.
        val mainView = findViewById<View>(android.R.id.content).let {
            if (it is ViewGroup) {
                it.getChildAt(0)
            } else {
                null
            }
        }

        mainView?.let { view ->
            view.notify(helpString.toString())
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        log("onAuthenticationError $errString $errorCode")
        if (errorCode == ERROR_USER_CANCEL_AUTHENTICATION) {
            // Don't notify the user in this case
            return
        }
        val mainView = findViewById<View>(android.R.id.content).let {
            if (it is ViewGroup) {
                it.getChildAt(0)
            } else {
                null
            }
        }

        mainView?.let { view ->
            view.notify(getString(R.string.error_in_authentication))
        }
    }
}
