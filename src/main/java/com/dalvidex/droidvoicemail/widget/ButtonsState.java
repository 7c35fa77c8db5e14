/*
 * Three states: buttons hidden, or shown on the left or on the right.
 */
package com.dalvidex.droidvoicemail.widget;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
