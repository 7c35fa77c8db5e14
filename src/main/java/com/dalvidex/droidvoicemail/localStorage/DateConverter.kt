/*
 * Room converters between Date and text, both with the same pattern in Locale.US so digits stay
 * ASCII; null maps to null, and each call builds its own formatter.
 */
package com.dalvidex.droidvoicemail.localStorage

import androidx.room.TypeConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates are stored as text that SQLite's datetime() reads, e.g. "2024-03-05 14:07:09.123".
 */
class DateConverter {
    @TypeConverter
    fun fromDate(date: Date?): String? = date?.let { SimpleDateFormat(DatabaseContract.DATE_TIME_FORMAT_FOR_LANGUAGE_TABLE, Locale.US).format(it) }

    @TypeConverter
    fun toDate(text: String?): Date? = text?.let { SimpleDateFormat(DatabaseContract.DATE_TIME_FORMAT_FOR_LANGUAGE_TABLE, Locale.US).parse(it) }
}
