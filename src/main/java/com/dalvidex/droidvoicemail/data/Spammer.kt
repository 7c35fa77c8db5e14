package com.dalvidex.droidvoicemail.data

/**
 * id stays null until one is assigned, so equality compares phoneNumber and the null id.
 */
data class Spammer(
    var id: Int? = null,
    var phoneNumber: String, )
