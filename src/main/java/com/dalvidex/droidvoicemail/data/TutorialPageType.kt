/*
 * Six tutorial page kinds, used as the pageType of TutorialPageObject.
 */
package com.dalvidex.droidvoicemail.data

enum class TutorialPageType {
    TYPE_0,
    TYPE_1,
    TYPE_2,
    TYPE_3,
    TYPE_4,
    TYPE_5
}
