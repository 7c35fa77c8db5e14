package com.dalvidex.droidvoicemail.data

import java.util.Date

/**
 * Equality covers all four fields, so the same language with a different isSelected or
 * selectedTime counts as a different entry.
 */
class TranscriptionLanguage(var code: String, var name: String, var isSelected: Boolean, var selectedTime: Date?) {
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

    /**
     * Hashes the same four fields as equals, so equal languages always share a hash code.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (selectedTime?.hashCode() ?: 0)
        return result
    }
}
