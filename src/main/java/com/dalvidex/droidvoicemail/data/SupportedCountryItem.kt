/*
 * Describes one sign-up country. isExcludingCountryCode is nullable and defaults to false.
 */
package com.dalvidex.droidvoicemail.data

data class SupportedCountryItem(
    val countryCode: String,
    val country_name: String,
    val flagIconResName: String,
    val countryCodeLetter: String,
    val isExcludingCountryCode: Boolean? = false
)
