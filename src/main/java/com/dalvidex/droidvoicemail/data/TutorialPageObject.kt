/*
 * Holds the texts, screenshot resource id and page type of one tutorial page.
 */
package com.dalvidex.droidvoicemail.data

data class TutorialPageObject(
    val title: String,
    val description: String,
    val firstExtraDescription:String,
    val secondExtraDescription:String,
    val resourceIdScreenShot: Int,
    val pageType:TutorialPageType
)
