package com.dalvidex.droidvoicemail.widget

import android.app.Activity
import android.view.View
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialize.util.KeyboardUtil

/**
 * Hides the soft keyboard of the activity when its navigation drawer opens, so the keyboard does
 * not cover the drawer.
 */
class DrawerMenuListener(private val activity: Activity) : Drawer.OnDrawerListener {

    override fun onDrawerOpened(drawerView: View) {
        KeyboardUtil.hideKeyboard(activity)
    }

    /**
     * Closing and sliding need nothing; the keyboard is not shown again when the drawer closes.
     */
    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }
}
