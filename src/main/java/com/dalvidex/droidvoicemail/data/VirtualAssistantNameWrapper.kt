/*
 * Wraps a single assistant name string in a one-field data class.
 */
package com.dalvidex.droidvoicemail.data

data class VirtualAssistantNameWrapper(
    val virtual_assistant_name: String
)
