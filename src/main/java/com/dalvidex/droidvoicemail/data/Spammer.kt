/*
 * Room entity that stores one phone number per row of spammerTable.
 */
package com.dalvidex.droidvoicemail.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Index

/**
 * The unique index forbids two rows with the same phoneNumber, and a null id lets Room generate
 * the key.
 */
@Entity(tableName = "spammerTable", indices = [Index(value = ["spammerPhoneNumber"], unique = true)])
data class Spammer(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int? = null,
    @ColumnInfo(name = "spammerPhoneNumber")
    var phoneNumber: String, )
