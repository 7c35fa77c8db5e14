package com.dalvidex.droidvoicemail.checkSpamNumberForIncomingCall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class CallBarring : BroadcastReceiver() {

    var mContext: Context? = null
    private var phoneNumber: String? = null
    var telephonyManager: TelephonyManager? = null
    var listener: PhoneStateListener? = null
    var notificationServiceIntent: Intent? = null
    private var dataRepository: DataRepository? = null

    private fun getDataRepository(): DataRepository? {
        if (dataRepository == null) {
            dataRepository = WorldVoiceMail.appInstance().dataRepository
        }
        return dataRepository
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction && WorldVoiceMail.appInstance().isEnabledCallBlockingAndIdentification) {
            mContext = context
            phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            listener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    if (WorldVoiceMail.appInstance().isEnabledCallBlockingAndIdentification) {
                        val stateString = when (state) {
                            TelephonyManager.CALL_STATE_IDLE -> {
                                context.stopService(getSpamNotificationServiceIntent(WorldVoiceMail.appInstance().incomingPhoneNumber))
                                "Idle"
                            }
                            TelephonyManager.CALL_STATE_OFFHOOK -> "Off Hook"
                            TelephonyManager.CALL_STATE_RINGING -> {
                                WorldVoiceMail.appInstance().incomingPhoneNumber =
                                    when {
                                        incomingNumber == null -> WorldVoiceMail.appInstance().incomingPhoneNumber
                                        incomingNumber.isEmpty() -> WorldVoiceMail.appInstance().incomingPhoneNumber
                                        else -> {
                                            phoneNumber
                                        }
                                    }
                                val incomingPhoneNumber =
                                    WorldVoiceMail.appInstance().incomingPhoneNumber
                                val spammerMark: Boolean =
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                        if (incomingPhoneNumber.isNullOrEmpty()) {
                                            WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam
                                        } else {
                                            runBlocking(Dispatchers.IO) { getDataRepository()?.getSpammer(incomingPhoneNumber) } != null
                                        }
                                    } else {
                                        false
                                    }

                                if (spammerMark) {
                                    WorldVoiceMail.appInstance().declineCall()
                                } else {
                                    if (WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction) {
                                        var showNotification = false
                                        if (incomingPhoneNumber != null && incomingPhoneNumber.isNotEmpty() && incomingPhoneNumber != "null") {
                                            val phoneNumberList = runBlocking(Dispatchers.IO) {
                                                getDataRepository()?.getSuspectedSpamVoiceMailList(
                                                    incomingPhoneNumber
                                                )
                                            }

                                            if (phoneNumberList != null && phoneNumberList.isNotEmpty()) {
                                                val status = runBlocking {
                                                    getDataRepository()?.isPhoneNumberExistInNotSpammerList(
                                                        incomingPhoneNumber
                                                    )
                                                }
                                                // An unknown status counts as not whitelisted
                                                if (status == null || status.not()) {
                                                    showNotification = true
                                                }
                                            }
                                        }

                                        if (showNotification) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                context.startForegroundService(
                                                    getSpamNotificationServiceIntent(
                                                        incomingPhoneNumber
                                                    )
                                                )
                                            } else {
                                                context.startService(
                                                    getSpamNotificationServiceIntent(
                                                        incomingPhoneNumber
                                                    )
                                                )
                                            }
                                        }
                                    }

                                }
                                "$incomingPhoneNumber is calling"
                            }
                            else -> "N/A"
                        }

                        Log.d(CallBarring::class.java.name, stateString)
                    }
                }
            }
            telephonyManager?.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        }


    }

    private fun getSpamNotificationServiceIntent(phoneNumber: String?): Intent? {
        if (notificationServiceIntent == null) {
            notificationServiceIntent = Intent(mContext, SpamNotificationService::class.java)
        }
        notificationServiceIntent?.putExtra("phoneNumber", phoneNumber)
        return notificationServiceIntent
    }

}
