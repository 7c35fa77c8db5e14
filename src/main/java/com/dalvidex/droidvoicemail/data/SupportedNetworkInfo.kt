/*
 * A plain record that links a configuration name to a country code, operator and primary network.
 */
package com.dalvidex.droidvoicemail.data

data class SupportedNetworkInfo(
    val configuration_name: String,
    val countryCode: String,
    val operator: String,
    val primaryNetwork: String
)
