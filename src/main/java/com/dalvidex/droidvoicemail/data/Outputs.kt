/*
 * Gson maps the JSON keys classes and scores onto nested lists of ints and doubles.
 */
package com.dalvidex.droidvoicemail.data

import com.google.gson.annotations.SerializedName

data class Outputs(
    @SerializedName("classes") val classes: List<List<Int>>,
    @SerializedName("scores") val scores: List<List<Double>>,
)
