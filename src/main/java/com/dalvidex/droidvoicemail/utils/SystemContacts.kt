/*
 * Reads the device address book through the contacts provider and turns it into app data: upload
 * contacts with normalized numbers, display names and contact ids for voicemail senders, and
 * cloned test voicemails. The bulk scans share one nested cursor pattern: every contact row whose
 * phone flag is set, then that contact's phone rows, then its structured-name rows, each cursor
 * closed after its loop. checkContactChange compares the stored upload contacts with a fresh scan
 * and replaces them only when they differ. updateContactChangeToVoiceMailList and refreshContact
 * resolve a number to a name and id, then regenerate or delete the per-number icon file in the
 * contact icon folder.
 */
package com.dalvidex.droidvoicemail.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.WorldVoiceMail.appInstance
import com.dalvidex.droidvoicemail.data.UploadPhoneContact
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMailContact
import com.dalvidex.droidvoicemail.localStorage.UploadContactHelpers
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; the data it reads and writes lives in the app instance's data
 * repository, the contacts provider and the contact icon folder.
 */
object SystemContacts {
    /**
     * Returns an empty list when READ_CONTACTS is not granted or the query yields no rows, and one
     * UploadPhoneContact per distinct phone row otherwise, with duplicates skipped through the
     * contact class's equality.
     */
    private fun getPhoneContactsList(): List<UploadPhoneContact>{
        val result = ArrayList<UploadPhoneContact>()
        // add contacts to list
        if (ContextCompat.checkSelfPermission(appInstance(), Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED){

            val cr = appInstance().contentResolver
            val cur: Cursor? = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
            // A null cursor counts as zero rows, so the loop is skipped and the null-safe close
            // further down does nothing.
            if ((cur?.count ?: 0) > 0) {
                while (cur != null && cur.moveToNext()) {
                    val id: String = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        val pCur: Cursor? = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                        while (pCur != null && pCur.moveToNext()) {
                            // Numbers are reduced to digits, '+' and '_' before use, so "+1 (555)
                            // 123-4567" is stored as "+15551234567".
                            var phoneNo: String = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                            phoneNo = formatPhoneNumber(phoneNo)

                            var firstName: String? = null
                            var lastName: String? = null
                            var contactID: Long? = null

                            // This name query runs once per phone row, so a contact with three
                            // numbers is looked up three times; the loop keeps the last row, which
                            // with several name rows is the one sorting last by given name.
                            val nameCursor: Cursor? = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ? AND " +
                                    ContactsContract.Data.CONTACT_ID + " = ?",
                                arrayOf<String>(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id),
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                            while (nameCursor != null && nameCursor.moveToNext()) {
                                firstName = nameCursor.getString(nameCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                                lastName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                                contactID = nameCursor.getLong(nameCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                            }

                            nameCursor?.close()

                            // First and last name and the id stay null when the contact has no
                            // structured-name row, while the number is still kept.
                            val contact = UploadPhoneContact(null, lastName, firstName, phoneNo, contactID?.toString())


                            // only add if unique
                            if (!result.contains(contact))
                                result.add(contact)
                        }

                        pCur?.close()
                    }
                    // if number of contact is larger than the default limit for server accepts -> break
                    if (result.size > WorldVoiceMail.LIMIT_CONTACT_LIST_SERVER_ACCEPT) break
                }
            }
            cur?.close()
        }
        return result

    }

    /**
     * For each phone number of the scanned contacts, saves a clone of the given voicemail with
     * that number as sender and a fresh voiceMailId; nothing happens without READ_CONTACTS.
     */
    suspend fun generateTestingVoiceMail(voicemail: VoiceMail) {

        // add contacts to list
        if (ContextCompat.checkSelfPermission(appInstance(), Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED){
            val cr = appInstance().contentResolver
            val cur: Cursor? = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
            if ((cur?.count ?: 0) > 0) {
                var counter = 0

                // The counter is checked before it is incremented from zero, so at most 1001
                // contact rows are visited, counting those without a phone number too.
                while (cur != null && cur.moveToNext() && counter <= 1000) {
                    counter++

                    val id: String = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        val pCur: Cursor? = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                        while (pCur != null && pCur.moveToNext()) {
                            val phoneNo: String = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val formatedNumber = formatPhoneNumber(phoneNo)

                            val newVoiceMail = voicemail.clone()
                            newVoiceMail.senderPhoneNumber = formatedNumber
                            // nameUUIDFromBytes is deterministic, and
                            // SystemClock.currentThreadTimeMillis is the thread's CPU time rather
                            // than wall time, so two clones get different ids only when that
                            // millisecond string differs between them.
                            newVoiceMail.voiceMailId = UUID.nameUUIDFromBytes(SystemClock.currentThreadTimeMillis().toString().toByteArray()).toString()
                            // The id is cleared so that the clone does not carry the source
                            // voicemail's id into save.
                            newVoiceMail.id = null

                            println("Generate new voicemail from phone number $formatedNumber")

                            newVoiceMail.save()
                        }
                        pCur?.close()
                    }
                }
            }
            cur?.close()
        }
    }

    /**
     * Performs the same scan as getPhoneContactsList but with no de-duplication and no size limit,
     * inserting each contact into the repository as it is found.
     */
    fun updatePhoneContacts(){
        // add contacts to list
        if (ContextCompat.checkSelfPermission(appInstance(), Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED){

            val cr = appInstance().contentResolver
            val cur: Cursor? = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
            if ((cur?.count ?: 0) > 0) {
                while (cur != null && cur.moveToNext()) {
                    val id: String = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))

                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        val pCur: Cursor? = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                        while (pCur != null && pCur.moveToNext()) {
                            val phoneNo: String = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val formatedNumber = formatPhoneNumber(phoneNo)

                            var firstName: String? = null
                            var lastName: String? = null
                            var contactID: Long? = null

                            val nameCursor: Cursor? = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                                arrayOf<String>(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id),
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                            while (nameCursor != null && nameCursor.moveToNext()) {
                                firstName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                                lastName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                                contactID = nameCursor.getLong(nameCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                            }

                            nameCursor?.close()

                            val contact = UploadPhoneContact(null, lastName, firstName, formatedNumber, contactID?.toString())

                            // Each insert is launched separately in GlobalScope, so this method
                            // returns before the inserts finish and nothing here orders them or
                            // waits for them.
                            GlobalScope.launch {
                                appInstance().dataRepository.insertContact(contact)
                            }
                        }
                        pCur?.close()
                    }
                }
            }
            cur?.close()
        }
    }

    /**
     * Returns the display name of the first PhoneLookup match, or an empty string when there is no
     * match or the cursor is null; it checks no permission itself, so the caller must hold
     * READ_CONTACTS.
     */
    fun getNameFromNumber(context: Context, number: String): String {
        val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(PhoneLookup.DISPLAY_NAME)
        var name = ""
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst())
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME))
            cursor.close()
        }
        return name
    }

    /**
     * The VoiceMailContact's first field is read elsewhere as displayName: when formatNumber
     * returns null the raw number is kept with a null id, otherwise it becomes the looked-up name,
     * which is "" when there is no match or no permission.
     */
    fun getContactFromUserPhoneContactsList(num: String): VoiceMailContact{
        var contactName: String = ""
        var contactId: Long? = null

        // The formatted string serves only as a null test; the lookup below still encodes the raw
        // input number.
        val formatedNumber =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                PhoneNumberUtils.formatNumber(num, Locale.getDefault().country)
            else
                PhoneNumberUtils.formatNumber(num)

        var number: String = num

        if (formatedNumber!=null){
            val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num))
            val projection =
                arrayOf<String>(PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.TYPE)
            var cursor = if (ContextCompat.checkSelfPermission(appInstance(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
                appInstance().contentResolver.query(uri, projection, null, null, null)
            } else
                null

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME))
                    contactId = cursor.getLong(cursor.getColumnIndex(PhoneLookup._ID))
                }
                cursor.close()
            }
            // Example: "+15551234567" with no matching contact yields VoiceMailContact("", null).
            number = contactName
        }

        return VoiceMailContact(number, contactId)
    }

    /**
     * Everything except digits, '+' and '_' is removed, so letters, spaces, dashes and parentheses
     * all disappear.
     */
    private fun formatPhoneNumber(phoneNumber: String): String{
        return phoneNumber.replace("[^0-9_+]".toRegex(), "")
    }

    fun checkContactChange(onCompleteCheckContacts: () -> Unit){
        // The stored list is read synchronously and the fresh list comes from a full contacts
        // scan, both on the calling thread.
        val previousContacts = appInstance().dataRepository.allContacts()
        val newContactRaw = getPhoneContactsList()

        Log.d(SystemContacts::class.java.name,"Previous upload contact count ${previousContacts.size}")
        Log.d(SystemContacts::class.java.name,"Current upload contact count ${newContactRaw.size}")

        // The lists count as equal only when the sizes match and every stored contact is still
        // present. The callback is handed on when they differ and called directly when nothing
        // changed.
        if (previousContacts.size != newContactRaw.size || !newContactRaw.containsAll(previousContacts)) {
            Log.d(SystemContacts::class.java.name,"Contacts list has changed")
            // Example: three stored and three fresh contacts where one number changed makes
            // containsAll false, so the stored list is cleared and rewritten before the callback
            // is handed on.
            UploadContactHelpers.clearAndInsertUploadContacts(newContactRaw, onCompleteCheckContacts)
        } else {
            onCompleteCheckContacts()
        }
    }

    /**
     * Returns true only if at least one voicemail whose entry the repository reports as updated
     * now maps to an Android contact id; updates that remove the id only delete the icon.
     */
    suspend fun updateContactChangeToVoiceMailList(): Boolean {
        var hasUpdated = false

        val dataRepository = appInstance().dataRepository

        // Only fetching the numbers is moved to the IO dispatcher; the contact lookups, repository
        // updates and file work below run on the caller's dispatcher.
        val contactPhoneNumbers = withContext(Dispatchers.IO){
            dataRepository.getAllVoiceMailPhoneNumbers()
        }

        contactPhoneNumbers.forEach { phoneNumber ->
            val newContact = getContactFromUserPhoneContactsList(phoneNumber)
            val newContactDisplayName: String = newContact.displayName
            // -1 is what gets stored when the number matches no contact.
            val newContactId = newContact.androidContactID ?: -1L

            // update the contact in the data repo
            if (dataRepository.updateDisplayNameForVoiceMail(phoneNumber, newContactId, newContactDisplayName)) {
                // update the contact icon
                newContact.androidContactID?.let {
                    appInstance().generateContactIcon(it, newContactDisplayName, phoneNumber)
                    hasUpdated = true
                } ?: kotlin.run {
                    // delete the existing contact icon if any
                    File(WorldVoiceMail.getContactIconFolder() + phoneNumber).let { contactIcon ->
                        if (contactIcon.exists())
                            contactIcon.delete()
                    }
                }
            }
        }

        return hasUpdated
    }

    // refresh contact if the display name or id is changed
    fun refreshContact(number: String, currentAndroidContactId: Long?, currentDisplayName: String?, onFinishRefreshingContactInformation: (String?, androidContactID: Long?) -> Unit){

        // The icon is touched only when the id or the display name differs from the current
        // values, and the callback below runs in every case with the freshly looked-up values.
        val newContact = getContactFromUserPhoneContactsList(number)
        val newDisplayName = newContact.displayName
        val newAndroidContactID = newContact.androidContactID

        this.log("newDisplayName refreshContact $newDisplayName - newAndroidContactID $newAndroidContactID")

        // This if has no braces; the whole let/run expression below is its single body.
        if (currentAndroidContactId != newAndroidContactID || currentDisplayName != newDisplayName)
            // only update if the contact has a valid id
            newContact.androidContactID?.let {
                File(WorldVoiceMail.getContactIconFolder() + number).let { contactIcon ->
                    if (contactIcon.exists())
                        contactIcon.delete()
                }

                // The old icon is deleted first, so the icon is generated again for the new id and
                // name rather than the previous file being kept.
                appInstance().generateContactIcon(it, newDisplayName, number)
            } ?: kotlin.run {
                // clear the existing icon path
                File(WorldVoiceMail.getContactIconFolder() + number).let { contactIcon ->
                    if (contactIcon.exists())
                        // Example: current id 12 and name "Ann" with no match now gives a null id
                        // and "", so the icon file is deleted and the callback receives ("",
                        // null).
                        contactIcon.delete()
                }
            }

        onFinishRefreshingContactInformation(newDisplayName, newAndroidContactID)
    }
}
