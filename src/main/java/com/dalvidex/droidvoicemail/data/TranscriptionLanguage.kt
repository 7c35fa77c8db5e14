/*
 * Room entity for transcriptionLanguageTable, keyed by language code, recording whether a language
 * is selected and when. Equality and hashing cover all four fields, so two rows that differ only
 * in selection state are unequal.
 */
package com.dalvidex.droidvoicemail.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "transcriptionLanguageTable")
class TranscriptionLanguage(@PrimaryKey @ColumnInfo(name = "languageCode") var code: String, @ColumnInfo(name = "languageName") var name: String, var isSelected: Boolean, var selectedTime: Date?) {
    override fun equals(other: Any?): Boolean {
        if (other is TranscriptionLanguage) {
            val language = other as TranscriptionLanguage

            if (language.code == code
                    && language.name == name
                    && language.isSelected == isSelected
                    && language.selectedTime == selectedTime) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isSelected.hashCode()
        // A null selectedTime contributes 0, which keeps the hash consistent with equals.
        result = 31 * result + (selectedTime?.hashCode() ?: 0)
        return result
    }
}
