package com.dalvidex.droidvoicemail.data

/**
 * Checks if a phone number is an anonymous callers phone number.
 */
class AnonymousChecker(private val anonymousPhoneNumberKeywords: Array<String>) {

    /**
     * True if the phone number matches an anonymous keyword.
     * @param phoneNumber number to check
     * @return true if the number is not available
     */
    fun isPhoneNumberAnonymous(phoneNumber: String): Boolean {
        // Only surrounding whitespace is stripped, so " Private " matches a keyword "private", but
        // inner spaces or dashes still have to match exactly.
        val normalisedPhoneNumber = phoneNumber.trim()
        for (anonymousPhoneNumberKeyword in anonymousPhoneNumberKeywords) {
            // Whole-string, case-insensitive comparison; an empty keyword list means no number is
            // ever treated as anonymous.
            if (anonymousPhoneNumberKeyword.equals(
                    normalisedPhoneNumber,
                    ignoreCase = true
                )
            ) {
                return true
            }
        }
        return false
    }
}
