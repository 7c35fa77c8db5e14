/*
 * Saves the virtual assistant settings as JSON and enables the personal greeting only when no
 * settings are given.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import com.google.gson.Gson
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceAssistantSetting

object VirtualAssistantSettingSaver : (VoiceAssistantSetting?) -> Unit {
    override fun invoke(virtualAssistantSettings: VoiceAssistantSetting?) {
        val isPersonalGreetingEnabled = virtualAssistantSettings == null
        val appInstance = WorldVoiceMail.appInstance()
        appInstance.setEnabledPersonalGreeting(isPersonalGreetingEnabled)
        // Gson writes null as the text null, which replaces any earlier value.
        appInstance.virtualAssistantSettings = Gson().toJson(virtualAssistantSettings)

        // Only sets the call-route sync flag, and only when routing is enabled; it never clears
        // it.
        if(!appInstance.syncCallRouteListAlready && virtualAssistantSettings != null) {
            if(virtualAssistantSettings.isRouteCallEnabled) {
                appInstance.setSyncRouteCallListAlready(true)
            }
        }
    }
}
