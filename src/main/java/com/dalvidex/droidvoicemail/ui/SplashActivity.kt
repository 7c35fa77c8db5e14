/*
 * Decides where the app goes at launch. It first checks the server connection, then asks the Play
 * in-app update API whether an immediate update is available and either starts that flow or moves
 * on. Every path ends in proceedNextScreen: no connection, no update, a failed update check, a
 * recent cancel, or the user cancelling the update in onActivityResult. The cancel time is saved
 * on the app instance, so it carries over to later launches.
 */
package com.dalvidex.droidvoicemail.ui

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.managers.GanymedeManager
import com.dalvidex.droidvoicemail.ui.onBoarding.OnBoardingActivity
import com.dalvidex.droidvoicemail.ui.onBoarding.TermsAndConditionActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.hasServerConnected
import com.dalvidex.droidvoicemail.utils.log
import java.util.Calendar

/**
 * Splash screen, this activity is the first screen the users see when launching the app
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Checks whether the app is connected to the server; when it is, looks for an in-app update,
     * otherwise goes on to the next screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The connection result is stored on the app instance before branching, so code outside
        // this screen can read it too.
        WorldVoiceMail.appInstance().hasServerConnected(this) { connected ->
            WorldVoiceMail.appInstance().isConnectedToServer = connected
            if (WorldVoiceMail.appInstance().isConnectedToServer)
                initInAppUpdate()
            else
                proceedNextScreen()
        }
    }

    /**
     * Saves the time when the user cancels the in-app update dialog and goes on to the next screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.log("onActivityResult -  RequestCode $requestCode ResultCode $resultCode")
        // Only a cancel of the flow started with IN_APP_UPDATE_REQUEST_CODE records the time and
        // navigates; other result codes are only logged here.
        if (requestCode == IN_APP_UPDATE_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            this.log("User has canceled in-app update")
            val userCancelUpdateTime = System.currentTimeMillis()
            WorldVoiceMail.appInstance().saveTimeUserCancelInAppUpdate(userCancelUpdateTime)
            proceedNextScreen()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Go to the next screen. When a TMSI is stored, the user is signed in and taken to the voicemail
     * screen or the terms and conditions screen; otherwise the on-boarding screen is opened.
     */
    private fun proceedNextScreen() {
        val tmsi = WorldVoiceMail.appInstance().tmsi
        // A null TMSI and an empty TMSI are treated alike and both lead to on-boarding.
        if (tmsi != null && tmsi.isNotEmpty()) {
            val appInstance = WorldVoiceMail.appInstance()
            appInstance.initBillingMan()
            // The target screen is chosen before sign-in, so the terms check reflects the state at
            // this moment.
            val screen = if (appInstance.userHasAcceptTermsAndCondition()) {
                VoiceMailActivity::class.java
            } else {
                TermsAndConditionActivity::class.java
            }
            // Starting the screen, setting user properties and finishing all wait for the sign-in
            // callback, so the splash stays up until sign-in answers.
            GanymedeManager.getInstance().signIn(this){
                startActivity(Intent(this, screen))
                WorldVoiceMail.appInstance().initUserProperties()
                finish()
            }

        } else {
                startActivity(Intent(this, OnBoardingActivity::class.java))
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish()
        }
    }

    private fun initInAppUpdate() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        // The update info arrives asynchronously, and navigation happens only inside the listeners
        // below.
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                val userHasCancelUpdateTime = WorldVoiceMail.appInstance().getTimeUserCancelInAppUpdate()
                if (userHasCancelUpdateTime > 0) {
                    val userHasCancelUpdateDate: Calendar = Calendar.getInstance().apply {
                        timeInMillis = WorldVoiceMail.appInstance().getTimeUserCancelInAppUpdate()
                    }
                    this.log("Time user has cancel the update ${userHasCancelUpdateDate.time}")
                    val goBackDate = Calendar.getInstance()
                    // The update starts only when the current clock is later than the saved cancel
                    // time; otherwise the user goes straight on.
                    if (goBackDate.after(userHasCancelUpdateDate)) {
                        startUpdate(appUpdateManager, appUpdateInfo)
                    } else {
                        proceedNextScreen()
                    }
                } else {
                    startUpdate(appUpdateManager, appUpdateInfo)
                }
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // An immediate update that is already under way is resumed, whatever cancel time
                // is saved.
                startUpdate(appUpdateManager, appUpdateInfo)
            } else {
                proceedNextScreen()
                // Storing 0 clears the cancel time once no update is pending, so the next
                // available update starts without the time check.
                WorldVoiceMail.appInstance().saveTimeUserCancelInAppUpdate(0)
            }
        }.addOnFailureListener { e ->
            e.printStackTrace()
            proceedNextScreen()
        }
    }


    private fun startUpdate(appUpdateManager: AppUpdateManager, appUpdateInfo: AppUpdateInfo) {
        try {
            // The outcome comes back through onActivityResult with this request code.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                IN_APP_UPDATE_REQUEST_CODE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * This code lets onActivityResult tell the update flow's result apart from other results.
         */
        private const val IN_APP_UPDATE_REQUEST_CODE = 101
    }
}
