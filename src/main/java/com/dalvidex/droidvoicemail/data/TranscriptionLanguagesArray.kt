/*
 * An ArrayList of TranscriptionLanguage whose overrides only call the ArrayList versions, so its
 * behavior is unchanged. Lookups and removals match through TranscriptionLanguage.equals, so code,
 * name, selection flag and selection time must all agree.
 */
package com.dalvidex.droidvoicemail.data

class TranscriptionLanguagesArray : ArrayList<TranscriptionLanguage>() {
    override val size: Int
        get() = super.size

    override fun indexOf(element: TranscriptionLanguage): Int {
        return super.indexOf(element)
    }

    override fun contains(element: TranscriptionLanguage): Boolean {
        return super.contains(element)
    }

    override fun remove(element: TranscriptionLanguage): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TranscriptionLanguage {
        return super.removeAt(index)
    }

    override fun lastIndexOf(element: TranscriptionLanguage): Int {
        return super.lastIndexOf(element)
    }
}
