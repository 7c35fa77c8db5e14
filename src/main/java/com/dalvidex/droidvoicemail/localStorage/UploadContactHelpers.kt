/*
 * Finds the stored uploaded contact whose number best matches a given number, and replaces the
 * whole uploaded-contact set. The search normalises the number and keeps its last 8 characters. It
 * then asks the repository for rows whose stored number's tail shares any of those characters.
 * Each candidate's 8-character tail is scored with calculatePercentageOfSimilarity, and the best
 * score that reaches ACCEPTED_PERCENTAGE_OF_SIMILARITY wins. The replacement runs in a background
 * coroutine as delete, then insert, then callback.
 */
package com.dalvidex.droidvoicemail.localStorage

import android.util.Log
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.UploadPhoneContact
import com.dalvidex.droidvoicemail.utils.calculatePercentageOfSimilarity
import com.dalvidex.droidvoicemail.utils.removeAllSpaceCharactersAndSpecialCharactersFromText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Object providing helpers to search for an uploaded contact and to save uploaded contacts
 * without an instance of the UploadContact class
 */
object UploadContactHelpers {

    /**
     * Returns null when no row reaches the threshold; on tied best scores the earlier cursor row
     * wins, because a later one must score strictly higher.
     */
    suspend fun searchPhoneNumberInContactsList(searchNumber: String): String? {
        val formattedNumber = removeAllSpaceCharactersAndSpecialCharactersFromText(searchNumber)
        Log.d("SearchNumber","Search number "+searchNumber)
        // compare only the last 8 digits of the number
        val shortSearchNumber = formattedNumber.substring((formattedNumber.length - 8).coerceAtLeast(0), formattedNumber.length)
        Log.d("SearchNumber","Search number "+shortSearchNumber)
        var  selectedPhoneNumber: String? = null
        val dataRepo = WorldVoiceMail.appInstance().dataRepository
        // SQLite substr is 1-based, so starting at length-7 yields the last 8 characters: a
        // 12-character number starts at position 5 and gives positions 5 to 12.
        val query =
            "select substr(phoneNumber,length(phoneNumber)-7,length(phoneNumber)) as shortPhoneNumber, phoneNumber from  uploadContactTable " +
                    generateFilterPhoneNumberCondition(shortSearchNumber)
        Log.d("SearchNumber",query)
        val cursor = dataRepo.getUploadContactsRecords(query)
        try {
            var percentageOfSimilarity = 0.0
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val shortVersionNumber = cursor.getString(cursor.getColumnIndex("shortPhoneNumber"))
                    val phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"))
                    val newSimilarity = calculatePercentageOfSimilarity(shortVersionNumber,shortSearchNumber)
                    Log.d("SearchNumber","FormattedSearchNumber "+shortSearchNumber)
                    Log.d("SearchNumber","Short version "+shortVersionNumber)
                    Log.d("SearchNumber",phoneNumber)
                    Log.d("SearchNumber", "Percentage of similarity : $newSimilarity")
                    // With earlier best 0.90, a row scoring 0.95 replaces it, while one scoring
                    // 0.90 does not.
                    if (newSimilarity >= WorldVoiceMail.ACCEPTED_PERCENTAGE_OF_SIMILARITY && newSimilarity > percentageOfSimilarity) {
                        percentageOfSimilarity = newSimilarity
                        selectedPhoneNumber = phoneNumber
                    }
                    cursor.moveToNext()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor.close()
        }
        return selectedPhoneNumber
    }

    /**
     * Builds one OR-ed LIKE clause per character, so "123" gives three clauses. Each clause tests
     * the last 9 characters of phoneNumber, which is a substr starting at length-8.
     */
    private fun generateFilterPhoneNumberCondition(digits: String): String {
        val builder = StringBuilder()
        builder.append(" where ")
        for ((position, digit) in digits.withIndex()) {
            if(position > 0){
                builder.append(" or ")
            }
            builder.append(" substr(phoneNumber,length(phoneNumber)-8,length(phoneNumber)+1) like '%$digit%'")
        }
        return builder.toString()
    }

    /**
     * Returns at once. GlobalScope has no dispatcher of its own, so the work and
     * onCompleteSaveContact run on Dispatchers.Default, not the main thread.
     */
    fun clearAndInsertUploadContacts(
        uploadContacts: List<UploadPhoneContact>,
        onCompleteSaveContact: () -> Unit
    ) {
        val dataRepo = WorldVoiceMail.appInstance().dataRepository
        GlobalScope.launch {
            //delete all
            val deleteComplete = withContext(Dispatchers.Default) {
                dataRepo.deleteAllContacts()
            }

            // save all
            if (deleteComplete) {
                dataRepo.insertContacts(uploadContacts)
            }
            // Invoked even when the delete reported false and the insert was skipped.
            onCompleteSaveContact()
        }
    }
}
