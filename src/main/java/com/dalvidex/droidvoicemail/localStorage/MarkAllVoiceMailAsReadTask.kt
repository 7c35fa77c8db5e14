/*
 * Marks voicemails as read, limited to the given phone number unless it is null or empty, and
 * returns whether the DAO reported more than zero.
 */
package com.dalvidex.droidvoicemail.localStorage

internal class MarkAllVoiceMailAsReadTask(private val searchPhoneNumber: String?, private val repository: DataRepository) {

    suspend operator fun invoke(): Boolean {
        return  if (!searchPhoneNumber.isNullOrEmpty()) {
            repository.voiceMailDao.markAllVoiceMailAsRead(searchPhoneNumber) > 0
        } else {
            repository.voiceMailDao.markAllVoiceMailAsRead() > 0
        }
    }
}
