/*
 * Holds a nullable country and provider display name, with a setting type that defaults to 1.
 */
package com.dalvidex.droidvoicemail.data

data class MobileNetworkProviderSetting(
    val settingType: Int = 1,
    val country: String?,
    val mobileNetworkProviderDisplayName: String?,
)
