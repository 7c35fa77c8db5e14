package com.dalvidex.droidvoicemail.ui.voiceMail.activity

/**
 * Prints errors raised while initialising the naive Bayes classifier
 */
object NaiveBayesInitErrorHandler: (Exception) -> Unit {
    /**
     * Only prints the stack trace. The exception is neither rethrown nor reported.
     */
    override fun invoke(e: Exception) {
        e.printStackTrace()
    }
}
