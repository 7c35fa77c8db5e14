package com.dalvidex.droidvoicemail.utils

/**
 * This many dp in pixels, at the display's density.
 */
fun Int.getPx(): Int = this.px
