/*
 * Models one voicemail as a Room row in table "vm" and also as a Serializable object whose custom
 * stream format covers only a subset of its fields. An incoming message is filled from server JSON
 * by parseVoiceMail, then handleComingVoiceMail runs on an IO coroutine. That coroutine resolves
 * the sender's contact and icon, corrects phone numbers in the transcription and checks for spam.
 * It then saves through the app's data repository, reloads the row id and may post a notification.
 * Finally it either downloads the audio or, for a missed call, tells the server the message was
 * delivered. All of these steps mutate this object's own fields, so their order matters.
 */
package com.dalvidex.droidvoicemail.data

import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Ignore
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailAudioRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDeliveredRequest
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.checkAndCorrectPhoneNumberOnTranscriptionAndroidVersion
import com.dalvidex.droidvoicemail.utils.copyToFile
import com.dalvidex.droidvoicemail.utils.generateContactIcon
import com.dalvidex.droidvoicemail.utils.generateInitialBitmap
import com.dalvidex.droidvoicemail.utils.log
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Fields without ColumnInfo are stored under their property names, and Ignore fields hold
 * per-screen state that is never persisted.
 */
@Entity(tableName = "vm")
class VoiceMail(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int? = 0,
    @ColumnInfo(name = "frm")
    var senderPhoneNumber: String = "",
    @ColumnInfo(name = "rcdt") @JvmField
    var mReceivedDate: Date = Calendar.getInstance().time,
    @ColumnInfo(name = "pth") @JvmField
    var mFilePath: String = "",
    @ColumnInfo(name = "rd")
    var isRead: Boolean = false,
    @ColumnInfo(name = "dur")
    var duration: Long = -1,
    @ColumnInfo(name = "noti")
    var isNotified: Boolean = false,
    @ColumnInfo(name = "rpth")
    var remoteFilePath: String = "",
    @ColumnInfo(name = "vmid")
    var voiceMailId: String = "",
    @ColumnInfo(name = "del")
    var isDeleted: Boolean = false,
    @ColumnInfo(name = "trans")
    var transcription: String = "",
    @ColumnInfo(name = "state")
    var transState: Int = 0,
    var contactName: String? = "",
    var androidContactId: Long? = null,
    var isWelcomeMessage: Boolean? = false,
    var isUrgent: Boolean? = false,
    var isSpamVoiceMail: Boolean? = false,
    @ColumnInfo(name = "isSuspectedSpamVoicemail")
    var isSuspectedSpamContent: Boolean? = false,  // This is not in json, it will be checked later after transcription
    @Ignore
    var lastLoadedId: Int = -1,
    @Ignore
    var isSelected: Boolean = false,
    @Ignore
    var dateDisplay: String? = null,
    @Ignore
    var isLabeledSpam: Boolean = false
) : Serializable {
    /**
     * Reads and writes the same backing field as mReceivedDate, so both names refer to the stored
     * "rcdt" column.
     */
    var receivedDate: Date
        get() = mReceivedDate
        set(receivedDate) {
            mReceivedDate = receivedDate
        }



    /**
     * Returns the local path of the voicemail audio. If it is not set yet, derives it from the remote file name.
     */
    var filePath: String
        get() {
            // A path is derived only when none is stored yet and the remote path is neither empty
            // nor "#", which isMissedCall uses for a missed call. The result is cached in
            // mFilePath, so later changes to remoteFilePath do not alter it. Example: remote
            // "a/b/msg1.wav" gives lastIndexOf 3, so ext is "/msg1.wav" and the path becomes
            // "<external files dir>/Voicemails/msg1.wav".
            if (mFilePath.isEmpty() && remoteFilePath.isNotEmpty() && remoteFilePath != "#") {
                val voiceMailFolder = WorldVoiceMail.appInstance().getExternalFilesDir(null)
                val extIndex = remoteFilePath.lastIndexOf("/")
                val ext = remoteFilePath.substring(extIndex)
                mFilePath = "$voiceMailFolder/Voicemails$ext"
            }

            return mFilePath
        }
        set(filePath) {
            mFilePath = filePath
        }

    /**
     * The id is null, so save() treats an object built this way as new and inserts it.
     */
    constructor() : this(null, "", Calendar.getInstance().time, "", false, -1, false, "", "", false, "", 0, "", null, false, false, false, false, -1, false)

    constructor(filePath: String) : this() {
        mFilePath = filePath
    }

    constructor(id: Int) : this() {
        this.id = id
    }

    /**
     * Falls back to the formatted number when contactName is null or empty.
     */
    val displayContact: String?
        get() {
            if(!contactName.isNullOrEmpty()){
                return contactName
            }
            return formattedSenderPhoneNumber
        }

    val formattedSenderPhoneNumber: String?
        get() {
            try {
                val phoneUtil = PhoneNumberUtil.getInstance()
                // The device locale's country is the default region, so numbers without a leading
                // "+" are read as national numbers of that region. Any parse or format failure
                // returns the raw senderPhoneNumber unchanged.
                var phone = phoneUtil.parse(senderPhoneNumber, Locale.getDefault().country)
                return phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)

            } catch (e: Exception) {
                e.printStackTrace()
                return senderPhoneNumber
            }
        }
    /**
     * Both conditions are needed: a zero duration alone, or "#" alone, does not count as a missed
     * call.
     */
    val isMissedCall: Boolean
        get() = this.duration == 0L && remoteFilePath == "#"

    val formattedReceivedTime: String
        get() {
            val df = SimpleDateFormat("d MMM yyyy 'at' hh:mm aaa", Locale.getDefault())
            // The pattern uses the 12-hour hh, so 14:07 renders as "02:07 pm". Only the uppercase
            // AM and PM markers are lowercased, and markers from other locales stay as produced.
            return df.format(receivedDate).replace("AM", "am").replace("PM", "pm")
        }



    fun isAbleToReply(anonymousChecker: AnonymousChecker): Boolean {
        // A null isWelcomeMessage counts as not a welcome message, so only the anonymity check
        // decides the result.
        return  !(isVoiceMailSenderAnonymous(anonymousChecker) || isWelcomeMessage == true)
    }

    fun handleComingVoiceMail(){
        // The work runs in GlobalScope, so it is not cancelled with any screen. The contact lookup
        // comes first because the content spam check below reads androidContactId. Only
        // JSONException is caught here.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                updateContactToVoiceMail()
                // Check the PhoneNumber in Transcription
                val originalTranscription = this@VoiceMail.transcription
                Log.d("EnhanceTranscription", "Before checking ${originalTranscription}")
                // Correction is applied only to unread messages with a non-empty transcription.
                if(originalTranscription.isNotEmpty() && !this@VoiceMail.isRead){  //not empty and not read
                    val newTranscription = checkAndCorrectPhoneNumberOnTranscriptionAndroidVersion(originalTranscription)
                    Log.d("EnhanceTranscription", "After checking ${newTranscription}")
                    this@VoiceMail.transcription = newTranscription
                }

                // Check whether the sender is a known spammer
                if(isSpamVoiceMail == false){
                    // Each async block is awaited at once, so these steps still run one after
                    // another.
                    val checkSpammer = async {
                        WorldVoiceMail.appInstance().dataRepository.getSpammer(this@VoiceMail.senderPhoneNumber)
                    }
                    val spamResult = checkSpammer.await()
                    this@VoiceMail.isSpamVoiceMail = spamResult != null
                }

                // Only check the content when automatic spam detection is enabled
                if(WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction){
                    // Content is checked only for non-spam messages with no matched contact.
                    // updateContactToVoiceMail stores -1 when the sender has no match, so -1 and
                    // null both mean no contact.
                    if(this@VoiceMail.isSpamVoiceMail == false && (this@VoiceMail.androidContactId==null || this@VoiceMail.androidContactId == -1L)){
                        if(this@VoiceMail.transState == VoiceMail.TRANSCRIPTION_COMPLETE){
                            // Check whether the content is suspected spam
                            val checkSuspectedSpam = async {
                                // The original transcription, taken before phone number
                                // correction, is what gets checked.
                                this@VoiceMail.isSuspectedSpamContent =
                                    WorldVoiceMail.appInstance().dataRepository.isSuspectedSpam(originalTranscription)
                            }
                            checkSuspectedSpam.await()
                            this.log("Finish checking suspected spam")
                        }
                    }
                }

                // The download or delivered request below runs only after the save succeeded and a
                // row id was found.
                val saveAndNotifyVoiceMail = async { this@VoiceMail.saveVoiceMailAndNotify() }
                val voiceMailSaved = saveAndNotifyVoiceMail.await()
                if (voiceMailSaved) {
                    // A missed call has no audio, so the server is told it was delivered instead
                    // of a download being attempted.
                    if (!this@VoiceMail.isMissedCall) {
                        this@VoiceMail.downloadVoiceMail(
                            { this.log("Voicemail downloaded: ${this@VoiceMail.voiceMailId}") },
                            { this.log("Voicemail download failed: ${this@VoiceMail.voiceMailId}") }
                        )
                    } else {
                        this@VoiceMail.requestServerMarkDelivered(
                            { this.log("Voicemail marked as delivered") },
                            { this.log("Marking voicemail as delivered failed") }
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private suspend fun saveVoiceMailAndNotify():Boolean{
        // After saving, the id is reloaded by voiceMailId, so a newly inserted row gets its
        // database id on this object.
        val voiceMailSaved = this.save()
        if (voiceMailSaved) {
            val dataRepository = WorldVoiceMail.appInstance().dataRepository
            this.id = dataRepository.getVoiceMailIndex(this.voiceMailId)

            // A null id counts as -1 and makes the method return false.
            if ((this.id ?: -1) >= 0) {
                // Only non-spam messages whose transState is TRANSCRIPTION_COMPLETE, 1 or 4
                // produce a notification, but the method returns true whenever an id was found.
                if(this.isSpamVoiceMail == false && (this.transState == TRANSCRIPTION_COMPLETE || this.transState == 1 || this.transState == 4) ) {
                    WorldVoiceMail.appInstance().notifyNewVoiceMailDetail(this)
                }
                return true
            }
        }
        return false
    }

    @Throws(JSONException::class)
    fun parseVoiceMail(voiceMailObject: JSONObject) {
        // Missing sender, URL, duration, message id, transcription or urgency keys throw
        // JSONException to the caller. The timestamp, spam flag and transcription state are
        // optional.
        senderPhoneNumber = voiceMailObject.getString("vmSenderID")
        remoteFilePath = voiceMailObject.getString("vmURL")
        try {
            val dateFormat = SimpleDateFormat(MESSAGE_JSON_DATE_FORMAT, Locale.getDefault())
            // A parse error leaves the previous date, which by default is the creation time. A
            // null result from parse falls back to the current time.
            receivedDate = dateFormat.parse(voiceMailObject.getString("vmTimestamp")) ?: Date()
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        duration = voiceMailObject.getLong("vmDuration")
        voiceMailId = voiceMailObject.getString("vmMsgID")
        transcription = voiceMailObject.getString("vmTranscription")

        // Only class 1 marks the message urgent, and any other value clears the flag.
        setIsUrgentMessage(voiceMailObject.getInt("vmUrgencyClass"))

        try {
            setSpam(voiceMailObject.getBoolean("vmSpam"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The state arrives as a string. When it is missing or not an integer, the earlier
            // transState stays in place.
            transState = voiceMailObject.getString("vmTranscriptionState").toInt()
        } catch (e: NumberFormatException) {
            println("Could not parse transcription state, ignoring")
        } catch (e: JSONException) {
            println("Could not parse transcription state, ignoring")
        }

    }

    @Ignore
    fun setIsWelcomeMessage(isWelcomeMessage: Boolean) {
        this.isWelcomeMessage = isWelcomeMessage
    }

    fun downloadVoiceMail(
        onDownloadSuccess: () -> Unit,
        onDownloadFail: () -> Unit
    ) {
        // Reading filePath here may derive and cache the local path. When there is nothing to
        // fetch, the file already exists or the message is a missed call, success is reported at
        // once without any request.
        if (remoteFilePath.isNotEmpty() && !File(filePath).exists() && !isMissedCall) {
            // The request receives this object and reports back through the callback. Only a
            // Success status counts as success.
            GetVoiceMailAudioRequest(this) { status, data ->
                if (status == BaseRequest.RequestStatuses.Success) {
                    onDownloadSuccess()
                } else {
                    onDownloadFail()
                }
            }
        } else {
            onDownloadSuccess()
        }
    }
    suspend fun markDeleted() {
        // The row is kept and flagged rather than removed. Setting notified and read as well keeps
        // a deleted message from being announced or counted as unread.
        this.isDeleted = true
        this.isNotified = true
        this.isRead = true
        this.save()
    }

    suspend fun save():Boolean {
        // A null, zero or negative id means insert, and a positive id means update. The result is
        // whatever the repository returns.
        return if ((this.id ?: 0) <= 0) {
            WorldVoiceMail.appInstance().dataRepository.insertVoiceMail(this)
        } else{
            WorldVoiceMail.appInstance().dataRepository.updateVoiceMail(this)
        }
    }

    fun requestServerMarkDelivered(onRequestMarkDeliveredSuccess: () -> Unit, onRequestMarkDeliveredFail: () -> Unit) {
        // Only a Success status runs the success callback, and every other status runs the failure
        // callback.
        SetDeliveredRequest(
            voiceMailId
        ) { status, data ->
            if (status == BaseRequest.RequestStatuses.Success) {
                onRequestMarkDeliveredSuccess()
            } else {
                onRequestMarkDeliveredFail()
            }
        }
    }

    fun setVoiceMailID(voiceMailId: String) {
        this.voiceMailId = voiceMailId
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(senderPhoneNumber)
        stream.writeObject(remoteFilePath)
        stream.writeObject(mFilePath)
        // A null id is written as -1, so a restored copy has id -1, and save() then inserts it as
        // new.
        stream.writeInt(id ?: -1)
        stream.writeBoolean(isNotified)
        stream.writeBoolean(isRead)
        stream.writeObject(mReceivedDate)
        stream.writeObject(voiceMailId)
        stream.writeLong(duration)
        stream.writeBoolean(isDeleted)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        senderPhoneNumber = stream.readObject() as String
        remoteFilePath = stream.readObject() as String
        mFilePath = stream.readObject() as String
        id = stream.readInt()
        isNotified = stream.readBoolean()
        isRead = stream.readBoolean()
        mReceivedDate = stream.readObject() as Date
        voiceMailId = stream.readObject() as String
        duration = stream.readLong()
        isDeleted = stream.readBoolean()
    }

    fun setIsUrgentMessage(urgentIndicatingClass: Int) {
        isUrgent = urgentIndicatingClass == 1
    }

    fun setSpam(spamIndicatingValue: Boolean) {
        isSpamVoiceMail = spamIndicatingValue
    }

    fun updateContactToVoiceMail(){
        this.log("Update contact to voicemail: ${this.voiceMailId}")
        // The lookup runs on the calling thread. A missing contact id is stored as -1, and the
        // icon is rebuilt after the name changes.
        val (name, contactId) = SystemContacts.getContactFromUserPhoneContactsList(senderPhoneNumber)
        contactName = name
        setAndroidContactID(contactId ?: -1L)
        updateContactIcon()
        this.log("Finish Update contact to voicemail: ${this.voiceMailId}")
    }

    fun updateContactIcon(){
        // A welcome message gets an initials bitmap built from displayContact and written to the
        // icon folder under the sender number. Other messages delegate to the app, passing the
        // contact id and display name.
        if(isWelcomeMessage == true){
            val displayName = displayContact
            val bitmap = displayName?.let { it.generateInitialBitmap(true) }
            val filePath = WorldVoiceMail.getContactIconFolder() + senderPhoneNumber
            if (bitmap != null) {
                bitmap.copyToFile(filePath)
            }
        }else{
            WorldVoiceMail.appInstance().generateContactIcon(androidContactId, displayContact, senderPhoneNumber)
        }

    }

    /**
     * Equality includes the UI-only Ignore fields, so the same stored row compares unequal once
     * isSelected or dateDisplay differ. Dates are compared by milliseconds.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is VoiceMail)
            return false

        return other.id == this.id &&
                other.senderPhoneNumber == this.senderPhoneNumber &&
                other.mReceivedDate.time == this.mReceivedDate.time &&
                other.mFilePath == this.mFilePath &&
                other.isRead == this.isRead &&
                other.duration == this.duration &&
                other.isNotified == this.isNotified &&
                other.remoteFilePath == this.remoteFilePath &&
                other.voiceMailId == this.voiceMailId &&
                other.isDeleted == this.isDeleted &&
                other.transcription == this.transcription &&
                other.transState == this.transState &&
                other.contactName == this.contactName &&
                other.androidContactId == this.androidContactId&&
                other.isWelcomeMessage == this.isWelcomeMessage &&
                other.isUrgent == this.isUrgent &&
                other.isSpamVoiceMail == this.isSpamVoiceMail &&
                other.isSuspectedSpamContent == this.isSuspectedSpamContent &&
                other.isSelected == this.isSelected &&
                other.lastLoadedId == this.lastLoadedId &&
                other.dateDisplay == this.dateDisplay &&
                other.isLabeledSpam == this.isLabeledSpam
            }

    private fun setAndroidContactID(androidContactID: Long?) {
        androidContactId = androidContactID
    }

    fun isVoiceMailSenderAnonymous(mChecker: AnonymousChecker): Boolean {
        return mChecker.isPhoneNumberAnonymous(this.senderPhoneNumber)
    }

    fun getContactId(): Long? {
        // Welcome messages always report -1, whatever contact id is stored.
        return if (isWelcomeMessage == true) {
            -1
        } else {
            androidContactId
        }
    }

    fun clone(): VoiceMail{
        // Makes a copy by converting to JSON and back with Gson. This path does not use the custom
        // writeObject or readObject.
        val gson = Gson()
        val jsonString = gson.toJson(this, VoiceMail::class.java)
        return gson.fromJson(jsonString, VoiceMail::class.java)
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so objects that are equal also hash equally.
        var result = id?:0
        result = 31 * result + senderPhoneNumber.hashCode()
        result = 31 * result + mReceivedDate.hashCode()
        result = 31 * result + mFilePath.hashCode()
        result = 31 * result + isRead.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + isNotified.hashCode()
        result = 31 * result + remoteFilePath.hashCode()
        result = 31 * result + voiceMailId.hashCode()
        result = 31 * result + isDeleted.hashCode()
        result = 31 * result + transcription.hashCode()
        result = 31 * result + transState
        result = 31 * result + (contactName?.hashCode() ?: 0)
        result = 31 * result + (androidContactId?.hashCode() ?: 0)
        result = 31 * result + (isWelcomeMessage?.hashCode() ?: 0)
        result = 31 * result + (isUrgent?.hashCode() ?: 0)
        result = 31 * result + (isSpamVoiceMail?.hashCode() ?: 0)
        result = 31 * result + (isSuspectedSpamContent?.hashCode() ?: 0)
        result = 31 * result + lastLoadedId
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (dateDisplay?.hashCode() ?: 0)
        result = 31 * result + isLabeledSpam.hashCode()
        return result
    }




    companion object {
        /**
         * MESSAGE_JSON_DATE_FORMAT adds a Z zone offset and is the one parseVoiceMail uses.
         * TRANSCRIPTION_COMPLETE is the state that both the spam content check and the
         * notification test look for.
         */
        private const val serialVersionUID = -6196857290270780953L
        const val MESSAGE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val MESSAGE_JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z"

        const val TRANSCRIPTION_COMPLETE = 3
    }
}
