package com.dalvidex.droidvoicemail.widget;

/**
 * Right and left button callbacks, empty by default, taking an item position.
 */
public abstract class SwipeControllerActions{

        public void onLeftClicked(int position) {}

        public void onRightClicked(int position) {}

}
