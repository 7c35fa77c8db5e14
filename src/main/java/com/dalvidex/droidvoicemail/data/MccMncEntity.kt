/*
 * Holds one mobile network record, with every field as a string.
 */
package com.dalvidex.droidvoicemail.data

data class MccMncEntity(
    val bands: String,
    val brand: String,
    val countryCode: String,
    val countryName: String,
    val mcc: String,
    val mnc: String,
    val notes: String,
    val operator: String,
    val status: String,
    val type: String,
) {
    /**
     * Joins with no separator, so mcc "310" and mnc "260" give "310260".
     */
    fun getNetworkCode(): String = mcc + mnc
}
