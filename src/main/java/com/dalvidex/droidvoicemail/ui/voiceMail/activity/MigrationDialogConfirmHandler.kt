/*
 * Dialog confirm action that deliberately does nothing when invoked.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

object MigrationDialogConfirmHandler: () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
