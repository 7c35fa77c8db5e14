/*
 * Looks up a spammer by comparing only the last nine digits of a phone number with stored numbers.
 * The number is stripped of spaces and special characters and cut to its tail. It is then bound
 * into a raw query on the spammer DAO, and the first match, or null, is returned.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.sqlite.db.SimpleSQLiteQuery

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.removeAllSpaceAndSpecialCharacters
import com.dalvidex.droidvoicemail.utils.sendLogToServer

import kotlinx.coroutines.CoroutineScope

internal class GetSpammerLookup(private val phoneNumber: String, private val repository: DataRepository) {

    suspend fun invokeSuspend(scope: CoroutineScope): Spammer? {
        var searchNumber = phoneNumber.removeAllSpaceAndSpecialCharacters()
        // A number shorter than nine characters makes the start index negative, so substring
        // throws; the stripped number is then searched whole and a log is sent.
        try {
            // Compare only the last 9 digits of the number
            searchNumber = searchNumber.substring(searchNumber.length.minus(9),
                searchNumber.length)
        } catch (e: Exception) {
            WorldVoiceMail.appInstance().sendLogToServer("Unable to check number $phoneNumber", "DEBUG")
            e.printStackTrace()
        }

        scope.log( "Formatted phone number $searchNumber")

        // substr is 1-based, so starting at length minus 8 takes the final nine characters; a
        // 15-character number starts at 7 and reads 7 to 15.
        val query = "SELECT * FROM spammerTable WHERE substr(spammerPhoneNumber,length(spammerPhoneNumber)-8,length(spammerPhoneNumber)+1) = ?"

        scope.log(query)
        return repository.spammerDao.searchSpammer(SimpleSQLiteQuery(query, arrayOf<Any>(searchNumber))).firstOrNull()
    }
}
