package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.Spammer

/**
 * Insert all the phones number provided into the database
 * @param phoneNumberList contain all the phones number
 */
internal suspend fun DataRepository.addPhonesNumberListToSpammerListInIo(phoneNumberList: List<String>) : List<Long>{
    // One Spammer per input number, in input order; an empty list gives an empty insert and no
    // ids.
    val spammerList: MutableList<Spammer> = mutableListOf()
    for (phoneNumber in phoneNumberList) {
        spammerList.add(Spammer(phoneNumber = phoneNumber))
    }
    // The returned ids come from the DAO insert, one per Spammer passed.
    return spammerDao.insertSpammers(spammerList)
}
