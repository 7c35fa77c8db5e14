/*
 * Dialog cancel action that deliberately does nothing when invoked.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

object MigrationDialogCancelHandler: () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
