/*
 * Hosts the spam voice mail list screen: it sets the toolbar title, builds the navigation drawer
 * from that toolbar and places a SpamVoiceMailsFragment into the container view. Back presses
 * close the drawer if it is open and otherwise finish the activity.
 */
package com.dalvidex.droidvoicemail.ui.spam

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialize.util.KeyboardUtil
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.widget.CustomDrawer

class SpamVoiceMailActivity : BaseActivity() {

    var drawerMenu: Drawer? = null

    private var mSpamVoiceMailsFragment: SpamVoiceMailsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spam_voice_mail)
        KeyboardUtil.hideKeyboard(this)
        findViewById<Toolbar>(R.id.map_toolbar)?.title = getString(R.string.title_spam_screen)
        drawerMenu = CustomDrawer.getDrawerBuilder(this, findViewById(R.id.map_toolbar))
        initFragment()
    }

    private fun initFragment() {
        // The fragment is created only once per activity instance, and replace swaps out any
        // fragment already in the container, so it holds one list fragment.
        if (mSpamVoiceMailsFragment == null)
            mSpamVoiceMailsFragment = SpamVoiceMailsFragment()
        mSpamVoiceMailsFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, it)
                .commit()
        }
    }
    override fun onBackPressed() {
        // drawerMenu is assigned in onCreate, so the !! relies on onCreate having run before any
        // back press.
        if (drawerMenu!!.isDrawerOpen) {
            drawerMenu!!.closeDrawer()
        } else {
            finish()
        }
    }
}
