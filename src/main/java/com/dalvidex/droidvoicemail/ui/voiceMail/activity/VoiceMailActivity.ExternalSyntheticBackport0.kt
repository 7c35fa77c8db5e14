/*
 * Declares an empty class with no members or behaviour.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

class `VoiceMailActivity$$ExternalSyntheticBackport0`
