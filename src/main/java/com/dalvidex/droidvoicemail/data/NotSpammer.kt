/*
 * Room entity for phone numbers marked as not spam, one row per number.
 */
package com.dalvidex.droidvoicemail.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Index

/**
 * The unique index rejects a second row with the same number, so a duplicate insert fails or
 * follows the caller's conflict strategy.
 */
@Entity(tableName = "notSpammerTable", indices = [Index(value = ["notSpammerPhoneNumber"], unique = true)])
data class NotSpammer(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int? = null,
    @ColumnInfo(name = "notSpammerPhoneNumber")
    var phoneNumber: String,
)
