package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage

/**
 * Room generates the query bodies; the default method below runs its insert and update as one
 * transaction.
 */
@Dao
@SkipQueryVerification
interface TranscriptionLanguageDao {

    /**
     * Both steps commit together or not at all, so a failed update does not leave newly inserted
     * rows behind.
     */
    @Transaction
    fun updateSelectedTranscriptionLanguage(languageNames: List<String?>?, selectedTime: String?): Int {
        // REPLACE overwrites any existing row with the same primary key, so this also resets rows
        // that are already stored.
        insertManyLanguages(
            convertArrayListStringToLanguageTableModel(
                languageNames,
                selectedTime
            )
        )
        return updateSelectedTranscriptionLanguageByLanguageCode(languageNames)
    }

    /**
     * Clearing selected_time as well drops the language from the time-ordered selected list below.
     */
    @Query("update transcription_language set is_selected = 0, selected_time = null where language_name in (:languageNames)")
    fun updateUnSelectedTranscriptionLanguage(languageNames: List<String?>?): Int


    @Query("update transcription_language set is_selected = 1 where language_code in (:languageCodes)")
    fun updateSelectedTranscriptionLanguageByLanguageCode(languageCodes: List<String?>?): Int

    /**
     * Rows come back oldest selection first, because the order is ascending by selected_time.
     */
    @Query("select * from transcription_language where selected_time != 'null' order by selected_time ASC")
    fun getSelectedTranscriptionLanguage(): LiveData<List<TranscriptionLanguage>>

    @Query("select language_code from transcription_language where is_selected = 1 and is_fixed_language = 0")
    fun getSelectedUnFixedTranscriptionLanguageCode(): List<String>

    /**
     * Room re-emits this LiveData whenever transcription_language changes.
     */
    @Query("select language_code from transcription_language where is_selected = 0")
    fun getAllUnSelectedTranscriptionLanguage(): LiveData<Array<String>>

    @Query("update transcription_language set is_selected = 0, selected_time = null where language_code = :languageCode")
    fun unSelectTranscriptionLanguage(languageCode: String?): Int

    /**
     * One-shot count for callers off the main thread; the query matches the observable version
     * below.
     */
    @Query("select count(*) from transcription_language where is_fixed_language = 0 and is_selected = 0 and is_primary_language = 0")
    fun getAlternativeTranscriptionLanguageCount(): Int

    /**
     * Same filter as above, wrapped in LiveData so observers see changes.
     */
    @Query("select count(*) from transcription_language where is_fixed_language = 0 and is_selected = 0 and is_primary_language = 0")
    fun getAlternativeLanguageCount(): LiveData<Int>

    @Insert(onConflict = REPLACE)
    fun insertManyLanguages(languages: List<TranscriptionLanguage>): List<Long>
}
