/*
 * Decides for each incoming call whether Android lets it ring or silently rejects it. onScreenCall
 * reads switches from WorldVoiceMail.appInstance(), stores the separator-stripped caller number
 * there, and looks it up through a DataRepository fetched once and then cached. acceptCall and
 * declinePhone build the two possible responses and send them with respondToCall.
 */
package com.dalvidex.droidvoicemail.checkSpamNumberForIncomingCall

import android.telecom.Call
import android.telecom.CallScreeningService
import android.telephony.PhoneNumberUtils
import android.util.Log

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class MyCallScreeningService : CallScreeningService() {

    /**
     * Filled on first use by getDataRepository; if the app instance returns null, the lookup is
     * tried again on the next call.
     */
    private var dataRepository: DataRepository? = null
    private fun extractPhoneNumber(input: String): String {
        return PhoneNumberUtils.stripSeparators(input)
    }

    private fun getDataRepository(): DataRepository? {
        if (dataRepository == null) {
            dataRepository = WorldVoiceMail.appInstance().dataRepository
        }
        return dataRepository
    }

    override fun onScreenCall(callDetails: Call.Details) {

        // Check if call blocking is enabled
        if (!WorldVoiceMail.appInstance().isEnabledCallBlockingAndIdentification) {
            // Accept the call if call blocking is not enabled
            acceptCall(callDetails)
            return
        }
        // A missing handle leaves the stored number null, which the check below treats like an
        // empty number.
        WorldVoiceMail.appInstance().incomingPhoneNumber =
            callDetails.handle?.toString()?.let { extractPhoneNumber(it) }
        val incomingPhoneNumber = WorldVoiceMail.appInstance().incomingPhoneNumber
        // Calls with no number are declined only when the mark-anonymous-as-spam switch is on.
        if (incomingPhoneNumber.isNullOrEmpty()) {
            if (WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam) {
                declinePhone(callDetails)
            } else {
                acceptCall(callDetails)
            }
            return
        }
        Log.d(MyCallScreeningService::class.simpleName, "onScreenCall $incomingPhoneNumber")
        val phoneNumberToCheck = incomingPhoneNumber

        // Check if the number is a spammer
        val spammerMark =
            runBlocking(Dispatchers.IO) { getDataRepository()?.getSpammer(phoneNumberToCheck) }
        if (spammerMark != null) {
            // Decline the call if the number is a spammer
            declinePhone(callDetails)
        } else {
            // Accept the call if the number is not a spammer
            acceptCall(callDetails)
        }
    }

    private fun acceptCall(callDetails: Call.Details) {
        // A builder with nothing set lets the call through.
        val response = CallResponse.Builder().build()
        respondToCall(callDetails, response)
    }

    private fun declinePhone(callDetails: Call.Details) {
        // Rejects the call and also keeps it out of the call log and notifications.
        val response = CallResponse.Builder()
            .setDisallowCall(true)
            .setRejectCall(true)
            .setSkipCallLog(true)
            .setSkipNotification(true)
            .build()
        respondToCall(callDetails, response)
    }
}
