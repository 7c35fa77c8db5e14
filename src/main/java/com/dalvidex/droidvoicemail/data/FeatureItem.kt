/*
 * Immutable item holding a title and two Int resource values.
 */
package com.dalvidex.droidvoicemail.data

data class FeatureItem(val title: String, val descriptionPictureRes: Int, val backgroundDrawableRes: Int)
