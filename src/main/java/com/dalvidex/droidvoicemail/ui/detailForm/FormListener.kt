/*
 * Declares the callbacks a voicemail detail form uses to request actions on a voicemail or a
 * spammer, such as marking, moving, removing or recovering it, without performing those actions
 * itself.
 */
package com.dalvidex.droidvoicemail.ui.detailForm

import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail

interface FormListener {
    fun onRequestMarkSpammer(vm: VoiceMail)
    fun onRequestUnMarkCallerAsSpammer(spammer: Spammer)
    fun onRequestMarkNotSpammer(vm: VoiceMail)
    fun onRequestMarkVoiceMailRead(vm: VoiceMail)
    fun onRequestMoveVoiceMailToSpamFolder(vm: VoiceMail)
    fun onRequestMoveToInbox(vm: VoiceMail)
    fun onRequestRemoveVoiceMail(vm: VoiceMail)
    fun onRequestRemoveVoiceMailForever(vm: VoiceMail)
    fun onRequestRecoverVoiceMail(vm: VoiceMail)

}
