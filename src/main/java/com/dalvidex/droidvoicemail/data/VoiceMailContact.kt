/*
 * Pairs a display name with an optional Android contact id.
 */
package com.dalvidex.droidvoicemail.data

data class VoiceMailContact(val displayName:String,val androidContactID:Long?)
