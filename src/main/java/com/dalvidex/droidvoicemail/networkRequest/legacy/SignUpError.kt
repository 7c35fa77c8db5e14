/*
 * Holds a sign-up failure's numeric code and optional extra detail.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

data class SignUpError(val errorCode: Int, val extraInfo: String?): BaseResponse()
