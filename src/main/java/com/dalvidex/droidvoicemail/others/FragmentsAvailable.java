package com.dalvidex.droidvoicemail.others;

/**
 * The pages that the pager can hold.
 */
public enum FragmentsAvailable {
    /**
     * Reordering these changes ordinal() and values() for any code that uses them.
     */
    FAVOURITES, HISTORY, CONTACTS, DIALER
}
