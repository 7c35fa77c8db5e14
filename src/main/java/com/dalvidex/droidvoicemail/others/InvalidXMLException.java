/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package com.dalvidex.droidvoicemail.others;

public class InvalidXMLException extends Exception {
    public InvalidXMLException(String msg) {
        super(msg);
    }

}
