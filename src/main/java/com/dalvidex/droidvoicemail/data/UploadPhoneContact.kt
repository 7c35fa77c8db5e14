package com.dalvidex.droidvoicemail.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "uploadContactTable")
data class UploadPhoneContact(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int? = null,
    var lastName: String?,
    var firstName: String?,
    @ColumnInfo(name = "phoneNumber")
    var number: String?,
    var androidContactId: String?
){
    init {
        // A null name becomes an empty string, so both names are non-null after construction
        // unless a null is assigned later.
        lastName = lastName?.trim() ?: ""
        firstName = firstName?.trim() ?: ""
    }

    /**
     * Returns the last seven characters of number, the whole number if it has seven or fewer, or
     * an empty string for null; for example 5551234567 gives 1234567.
     */
    fun getLastSixDigits():String{
        return number?.let {
            if(it.length  > 7) {
                it.substring(it.length - 7)
            } else {
                it
            }
        } ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (other is UploadPhoneContact) {
            val contact = other as UploadPhoneContact
            if (contact.firstName == firstName
                    && contact.lastName == lastName
                    && contact.number == number) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = lastName?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        return result
    }
}
