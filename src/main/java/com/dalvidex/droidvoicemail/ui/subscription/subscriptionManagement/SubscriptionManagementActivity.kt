/*
 * Hosts the subscription management screen: on first creation it places
 * SubscriptionManagementFragment in the container, then attaches the app's navigation drawer to
 * the toolbar and sets the screen title.
 */
package com.dalvidex.droidvoicemail.ui.subscription.subscriptionManagement

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.mikepenz.materialdrawer.Drawer
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.widget.CustomDrawer

class SubscriptionManagementActivity : BaseActivity() {
    private lateinit var drawer: Drawer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_management_activity)
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment itself and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SubscriptionManagementFragment.newInstance())
                .commitNow()
        }

        val toolbar = findViewById<Toolbar>(R.id.map_toolbar)
        drawer = CustomDrawer.getDrawerBuilder(this, toolbar)

        findViewById<TextView>(R.id.textView_title).text =
            getString(R.string.my_sucription_screen_title)
    }

}
