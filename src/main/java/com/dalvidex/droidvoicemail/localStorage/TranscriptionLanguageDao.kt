/*
 * Stores which transcription languages are selected in transcriptionLanguageTable, using an
 * isSelected flag plus a selectedTime stamp. Selecting a language inserts or replaces its rows and
 * then sets the flag, inside one transaction. Unselecting clears both the flag and the time. The
 * reads give the time-ordered selected list as LiveData, the selected codes as a blocking list,
 * and the count of unselected rows either blocking or as LiveData. @SkipQueryVerification turns
 * off Room's compile-time check of this SQL against the schema.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage

@Dao
@SkipQueryVerification
interface TranscriptionLanguageDao {

    @Transaction
    fun updateSelectedTranscriptionLanguage(languageCodes: List<String?>?, selectedTime: String?): Int {
        insertManyLanguages(
            convertArrayListStringToLanguageTableModel(
                languageCodes,
                selectedTime
            )
        )
        return updateSelectedTranscriptionLanguageByLanguageCode(languageCodes)
    }

    /**
     * Clearing selectedTime as well drops the language from the time-ordered selected list below.
     */
    @Query("update transcriptionLanguageTable set isSelected = 0, selectedTime = null where languageName in (:languageNames)")
    fun updateUnSelectedTranscriptionLanguage(languageNames: List<String?>?): Int


    /**
     * Matches on languageCode, whereas the list-based unselect matches on languageName.
     */
    @Query("update transcriptionLanguageTable set isSelected = 1 where languageCode in (:languageCodes)")
    fun updateSelectedTranscriptionLanguageByLanguageCode(languageCodes: List<String?>?): Int

    /**
     * Rows come back oldest selection first, because the order is ascending by selectedTime.
     */
    @Query("select * from transcriptionLanguageTable where selectedTime != 'null' order by selectedTime ASC")
    fun getSelectedTranscriptionLanguage(): LiveData<List<TranscriptionLanguage>>

    /**
     * Blocking call, and Room refuses it on the main thread unless the database allows main-thread
     * queries.
     */
    @Query("select languageCode from transcriptionLanguageTable where isSelected = 1")
    fun getSelectedUnFixedTranscriptionLanguageCode(): List<String>

    /**
     * Room re-emits this LiveData whenever transcriptionLanguageTable changes.
     */
    @Query("select languageCode from transcriptionLanguageTable where isSelected = 0")
    fun getAllUnSelectedTranscriptionLanguage(): LiveData<Array<String>>

    @Query("update transcriptionLanguageTable set isSelected = 0, selectedTime = null where languageCode = :languageCode")
    fun unSelectTranscriptionLanguage(languageCode: String?): Int

    /**
     * Same count as getAlternativeLanguageCount, returned once here instead of observed.
     */
    @Query("select count(*) from transcriptionLanguageTable where isSelected = 0")
    fun getAlternativeTranscriptionLanguageCount(): Int

    @Query("select count(*) from transcriptionLanguageTable where isSelected = 0")
    fun getAlternativeLanguageCount(): LiveData<Int>

    /**
     * Returns the new row ids in input order, and REPLACE overwrites any row with the same primary
     * key.
     */
    @Insert(onConflict = REPLACE)
    fun insertManyLanguages(languages: List<TranscriptionLanguage>): List<Long>
}
