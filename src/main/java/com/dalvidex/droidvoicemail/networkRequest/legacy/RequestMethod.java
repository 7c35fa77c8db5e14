/*
 * Enum of three constants naming HTTP verbs.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

public enum RequestMethod {
    GET,
    POST,
    DELETE
}
