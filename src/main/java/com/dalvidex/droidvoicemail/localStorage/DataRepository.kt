/*
 * Acts as the single access point for the voicemail app's stored data and its server-side
 * settings. It wraps DAOs for voicemails, contacts, spammer and not-spammer numbers, transcription
 * languages, greetings and call routes. Most suspend methods switch to Dispatchers.IO, call one
 * DAO method and turn an affected-row count or returned list into a Boolean. The voicemail and
 * sender searches build raw SQL and expose it as a Paging Flow. Spammer numbers and the
 * anonymous-call-as-spam setting are changed locally first and then pushed to the server, with the
 * local change undone if that request fails.
 */
package com.dalvidex.droidvoicemail.localStorage

import android.database.Cursor
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.Gson
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.AnonymousChecker
import com.dalvidex.droidvoicemail.data.AppProcessResult
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.data.NotSpammer
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage
import com.dalvidex.droidvoicemail.data.TranscriptionLanguagesArray
import com.dalvidex.droidvoicemail.data.UploadPhoneContact
import com.dalvidex.droidvoicemail.data.VoiceAssistantSetting
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.data.VirtualAssistantNameWrapper
import com.dalvidex.droidvoicemail.networkRequest.api.APIConnector
import com.dalvidex.droidvoicemail.networkRequest.api.Response
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetAlternativeLanguageCodes
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableAnonymousSpammerCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableAnonymousSpammerCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetSpamContactsRequest
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * voiceMailDao, spammerDao and apiConnector are public. The task objects created below receive
 * this repository through this@DataRepository, and revertLocalSpammerChange reaches spammerDao
 * through the repository it is passed.
 */
class DataRepository(val voiceMailDao: VoiceMailDao,
                     private val contactDao: ContactDao,
                     val spammerDao: SpammerDao,
                     private val notSpammerDao: NotSpammerDao,
                     private val transcriptionLanguageDao: TranscriptionLanguageDao,
                     private val greetingDao: GreetingDao,
                     private val callRouteDao: CallRouteDao,
                     val apiConnector: APIConnector) {
    /**
     * Captured once at construction, so WorldVoiceMail.appInstance() must already return the
     * application before a repository is built. Several methods call WorldVoiceMail.appInstance()
     * again instead of using this field.
     */
    private val appInstance: WorldVoiceMail = WorldVoiceMail.appInstance()
    /**
     * There is no dispatcher switch here or in the next getter, so the DAO query runs on whichever
     * thread calls it.
     */
    fun getAllVoicemail(): List<VoiceMail> {
        return voiceMailDao.getAllVoiceMail()
    }
    fun getAllSpamVoicemail(): List<VoiceMail> {
        return voiceMailDao.getAllSpamVoiceMail()
    }

   /**
    * Builds one SQL statement from the condition. Keywords go in as bind arguments, while the spam
    * and deleted flags are written into the text as 0 or 1 literals. For example,
    * SearchBasedOnPhoneNumber("+155", "hi") binds ["+155", "%hi%", "%hi%"] against " frm = ? AND
    * (lower(contactName) like ? OR lower(trans) like ?)".
    */
   fun searchVoiceMail(searchCondition: SearchCondition): Flow<PagingData<VoiceMail>>{
       var searchFilter = "";
       // Keywords are passed as bind arguments, in the order of their placeholders
       val bindArgs = ArrayList<Any>()
       // The when is exhaustive over the sealed SearchCondition, so it needs no else branch.
       // Adding a subclass forces a new branch here.
       searchFilter = when(searchCondition){
           is  SearchCondition.SearchBasedOnContactNameAndTranscription -> {
               // The keyword is wrapped in % for a substring match. The same pattern is bound
               // three times, once for each of the three placeholders, in their order in the
               // clause.
               val likeKeyword = "%" + searchCondition.mainSearchKeyWord + "%"
               bindArgs.add(likeKeyword)
               bindArgs.add(likeKeyword)
               bindArgs.add(likeKeyword)
               " (lower(contactName) like ?  OR lower(frm) like ?  OR lower(trans) like ?)"
           }

           is SearchCondition.SearchBasedOnPhoneNumber -> {
               // The phone number is bound first because "frm = ?" is the first placeholder in
               // both phone-number filters.
               bindArgs.add(searchCondition.mainSearchKeyWord)
               // With a null or blank sub keyword, only the exact number match is used and
               // bindArgs holds a single value.
               if(searchCondition.subSearchKeyword.isNullOrBlank()){
                   " frm = ? "
               }else{
                   val likeKeyword = "%" + searchCondition.subSearchKeyword + "%"
                   bindArgs.add(likeKeyword)
                   bindArgs.add(likeKeyword)
                   " frm = ? AND (lower(contactName) like ?  OR lower(trans) like ?)"
               }
           }
       }
       // A null isSpam or isDeleted drops that clause entirely, while true or false adds "= 1" or
       // "= 0". For a contact search with isSpam = true and isDeleted = null, the query gets "AND
       // isSpamVoiceMail = 1 AND (lower(contactName) like ? ...)" and no del clause. When the
       // missed-call function is off, rows need dur > 0 and rpth other than '#'. Results are
       // ordered newest rcdt first, with _id breaking ties.
       val sqlQueryStatement = ("SELECT *  FROM vm WHERE (state = 1  OR state = 2  OR state = 3  OR state = 5  OR state = 4)  "
               + (if (searchCondition.isSpam != null) "AND isSpamVoiceMail = ${if (searchCondition.isSpam == true) 1 else 0}" else "")
               + " AND " + searchFilter + "  "
               + (if (searchCondition.isDeleted != null) " AND del = " + (if (searchCondition.isDeleted == true) 1 else 0) else "")
               + "  "
               + (if(WorldVoiceMail.appInstance().isEnabledMissedCallFunction()) "" else " AND dur > 0 AND rpth !='#' ")
               + " ORDER BY datetime(rcdt) DESC, _id ASC")
       // pagingSourceFactory is called again for every new PagingSource. Each call reuses the same
       // SQL text and bind arguments, so a different search condition needs a new call to
       // searchVoiceMail.
       return Pager(
           config = PagingConfig(pageSize = 30, enablePlaceholders = true),
           pagingSourceFactory = { voiceMailDao.searchVoiceMail( SimpleSQLiteQuery(sqlQueryStatement, bindArgs.toTypedArray()) ) }
       ).flow
    }

    fun getCountOfReadVoiceMail(): LiveData<Int>{
        return voiceMailDao.getCountOfReadVoiceMail()
    }
    fun doesUserVoicemailExist(): Boolean{
        // Returns true only when the DAO's count is at least one.
        return voiceMailDao.getCountOfVoicemails() > 0
    }
    /**
     * The work is delegated to deleteVoiceMailForeverInIo, which runs inside the IO context.
     */
    suspend fun deleteVoiceMailForever(voiceMail: VoiceMail) : Boolean{
        return withContext(Dispatchers.IO){
            deleteVoiceMailForeverInIo(voiceMail)
        }
    }
    /**
     * Returns true when at least one row was updated. It returns false when the voicemail matches
     * no stored row.
     */
    suspend fun updateVoiceMail(voiceMail: VoiceMail): Boolean{
        return withContext(Dispatchers.IO){
            voiceMailDao.updateVoiceMail(voiceMail) > 0
        }
    }
    /**
     * Returns true if any row changed, even when only some of the list matched stored rows.
     */
    suspend fun updateMultipleVoiceMails(voiceMails: List<VoiceMail>): Boolean{
        return withContext(Dispatchers.IO){
            voiceMailDao.updateMultipleVoiceMails(voiceMails) >0
        }
    }
    suspend fun deleteMultipleVoiceMail(voiceMailsIdsToDelete: List<VoiceMail>){
        return withContext(Dispatchers.IO){
            voiceMailDao.deleteMultiple(voiceMailsIdsToDelete)
        }
    }
    fun allContacts() : List<UploadPhoneContact> {
        return contactDao.getAllContacts()
    }
    suspend fun setAllVoiceMailNotified(){
        return withContext(Dispatchers.IO){
            voiceMailDao.setAllVoiceMailNotified()
        }
    }
    /**
     * Runs InsertVoiceMailTask with this repository and returns that task's result unchanged.
     */
    suspend fun insertVoiceMail(voiceMail: VoiceMail): Boolean{
        return withContext(Dispatchers.IO){
            InsertVoiceMailTask(voiceMail, this@DataRepository).invokeSuspend()
        }
    }
    suspend fun insertVoiceMails(voiceMails: List<VoiceMail>){
        return withContext(Dispatchers.IO){
            voiceMailDao.insertVoiceMails(voiceMails)
        }
    }
    suspend fun getVoiceMailIndex(voiceMailId: String): Int{
        return withContext(Dispatchers.IO){
            voiceMailDao.getVoiceMailIndex(voiceMailId)
        }
    }
    /**
     * The task is run through its invoke operator and receives this repository.
     */
    suspend fun markAllVoiceMailAsRead(searchPhoneNumber: String): Boolean{
        return withContext(Dispatchers.IO){
            MarkAllVoiceMailAsReadTask(searchPhoneNumber,this@DataRepository)()
        }
    }
    /**
     * The server sync starts only when the DAO returns a non-null, non-empty result. It runs
     * inside the IO context, so its DAO read of the full list also happens on IO.
     */
    suspend fun addPhoneNumberToSpammerList(phoneNumber: String){
        return withContext(Dispatchers.IO){
            val  insertedResults = spammerDao.insertSpammers(arrayListOf(Spammer(phoneNumber = phoneNumber)))
            if(!insertedResults.isNullOrEmpty()){
                syncSpammerListToServerSide(phoneNumber,true)
            }
        }
    }
    /**
     * Not-spammer numbers are kept locally only; unlike the spammer list, they are not sent to the
     * server.
     */
    suspend fun addPhoneNumberToNotSpammerList(phoneNumber: String){
        return withContext(Dispatchers.IO){
            notSpammerDao.insertSpammers(arrayListOf(NotSpammer(phoneNumber = phoneNumber)))
        }
    }
    suspend fun isPhoneNumberExistInNotSpammerList(phoneNumber: String): Boolean{
        return  withContext(Dispatchers.IO){
            // Returns true when the search returns at least one row.
            notSpammerDao.searchNotSpammer(phoneNumber).firstOrNull()  != null
        }
    }
    suspend fun addPhonesNumberListToSpammerList(phoneNumberList: List<String>){
        return withContext(Dispatchers.IO){
            addPhonesNumberListToSpammerListInIo(phoneNumberList)
        }
    }
    /**
     * The whole local spammer list is sent, not only phoneNumber. On failure,
     * revertLocalSpammerChange is launched with isAdded and the number.
     */
    private fun syncSpammerListToServerSide(phoneNumber: String, isAdded: Boolean){
        // The list is read after the caller's insert or delete has already been applied, so the
        // list sent to the server already includes the change.
        val spammerList = spammerDao.getAllSpammerPhoneNumber()
        val serverSpamRequest = SetSpamContactsRequest(spammerList) { status, _ ->
            if (status != BaseRequest.RequestStatuses.Success) {
                // The revert is launched in GlobalScope, so it runs on Dispatchers.Default and is
                // not tied to the caller's coroutine or its cancellation.
                GlobalScope.launch {
                    revertLocalSpammerChange( isAdded,this@DataRepository, phoneNumber)
                }
            }
        }
        // The request's result arrives later through the callback above. The calling coroutine can
        // finish before the server has answered.
        serverSpamRequest.execute()
    }
    /**
     * The server kept its list, so the local change to phoneNumber is undone.
     */
    private fun revertLocalSpammerChange(isAdded: Boolean, repository: DataRepository, phoneNumber: String) {
        // isAdded is true when called after addPhoneNumberToSpammerList, so the number is deleted
        // again. It is false when called after removeSpammer, so the number is re-inserted.
        if (isAdded) {
            repository.spammerDao.deleteSpammer(phoneNumber)
        } else {
            repository.spammerDao.insertSpammers(arrayListOf(Spammer(phoneNumber = phoneNumber)))
        }
    }
    /**
     * Whether the transcription reads as spam to the classifier in use.
     */
    suspend fun isSuspectedSpam(transcription: String): Boolean {
        // Runs on Dispatchers.Default because classification is CPU work, not I/O.
        return withContext(Dispatchers.Default) {
            // predict is only reached when the classifier name is "naivebayes". A null classifier
            // makes the safe call yield null, which is not equal to "SPAM", so the result is
            // false.
            appInstance.defaultClassifierName == "naivebayes" && appInstance.naiveBayesSpamClassifier?.predict(transcription) == "SPAM"
        }
    }
    fun getSpammersList(): LiveData<List<Spammer>>{
        return spammerDao.getSpammers()
    }
    suspend fun getSpammer(phoneNumber: String): Spammer?{
       return withContext(Dispatchers.IO){
            // The IO coroutine scope is passed to the lookup, and its nullable result is returned
            // as is.
            GetSpammerLookup(phoneNumber,this@DataRepository).invokeSuspend(this)
        }
    }


    fun getSelectedTranscriptionLanguageList(): LiveData<List<TranscriptionLanguage>>{
        return transcriptionLanguageDao.getSelectedTranscriptionLanguage()
    }
    fun getAlternativeLanguageCount(): LiveData<Int>{
        return transcriptionLanguageDao.getAlternativeLanguageCount()
    }
    fun getAllUnSelectedTranscriptionLanguageList(): LiveData<Array<String>>{
        return transcriptionLanguageDao.getAllUnSelectedTranscriptionLanguage()

    }
    private suspend fun insertManyTranscriptionLanguages(languages: List<TranscriptionLanguage>): Boolean{
        return withContext(Dispatchers.IO) {
            // Returns true when the DAO returns a non-empty result for the inserted languages.
            ! transcriptionLanguageDao.insertManyLanguages(languages = languages).isEmpty()
        }
    }
    suspend fun removeAlternativeTranscriptionLanguage(languageCode: String): Boolean{
        return withContext(Dispatchers.IO){
            // Returns true when at least one language row was unselected.
            transcriptionLanguageDao.unSelectTranscriptionLanguage(languageCode) > 0
        }
    }

    /**
     * This is a synchronous count with no dispatcher switch.
     */
    fun getAlternativeTranscriptionLanguageCount(): Int {
        return transcriptionLanguageDao.getAlternativeTranscriptionLanguageCount()
    }

    /**
     * Lists matching senders rather than messages. GROUP BY frm gives one row per sender number,
     * and deleted and spam voicemails are excluded. Unlike searchVoiceMail, there is no state
     * filter. For searchKey "ann", the pattern "%ann%" is bound to both the contactName and frm
     * placeholders.
     */
    fun searchSendersList(searchKey: String): Flow<PagingData<VoiceMail>> {
        val likeKeyword = "%$searchKey%"
        val sqlQueryStatement: String = ("SELECT *  FROM vm WHERE del = 0  "
                + "AND (lower(contactName) like ? "
                + " OR lower(frm) like ?)"
                + " AND isSpamVoiceMail = 0  "
                + (if(WorldVoiceMail.appInstance().isEnabledMissedCallFunction()) "" else " AND dur > 0 AND rpth !='#' ")
                + " GROUP BY frm ORDER BY datetime(rcdt) DESC")
        // Only the statement text is logged; the keyword is bound separately and does not appear
        // in it.
        Log.d(DataRepository::class.java.name, "SqlQueryStatement $sqlQueryStatement")
        // enablePlaceholders is left at PagingConfig's default here, unlike the voicemail search.
        return Pager(
            config = PagingConfig(pageSize = 30),
            pagingSourceFactory = { voiceMailDao.searchVoiceMail( SimpleSQLiteQuery(sqlQueryStatement, arrayOf(likeKeyword, likeKeyword)) ) }
        ).flow

    }

    suspend fun getAllSuspectSpamVoiceMailsList(): List<VoiceMail>{
        return withContext(Dispatchers.IO){
            voiceMailDao.getAllSuspectedSpamVoicemailsList()
        }
    }
    suspend fun getSuspectedSpamVoiceMailList(phoneNumber: String): List<VoiceMail>{
        return withContext(Dispatchers.IO){
            voiceMailDao.querySuspectedSpamVoiceMail(phoneNumber)
        }
    }
    suspend fun deleteAllContacts(): Boolean{
        return withContext(Dispatchers.IO){
            // The count is compared with -1, so any non-negative count gives true, including zero
            // rows deleted.
            contactDao.deleteAllContacts() > -1
        }
    }
    suspend fun insertContacts(uploadContacts: List<UploadPhoneContact>): Boolean{
        return withContext(Dispatchers.IO){
            // Returns true when the DAO's insert result is non-empty.
            ! contactDao.insertsContacts(uploadContacts).isEmpty()
        }
    }
    suspend fun insertContact(uploadContact:UploadPhoneContact): Long{
        return withContext(Dispatchers.IO){
            contactDao.insertContact(uploadContact)
        }
    }
    /**
     * The caller supplies the whole SQL text with no bind arguments. The returned Cursor belongs
     * to the caller, who has to close it.
     */
    suspend fun getUploadContactsRecords(searchPhoneNumberQuery: String): Cursor{
        return withContext(Dispatchers.IO){
            contactDao.getContactRecords(SimpleSQLiteQuery(searchPhoneNumberQuery))
        }
    }
    suspend fun updateDisplayNameForVoiceMail(phoneNumber: String,contactId: Long, name: String): Boolean{
        return  withContext(Dispatchers.IO){
            // Returns true when at least one voicemail row was changed for this phone number.
            voiceMailDao.updateContactForVoiceMail(phoneNumber,contactId,name) > 0
        }
    }
    suspend fun updateANumberNotSuspectedSpammer(phoneNumber: String): Boolean{
        return  withContext(Dispatchers.IO){
            // Returns true when at least one row was changed.
            voiceMailDao.updateNotSuspectedSpammerContent(phoneNumber) > 0
        }
    }
    suspend fun getAllVoiceMailPhoneNumbers(): List<String>{
        return withContext(Dispatchers.IO){
            voiceMailDao.getAllVoiceMailPhoneNumbers()
        }
    }
    /**
     * The order matters. Rows are deleted first, then each audio file, then the icon check.
     * cleanUpIconContact counts the remaining voicemails for the sender, so running it before the
     * database delete would always keep the icon.
     */
    suspend fun deleteForeverMultiple(voiceMailToDeleteList: List<VoiceMail>){
        return withContext(Dispatchers.IO){
            voiceMailDao.deleteMultipleForever(voiceMailToDeleteList)
            voiceMailToDeleteList.forEach {
                //-- Delete voice mail file
                File(it.filePath).apply {
                    if(exists()){
                        // The Boolean returned by delete() is ignored, so a file that cannot be
                        // removed stays without any signal.
                        delete()
                    }
                }
                // This runs once per deleted voicemail, so a sender with several deleted messages
                // is checked several times.
                cleanUpIconContact(it.senderPhoneNumber)
            }
        }
    }

    ///
    /// Delete contact icon if not in use by any
    ///
    internal fun cleanUpIconContact(deletedVoiceMailSenderPhoneNumber: String){
        // Any remaining voicemail from this number keeps the icon. Only a count of zero leads to
        // deletion.
        if(voiceMailDao.isThereVoiceMailWithThePhoneNumber(deletedVoiceMailSenderPhoneNumber) > 0){
        }else{
            // The icon path is the phone number appended directly to the string returned by
            // getContactIconFolder().
            val contactIcon = File("${WorldVoiceMail.getContactIconFolder()}${deletedVoiceMailSenderPhoneNumber}")
            if(contactIcon.exists()){
                contactIcon.delete()
            }
        }
    }

    /**
     * A known number is added to the spammer list and synced to the server. An anonymous caller
     * has no number to list, so the global anonymous-calls-as-spam setting is enabled instead. In
     * both cases the voicemail is then flagged as spam. This method does not switch dispatchers
     * itself.
     */
    suspend fun markSenderAsSpammer(voiceMail: VoiceMail){
        // anonymousChecker is declared further down, but property initializers run at
        // construction, before any method can be called.
        if (!anonymousChecker.isPhoneNumberAnonymous((voiceMail.senderPhoneNumber))) {
           addPhoneNumberToSpammerList(voiceMail.senderPhoneNumber)
        } else {
            // the call was anonymous enable mark anonymous  call as spam
            enableMarkAnonymousCallsAsSpamSetting()
        }
        //-- Move the voice mail to spam folder
        addVoiceMailToSpamFolder(voiceMail)
    }

    /**
     * The setting is switched on locally first and then sent to the server. If the server call
     * does not succeed, the callback sets it back to false.
     */
    private fun enableMarkAnonymousCallsAsSpamSetting() {
        appInstance.setEnableMarkAnonymousCallsAsSpam(true)
        WorldVoiceMail.appInstance().sendLogToServer("Call to server to enable anonymous call as spam ", "DEBUG")
        val networkRequest = SetEnableAnonymousSpammerCallRequest { status, volleyError ->
            val isSuccess = status == BaseRequest.RequestStatuses.Success
            WorldVoiceMail.appInstance().sendLogToServer("Result of Calling to server to enable anonymous call as spam success $isSuccess", "DEBUG")
            if (!isSuccess) {
                // reverse the change
                appInstance.setEnableMarkAnonymousCallsAsSpam(false)
            }
        }
        networkRequest.execute()
    }

    /**
     * This mirrors the enable path. The setting is turned off first and restored to true if the
     * server request fails.
     */
    fun disableMarkAnonymousCallsAsSpamSetting() {
        appInstance.setEnableMarkAnonymousCallsAsSpam(false)
        WorldVoiceMail.appInstance().sendLogToServer("Call to server to disable anonymous call as spam ", "DEBUG")
        val networkRequest = SetDisableAnonymousSpammerCallRequest { status, volleyError ->
            val isSuccess = status == BaseRequest.RequestStatuses.Success
            WorldVoiceMail.appInstance().sendLogToServer("Result of Calling to server to disable anonymous call as spam success $isSuccess", "DEBUG")
            if (!isSuccess) {
                // reverse the change
                appInstance.setEnableMarkAnonymousCallsAsSpam(true)
            }
        }
        networkRequest.execute()
    }

    private suspend fun addVoiceMailToSpamFolder(voiceMail: VoiceMail){
        // The passed object is changed in memory before the update. It stays flagged even if
        // updateVoiceMail reports that no row changed, because that result is ignored.
        voiceMail.isSpamVoiceMail = true
        updateVoiceMail(voiceMail)
    }
    /**
     * This is read from the application at construction and shared by all calls to
     * markSenderAsSpammer.
     */
    private val anonymousChecker: AnonymousChecker = WorldVoiceMail.appInstance().mAnonymousChecker
    ///
    /// Move the [spammer] out of the spammer list
    ///
    suspend fun removeSpammer(spammer: Spammer): Boolean{
        // The server sync only runs when a local row was actually deleted. It passes isAdded =
        // false, so a failed sync re-inserts the number.
        return withContext(Dispatchers.IO){
           val isRemoved = spammerDao.deleteSpammer(spammer.phoneNumber) > 0
            if(isRemoved){
                syncSpammerListToServerSide(spammer.phoneNumber,false)
            }
            return@withContext isRemoved
        }
    }
    suspend fun isThereAnyUnreadVoicemail(phoneNumber: String): Boolean{
        return withContext(Dispatchers.IO){
            // Returns true when the DAO returns at least one unread voicemail for the number.
            voiceMailDao.getUnReadVoiceMailOfAPhoneNumber(phoneNumber).isNotEmpty()
        }
    }
    suspend fun getTheDateOfMostRecentVoiceMail(phoneNumber: String): String{
        return withContext(Dispatchers.IO){
            voiceMailDao.getTheDateOfMostRecentVoiceMail(phoneNumber)
        }
    }
    /**
     * Builds a synthetic voicemail whose sender and text come from string resources and whose
     * duration comes from an integer resource. It is persisted through VoiceMail.save() rather
     * than through this repository's DAO, and this method does not switch dispatchers.
     */
    suspend fun generateWelcomeVoiceMail() {
        val voiceMail = VoiceMail()
        voiceMail.receivedDate = Date()
        voiceMail.senderPhoneNumber = WorldVoiceMail.appInstance().getString(R.string.label_sender_welcome_message)
        voiceMail.transcription =
            WorldVoiceMail.appInstance().getString(R.string.label_content_welcome_message)
        voiceMail.setIsWelcomeMessage(true)
        voiceMail.duration =
            WorldVoiceMail.appInstance().resources.getInteger(R.integer.duration_world_voicemail_audio_file).toLong()
        voiceMail.transState = 3
        voiceMail.androidContactId = -1L
         voiceMail.save()
    }

    /**
     * Seeds the language table from a raw JSON resource. A read or parse exception returns false.
     * A null parse result, which Gson gives for empty input, still returns true without inserting
     * anything. The insert's own result is ignored.
     */
    suspend fun copyTranscriptionLanguage(): Boolean {
        return withContext(Dispatchers.IO) {
            val rawResponse: String?
            val transcriptionLanguages: TranscriptionLanguagesArray?
            try {
                rawResponse = Utils.readTextFile(WorldVoiceMail.appInstance(), R.raw.supported_transcription_language)
                transcriptionLanguages = Gson().fromJson(rawResponse, TranscriptionLanguagesArray::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return@withContext false
            }
            if (transcriptionLanguages != null) {
                insertManyTranscriptionLanguages(transcriptionLanguages)
            }
            return@withContext true
        }
    }
    /**
     * The local selection is updated first. If no row changed, onUpdateFail runs and no request is
     * sent. A failed sync calls onUpdateFail, but this method leaves the local selection in place.
     */
    suspend fun saveAndSyncAlternativeLanguageToServerSide(
        selectedTranscriptionLanguages: ArrayList<String>,
        selectedTime: String,
        onUpdateFail: () -> Unit,
        onUpdateSuccess: () -> Unit
    ) {
        val isUpdateSuccessful = updateSelectedTranscriptionLanguage(selectedTranscriptionLanguages, selectedTime)
        if (!isUpdateSuccessful) {
            onUpdateFail()
            return
        }
        syncAlternativeLanguageCodeToServerSide({ onUpdateFail() }) { onUpdateSuccess() }
    }

    /**
     * Sends the codes returned by getSelectedUnFixedTranscriptionLanguageCode. Only the Fail
     * status counts as failure; every other status calls onSyncSuccess. The callbacks run from the
     * request's status callback, not from this coroutine's code.
     */
    suspend fun syncAlternativeLanguageCodeToServerSide(onSyncFail: () -> Unit, onSyncSuccess: () -> Unit) {
        withContext(Dispatchers.IO){
            val selectedUnFixedTranscriptionLanguageCode = transcriptionLanguageDao.getSelectedUnFixedTranscriptionLanguageCode()
            val networkRequest = SetAlternativeLanguageCodes(selectedUnFixedTranscriptionLanguageCode){ status, volleyError ->
                if (status == BaseRequest.RequestStatuses.Fail) {
                    onSyncFail()
                } else {
                    onSyncSuccess()
                }
            }
            networkRequest.execute()
        }
    }

    suspend fun reverseUpdateSelectedTranscriptionLanguage(selectedTranscriptionLanguages: ArrayList<String>): Boolean{
        return withContext(Dispatchers.IO){
            // Returns true when at least one language row was changed back.
            transcriptionLanguageDao.updateUnSelectedTranscriptionLanguage(selectedTranscriptionLanguages) > 0
        }
    }

    private suspend fun updateSelectedTranscriptionLanguage(selectedTranscriptionLanguages: ArrayList<String>, selectedTime: String): Boolean{
        return withContext(Dispatchers.IO){
            // Returns true when at least one row took the new selection and selectedTime.
            transcriptionLanguageDao.updateSelectedTranscriptionLanguage(selectedTranscriptionLanguages,selectedTime) > 0
        }
    }

    suspend fun updateSelectedTranscriptionLanguageViaLanguageCode(languageCodes: List<String>): Boolean{
        return  withContext(Dispatchers.IO){
            // Returns true when at least one row matched the given codes.
            transcriptionLanguageDao.updateSelectedTranscriptionLanguageByLanguageCode(languageCodes) > 0
        }
    }
    suspend fun saveCustomGreeting(greeting: Greeting): Long{
        return withContext(Dispatchers.IO){
            // Returns the DAO's Long for the inserted greeting unchanged.
            greetingDao.insertGreeting(greeting)
        }
    }
    suspend fun updateGreeting(greeting: Greeting): Boolean{
        return  withContext(Dispatchers.IO){
            greetingDao.updateGreeting(greeting) > 0
        }
    }
    suspend fun updateGreetings(greetings: List<Greeting>): Boolean{
        return  withContext(Dispatchers.IO){
            // This uses the list overload and returns true if any greeting row changed.
            greetingDao.updateGreeting(greetings) > 0
        }
    }
     suspend fun unSelectAllGreeting(){
        withContext(Dispatchers.IO){
            greetingDao.unSelectAllGreeting()
        }
    }
    fun getAllSavedGreeting(): Flow<PagingData<Greeting>> {
        // The factory is called for each new PagingSource, so the greeting list reloads after the
        // source is invalidated.
        return Pager(
            config = PagingConfig(pageSize = 30, enablePlaceholders = true),
            pagingSourceFactory = { greetingDao.getAllGreeting() }
        ).flow
    }
    suspend fun deleteGreeting(greeting: Greeting): Boolean{
        return withContext(Dispatchers.IO){
            greetingDao.deleteGreeting(greeting) > 0
        }
    }
    fun getCurrentActiveGreeting(): LiveData<Greeting>{
        return greetingDao.getCurrentActiveGreeting()
    }
    /**
     * This and isGreetingNameUsed query synchronously on the calling thread.
     */
    fun getDefaultGreeting(): Greeting {
        return greetingDao.getDefaultGreeting()
    }
    fun getCountOfCustomGreeting(): LiveData<Int>{
        return greetingDao.getCountOfCustomGreeting()
    }
    fun isGreetingNameUsed(greetingName: String): Boolean{
        // Returns true when any greeting already has this name, counted by the DAO.
        return greetingDao.getCountOfGreetingByName(greetingName) > 0
    }
    suspend fun insertCallRoute(callRoute: CallRoute): Long{
        return  withContext(Dispatchers.IO){
            callRouteDao.insertCallRoute(callRoute)
        }
    }
    suspend fun insertCallRouteList(callRouteList: List<CallRoute>){
        return  withContext(Dispatchers.IO){
            callRouteDao.insertCallRouteList(callRouteList)
        }
    }
    suspend fun updateCallRoute(callRoute: CallRoute): Boolean{
        return  withContext(Dispatchers.IO){
            callRouteDao.updateCallRoute(callRoute) > 0
        }
    }
    suspend fun deleteAllCallRoutes(){
        // There is no dispatcher switch here, unlike the other call-route methods, so the delete
        // runs in the caller's context.
        callRouteDao.deleteAllCallRoutes()
    }
    suspend fun deleteCallRoute(callRoute: CallRoute): Boolean{
        return  withContext(Dispatchers.IO){
            callRouteDao.deleteCallRoute(callRoute) > 0
        }
    }
    fun getAllCallRoute(): LiveData<List<CallRoute>>{
        return callRouteDao.getAllCallRoutes()
    }

    /**
     * The API call runs on IO, and the result handler then runs on Main with the caller's
     * callback. The error cast assumes an APP_ERRORS value; any other type throws
     * ClassCastException. The disable, route-call and take-message methods below follow the same
     * pattern.
     */
    suspend fun enableVoiceAssistant(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.enableVoiceAssistant()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        EnableVoiceAssistantSuccess(onRequestSuccess).invokeSuspend()
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        EnableVoiceAssistantError(onRequestFail, error).invokeSuspend()
                    }
                }
            }
        }
    }
    suspend fun disableVoiceAssistant(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        // Success and failure go to the private handler functions, still switched onto Main.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.disableVoiceAssistant()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        disableVoiceAssistantSuccess(onRequestSuccess)
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        disableVoiceAssistantFailure(onRequestFail, error)
                    }
                }
            }
        }
    }
    suspend fun enableRouteCalls(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        // Runs the same IO-then-Main pattern against enableRouteCalls.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.enableRouteCalls()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        enableRouteCallsSuccess(onRequestSuccess)
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        enableRouteCallsFailure(onRequestFail, error)
                    }
                }
            }
        }
    }

    suspend fun disableRouteCalls(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        // Runs the same IO-then-Main pattern against disableRouteCalls.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.disableRouteCalls()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        disableRouteCallsSuccess(onRequestSuccess)
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        disableRouteCallsFailure(onRequestFail, error)
                    }
                }
            }
        }
    }

    suspend fun enableTakeMessages(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        // Success calls a handler function, while failure goes through the EnableTakeMessagesError
        // task; both run on Main.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.enableTakeMessages()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        enableTakeMessagesSuccess(onRequestSuccess)
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        EnableTakeMessagesError(onRequestFail, error).invokeSuspend()
                    }
                }
            }
        }
    }

    suspend fun disableTakeMessages(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        // Runs the same IO-then-Main pattern against disableTakeMessages.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.disableTakeMessages()) {
                is Response.ReturnedData -> {
                    withContext(Dispatchers.Main){
                        disableTakeMessagesSuccess(onRequestSuccess)
                    }
                }
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        disableTakeMessagesFailure(onRequestFail, error)
                    }
                }
            }
        }
    }

    suspend fun setVirtualAssistantName(name: String,
                                        onRequestSuccess: () -> Unit,
                                        onRequestFail: (APP_ERRORS) -> Unit){
        // Unlike the other API methods, the success task runs inside the IO context without
        // switching to Main. Only the failure callback switches to Main.
        withContext(Dispatchers.IO){
            when (val apiResponse = apiConnector.setVirtualAssistantName(VirtualAssistantNameWrapper(name))) {
                is Response.ReturnedData -> SetVirtualAssistantNameSuccess(onRequestSuccess).invokeSuspend()
                is Response.ReturnedError -> {
                    val error = apiResponse.error as APP_ERRORS
                    withContext(Dispatchers.Main){
                        onRequestFail(error)
                    }
                }
            }
        }
    }
    /**
     * Returns the raw response body, or null on any API error. It does not switch dispatchers;
     * syncVirtualAssistantSettings calls it inside IO.
     */
    private suspend fun downloadVirtualAssistantSettings(didNumber: String): String? {
        val apiResponse = apiConnector.getVirtualAssistant(didNumber)
        return when(apiResponse){
            is Response.ReturnedData -> {
                apiResponse.data as String
            }
            is Response.ReturnedError -> {
                val error = apiResponse.error as APP_ERRORS
                null
            }
        }
    }

    /**
     * The country code is lowercased before the request, so "US" is sent as "us". A blank DID is
     * reported as INVALID_DATA rather than as success. This method does not switch dispatchers.
     */
    suspend fun getDIDByCountryCode(countryCode: String): AppProcessResult {
        val apiResponse = apiConnector.getDIDByCountryCode(countryCode.lowercase())
        return when(apiResponse){
            is Response.ReturnedData -> {
                val didNumber = apiResponse.data as String
                if(didNumber.isBlank()){
                    AppProcessResult.Failure(APP_ERRORS.INVALID_DATA)
                }else{
                    AppProcessResult.Success(didNumber)
                }
             }
            is Response.ReturnedError -> {
                val error = apiResponse.error as APP_ERRORS
                AppProcessResult.Failure(error)
            }
        }
    }

    /**
     * Downloads the settings, reads them from JSON, stores them as a Gson string in the app, and,
     * when routing is enabled, replaces the local call routes. It returns null on a failed
     * download or an empty JSON object. Malformed JSON throws JSONException to the caller.
     */
    suspend fun syncVirtualAssistantSettings(didNumber: String): VoiceAssistantSetting?{
        return withContext(Dispatchers.IO){
            downloadVirtualAssistantSettings(didNumber)?.let { rawResponse ->
                this.log("Raw response $rawResponse")
                val settingJson = JSONObject(rawResponse)
                this.log("Getting settings response json: $settingJson")
                if(settingJson.length() > 0) {
                    // A missing "va_name" key becomes an empty user name.
                    val name: String = if (settingJson.has("va_name")) settingJson.get("va_name").toString() else ""
                    // Both flags depend only on whether the key is present, not on its value.
                    val isRouteCallEnabled = settingJson.has("va_destinations")
                    val isTakeMessagesEnabled = settingJson.has("va_voicemail")
                    val voiceAssistantSetting = VoiceAssistantSetting(
                        userName = name,
                        isRouteCallEnabled = isRouteCallEnabled,
                        isTextMessageEnabled = isTakeMessagesEnabled
                    )
                    val stringifySettings = Gson().toJson(voiceAssistantSetting)
                    // The settings are stored before the route list is touched.
                    appInstance.setVirtualAssistantSettings(stringifySettings)
                    // When routing is disabled, the locally stored call routes are left unchanged.
                    if (voiceAssistantSetting.isRouteCallEnabled) {
                        // update the route setting
                        val routeCallList = ArrayList<CallRoute>()
                        if (settingJson.has("va_destinations")) {
                            // The destinations value is re-parsed as an object in which each key
                            // is a route name and its value is the phone number. For example,
                            // {"Office":"+1555"} gives CallRoute(name = "Office", phoneNumber =
                            // "+1555").
                            val routeCalls = settingJson.get("va_destinations").toString()
                            val routeCallsJson = JSONObject(routeCalls)
                            for (i in 0 until routeCallsJson.length()) {
                                val routeName = routeCallsJson.names().getString(i)
                                val phoneNumber = routeCallsJson.getString(routeName)
                                val callRoute = CallRoute(name = routeName, phoneNumber = phoneNumber)
                                routeCallList.add(callRoute)
                                routeCallsJson.log("Call Route: $callRoute")
                            }
                            // All existing routes are deleted before the downloaded ones are
                            // inserted, so the table ends up holding only the server's list.
                            callRouteDao.deleteAllCallRoutes()
                            callRouteDao.insertCallRouteList(routeCallList)
                        }
                    }
                    return@withContext voiceAssistantSetting
                }
            }
            return@withContext null
        }
    }
    suspend fun setRouteCalls(
        routeCallList: List<CallRoute>,
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        withContext(Dispatchers.IO){
            // The work is delegated to SetRouteCallsRequest together with this repository and both
            // callbacks.
            SetRouteCallsRequest(routeCallList,this@DataRepository,onRequestSuccess,onRequestFail).invokeSuspend()
        }
    }

    /**
     * A null isDeleted or isSpam means searchVoiceMail adds no filter on that column.
     */
    sealed class SearchCondition(val mainSearchKeyWord: String,
                                 val isDeleted: Boolean?,
                                 val isSpam: Boolean?){

        class SearchBasedOnContactNameAndTranscription(keyword: String,
                                                       isDeleted: Boolean?,
                                                       isSpam: Boolean?) : SearchCondition(keyword,isDeleted,isSpam)

        /**
         * A phone-number search always fixes isDeleted and isSpam to false, so it only finds
         * non-deleted, non-spam voicemails.
         */
        class SearchBasedOnPhoneNumber(keyword: String, val subSearchKeyword: String?) : SearchCondition(keyword,false,false)
    }
}
