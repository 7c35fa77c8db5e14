/*
 * Fixed set of error kinds the app code can report, such as server, storage, authorisation and
 * input failures.
 */
package com.dalvidex.droidvoicemail.data

enum class APP_ERRORS {
    SERVER_ERROR,
    REQUIRE_CONTACT_FOR_SUPPORT,
    UNKNOWN_ERROR,
    INVALID_SMS_CODE,
    NO_CONTENT,
    FILE_NOT_FOUND,
    UNAUTHORISED,
    UNSUPPORTED_PHONE_NUMBER,
    LOCAL_STORAGE_ERROR,
    UNABLE_TO_CONNECT_TO_SERVER,
    SERVER_DOWN,
    INVALID_DATA
}
