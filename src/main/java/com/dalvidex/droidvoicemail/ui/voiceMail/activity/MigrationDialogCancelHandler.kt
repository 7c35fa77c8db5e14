package com.dalvidex.droidvoicemail.ui.voiceMail.activity

private object MigrationDialogCancelHandler: () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
