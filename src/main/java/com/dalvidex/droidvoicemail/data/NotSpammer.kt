package com.dalvidex.droidvoicemail.data

/**
 * id defaults to null for a record not yet assigned one; phoneNumber is required.
 */
data class NotSpammer(
    var id: Int? = null,
    var phoneNumber: String,
)
