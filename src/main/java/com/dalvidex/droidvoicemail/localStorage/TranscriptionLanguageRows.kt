package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.TranscriptionLanguage
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One selected row per language, stamped with the selection time.
 */
fun convertArrayListStringToLanguageTableModel(languageNames: List<String?>?, selectedTime: String?): List<TranscriptionLanguage> {
    val time = selectedTime?.let { SimpleDateFormat(DatabaseContract.DATE_TIME_FORMAT_FOR_LANGUAGE_TABLE, Locale.US).parse(it) }
    return languageNames.orEmpty().filterNotNull().map { TranscriptionLanguage(it, it, true, time) }
}
