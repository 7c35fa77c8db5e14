package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One selected row per stored language, named by its language code (the selection dialog lists codes),
 * stamped with the selection time; each row keeps the name stored for its code.
 */
fun convertArrayListStringToLanguageTableModel(languageCodes: List<String?>?, selectedTime: String?): List<TranscriptionLanguage> {
    // A null time leaves the rows unstamped; text not in the table format throws ParseException.
    val time = selectedTime?.let { SimpleDateFormat(DatabaseContract.DATE_TIME_FORMAT_FOR_LANGUAGE_TABLE, Locale.US).parse(it) }
    val database = AppDatabase.getDatabase(WorldVoiceMail.appInstance()).openHelper.writableDatabase
    // A null list or null codes give no rows, and a code with no stored row is dropped.
    return languageCodes.orEmpty().filterNotNull().mapNotNull { code ->
        database.query("SELECT languageName FROM transcriptionLanguageTable WHERE languageCode = ?", arrayOf(code)).use {
            // Only the first matching row's name is used; use closes the cursor.
            if (it.moveToFirst()) TranscriptionLanguage(code, it.getString(0), true, time) else null
        }
    }
}
