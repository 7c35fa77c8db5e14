package com.dalvidex.droidvoicemail.ui.listView

import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail

/**
 * Callbacks from the voice mail list to its host screen.
 */
interface VoiceMailAdapterListener {

    /**
     * update the VoiceMail with the data that are passed!
     *
     * @param voiceMail
     */
    fun onRequestUpdateVoiceMail(voiceMail: VoiceMail)

    /**
     * update the count of the VoiceMail that are selected to delete!
     *
     * @param countSelected
     */
    fun onUpdateCountOfVoiceMailSelectedToDelete(countSelected: Int)

    /**
     * delete forever permanently the VoiceMail!
     *
     * @param voiceMail
     */
    fun onRequestDeleteVoiceMailForever(voiceMail: VoiceMail)

    /**
     * delete multiple VoiceMail at once!
     *
     * @param voiceMailToDeleteIDsList
     */
    fun onRequestDeleteMultiple(voiceMailToDeleteIDsList: MutableList<VoiceMail>)

    /**
     * mark the current sender as a Spammer
     *
     * @param voiceMail
     */
    fun onRequestMarkSenderAsSpammer(voiceMail: VoiceMail)

    /**
     * mark the current sender as not a Spammer anymore
     *
     * @param voiceMail
     */
    fun onRequestMarkSenderNotSpammer(voiceMail: VoiceMail)

    /**
     * request to unMark spammer!
     *
     * @param spammer
     */
    fun onRequestUnMarkCallerAsSpammer(spammer: Spammer)
}
