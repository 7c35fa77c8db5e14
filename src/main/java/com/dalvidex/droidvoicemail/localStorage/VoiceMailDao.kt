/*
 * Room DAO for voicemail rows. It sets status columns such as noti, rd, state and
 * isSuspectedSpamVoicemail, links contacts to rows by phone number, and reads lists, pages, counts
 * and existence checks. Several list queries join each row to a distinct subquery of its own
 * contact columns, keyed on the row id. Boolean checks come back as Int, 1 or 0. Queries name the
 * tables vm and voicemail with different column sets, and verification is skipped, so Room checks
 * none of this SQL at compile time.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.SkipQueryVerification
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.dalvidex.droidvoicemail.data.VoiceMail

@Dao
@SkipQueryVerification
interface VoiceMailDao {

    @Update(onConflict = REPLACE)
    fun deleteMultiple(voiceMailToDeleteIds: List<VoiceMail>): Int

    @Delete
    fun deleteForeverVoiceMail(voiceMail: VoiceMail): Int

    @Delete
    fun deleteMultipleForever(voiceMailToDeleteIds: List<VoiceMail>): Int

    /**
     * Overload that deletes by id without needing a loaded entity.
     */
    @Query("delete from voicemail where id = :voiceMailId")
    fun deleteForeverVoiceMail(voiceMailId: Int): Int

    @Update(onConflict = REPLACE)
    fun updateVoiceMail(voiceMail: VoiceMail): Int

    /**
     * Has no WHERE, so every row is marked.
     */
    @Query("UPDATE vm SET noti = 1 ")
    fun setAllVoiceMailNotified(): Int

    /**
     * Restores every voicemail from this number to a completed, unread, not suspected state (vm has
     * no blocked, summary or category column).
     */
    @Query("UPDATE vm SET isSuspectedSpamVoicemail = 0, state = '${ProcessingStatus.completedTranscription.value}', rd = 0 WHERE frm = :phoneNumber ")
    fun updateNotSuspectedSpammerContent(phoneNumber: String): Int

    @Query("UPDATE vm SET rd = 1 ")
    fun markAllVoiceMailAsRead(): Int

    /**
     * Exact match on frm, unlike the suffix LIKE used for contact updates.
     */
    @Query("UPDATE vm SET rd = 1 WHERE frm = :phoneNumber ")
    fun markAllVoiceMailAsRead(phoneNumber: String): Int

    @Insert(onConflict = REPLACE)
    fun insertVoiceMails(voiceMail: List<VoiceMail>)

    /**
     * Returns the SQLite row id of the inserted or replacing row.
     */
    @Insert(onConflict = REPLACE)
    fun insertVoiceMail(voiceMail: VoiceMail): Long

    /**
     * observedEntities makes Room invalidate the PagingSource when the VoiceMail table changes, so
     * the pager reloads; the caller supplies the full SQL.
     */
    @RawQuery(observedEntities = [VoiceMail::class])
    fun searchVoiceMail(searchQuery: SupportSQLiteQuery): PagingSource<Int, VoiceMail>

    /**
     * datetime() parses the stored text dates so the rows sort by time, newest first.
     */
    @Query("SELECT * FROM voicemail ORDER BY datetime(record_date) DESC")
    fun searchSenderList(): DataSource.Factory<Int, VoiceMail>

    /**
     * The self-join repeats each row's own contact columns; ordering is newest first.
     */
    @Transaction
    @Query("SELECT * FROM vm inner join (select distinct _id, androidContactId, contactName from vm) AVATAR on vm._id = AVATAR._id ORDER BY datetime(rcdt) DESC")
    fun getAllVoiceMail(): MutableList<VoiceMail>

    /**
     * Sorted oldest first; the name says unread, but there is no rd filter.
     */
    @Transaction
    @Query("SELECT * FROM vm inner join (select distinct _id, androidContactId, contactName from vm) AVATAR on vm._id = AVATAR._id WHERE frm = :phoneNumber ORDER BY datetime(rcdt)")
    fun getUnReadVoiceMailOfAPhoneNumber(phoneNumber: String): MutableList<VoiceMail>

    /**
     * The LIKE '%'||:phoneNumber pattern matches stored numbers that end with the argument, so
     * "612345678" matches "+33612345678". Any % or _ in the argument acts as a wildcard.
     */
    @Transaction
    @Query("SELECT * FROM vm inner join (select distinct _id, androidContactId, contactName from vm) AVATAR on vm._id = AVATAR._id WHERE frm LIKE '%'||:phoneNumber ORDER BY datetime(rcdt)")
    fun querySuspectedSpamVoiceMail(phoneNumber: String): MutableList<VoiceMail>

    /**
     * Returns rows flagged as suspected spam or as blocked, oldest first.
     */
    @Transaction
    @Query("SELECT * FROM voicemail inner join (select distinct id, contact_id, local_avatar, contact_name from voice_mail) AVATAR on voicemail.id = AVATAR.id WHERE is_suspected_spam = 1 OR is_blocked = 1 ORDER BY datetime(record_date)")
    fun getAllSuspectedSpamVoicemailsList(): MutableList<VoiceMail>

    /**
     * The SQL comes from the DatabaseContract constant, and the LiveData re-emits when the queried
     * table changes.
     */
    @Query(DatabaseContract.GET_COUNT_OF_READ_VOICEMAIL)
    fun getCountOfReadVoiceMail(): LiveData<Int>

    @Query("SELECT COUNT(*) FROM voicemail WHERE has_been_deleted = 0")
    fun getCountOfUnDeletedVoiceMail(): Int

    @Query("SELECT COUNT(*) FROM voicemail")
    fun getCountOfVoicemails(): Int

    /**
     * Returns the 40 highest _id rows' numbers, with no DISTINCT, so a number can appear more than
     * once.
     */
    @Query("SELECT frm FROM vm ORDER BY _id DESC limit 40")
    fun getAllVoiceMailPhoneNumbers(): List<String>

    /**
     * The transaction wraps a single update and passes through the matched row count.
     */
    @Transaction
    fun updateContactForVoiceMail(
        phoneNumber: String,
        contactId: Long,
        name: String
    ): Int {
        // vm has no avatar or category column, so one update sets the contact.
        return updateContactOfVoiceMail(phoneNumber, contactId, name)
    }

    @Update(onConflict = REPLACE)
    fun updateMultipleVoiceMails(voiceMail: List<VoiceMail>): Int

    /**
     * Updates the voiceMail in the database with it's contact details
     */
    @Query("UPDATE vm SET androidContactId = :contactId, contactName = :name WHERE frm LIKE '%'||:phoneNumber")
    fun updateContactOfVoiceMail(
        phoneNumber: String,
        contactId: Long,
        name: String?
    ): Int

    /**
     * The comparison yields 1 when a row with this id exists and 0 otherwise.
     */
    @Query("SELECT (SELECT COUNT(*) FROM voiceMail where id = :voiceMailID) > 0 ")
    fun isVoiceMailExistingInDB(voiceMailID: String?): Int

    /**
     * Only the latest record_date for the exact number, using LIMIT 1 after a newest-first sort.
     */
    @Query("select record_date from voicemail where sender_phone_number = :phoneNumber ORDER BY datetime(record_date) DESC  LIMIT 1  ")
    fun getTheDateOfMostRecentVoiceMail(phoneNumber: String): String

    /**
     * Returns 1 when at least one row has exactly this sender number, else 0.
     */
    @Query("SELECT COUNT(*) > 0 FROM vm WHERE frm = :senderPhoneNumber")
    fun isThereVoiceMailWithThePhoneNumber(senderPhoneNumber: String): Int

    /**
     * The row id of the voicemail with this server message id, which the app's later saves and
     * its notification use.
     */
    @Query("select _id from vm where vmid = :voiceMailId")
    fun getVoiceMailIndex(voiceMailId: String): Int

    /**
     * Oldest first, and there is no paging or limit.
     */
    @Query("SELECT * FROM vm WHERE isSpamVoiceMail = 1 ORDER BY datetime(rcdt)")
    fun getAllSpamVoiceMail(): List<VoiceMail>
}
