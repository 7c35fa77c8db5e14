/*
 * Clears the app-wide request to disable the missed-call setting by setting it to false.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import com.dalvidex.droidvoicemail.WorldVoiceMail

object ResetMissedCallSettingAction: () -> Unit {
    override fun invoke() {
        val appInstance = WorldVoiceMail.appInstance()
        appInstance.setRequireToDisableMissedCallSetting(false)
    }
}
