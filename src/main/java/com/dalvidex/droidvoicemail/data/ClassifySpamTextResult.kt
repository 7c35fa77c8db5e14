/*
 * Gson model that maps the "outputs" field of a JSON response onto an `Outputs` object.
 */
package com.dalvidex.droidvoicemail.data

import com.google.gson.annotations.SerializedName

data class ClassifySpamTextResult(@SerializedName("outputs") val outputs: Outputs)
