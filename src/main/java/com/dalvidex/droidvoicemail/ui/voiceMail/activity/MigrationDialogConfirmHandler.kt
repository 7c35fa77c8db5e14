package com.dalvidex.droidvoicemail.ui.voiceMail.activity

private object MigrationDialogConfirmHandler: () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
