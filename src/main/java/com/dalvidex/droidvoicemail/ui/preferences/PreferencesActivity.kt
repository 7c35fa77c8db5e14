/*
 * Hosts the preferences area as one activity that swaps four fragments in a single container. The
 * main preferences fragment reports button presses through its listener interface, and each press
 * leads to a method that replaces the container content, sets the title and switches between the
 * drawer menu icon and a back button. PreferencesActivityViewModel records whether the main screen
 * is showing, so a recreated activity can choose what to show again. Pausing the activity asks the
 * preferences fragment's view model to save app settings.
 */
package com.dalvidex.droidvoicemail.ui.preferences

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.mikepenz.materialdrawer.Drawer
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.preferences.filterContact.FilterContactsFragment
import com.dalvidex.droidvoicemail.ui.preferences.preferences.PreferencesFragment
import com.dalvidex.droidvoicemail.ui.preferences.spammers.SpammersManagementFragment
import com.dalvidex.droidvoicemail.ui.preferences.transcriptionLanguage.TranscriptionLanguageFragment
import com.dalvidex.droidvoicemail.widget.CustomDrawer

class PreferencesActivity : BaseActivity(),
    PreferencesFragment.PreferencesFragmentListener {
    /** side menu drawer  */
    private var drawer: Drawer? = null
    private var preferencesFragment: PreferencesFragment? = null
    private var filterContactsFragment: FilterContactsFragment? = null
    private var spammerFragment: SpammersManagementFragment? = null
    private var transcriptionLanguageFragment: TranscriptionLanguageFragment? = null
    /**
     * It is obtained from ViewModelProvider, so it outlives configuration changes and carries
     * isInMainPreferencesScreen across recreation.
     */
    private lateinit var viewModel: PreferencesActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preferences_activity)
        viewModel = ViewModelProvider(this).get(PreferencesActivityViewModel::class.java)

        // assign side menu drawer
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        drawer = CustomDrawer.getDrawerBuilder(this, toolbar)
        // A fresh start always shows the main screen. When restoring, the flag set by the last
        // open method decides. Any screen other than the main one comes back as the filter-contact
        // screen, since only that branch is taken when the flag is false.
        if (savedInstanceState == null) {
            openPreferencesScreen()
        }
        else {
            if (viewModel.isInMainPreferencesScreen) openPreferencesScreen()
            else openFilterContactScreen()
        }

        val buttonBack = findViewById<ImageButton>(R.id.button_back)
        // The back button only ever leads to the main preferences screen, whichever sub-screen is
        // showing.
        buttonBack.setOnClickListener { openPreferencesScreen() }
    }

    override fun onPause() {
        super.onPause()

        // This goes through the static instance, so settings are saved only when a
        // PreferencesFragment instance exists and has a view model; otherwise the safe calls make
        // this a no-op.
        PreferencesFragment.instance?.viewModel?.saveStateOfAppSettings()
    }

    private fun openPreferencesScreen() {
        // The fragment is created once per activity instance and then reused; after recreation the
        // field starts null, so a new one is built.
        if (preferencesFragment == null) {
            preferencesFragment = PreferencesFragment.newInstance(this)
        }
        preferencesFragment?.let {
            // commitNow applies the replacement synchronously, so the new fragment is in the
            // container before the title and toolbar below are changed.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, it)
                .commitNow()
        }
        val title = findViewById<TextView>(R.id.textView_title)
        title.text = getString(R.string.title_preferences_screen)
        val buttonBack = findViewById<ImageButton>(R.id.button_back)
        buttonBack.visibility = View.GONE
        // enable side menu drawer
        val drawable: Drawable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Context.getDrawable(int) exists from API 21 on; older versions go through
            // ContextCompat instead.
            drawable = getDrawable(R.drawable.ic_menu)
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu)

        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = drawable
        viewModel.isInMainPreferencesScreen = true

    }

    private fun openFilterContactScreen() {

        if (filterContactsFragment == null) {
            filterContactsFragment = FilterContactsFragment()
        }
        filterContactsFragment?.let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, it)
                .commitNow()
        }
        val title = findViewById<TextView>(R.id.textView_title)
        title.text = getString(R.string.title_filter_contact_screen)

        // hide side menu drawer icon
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Removing the navigation icon hides the drawer toggle, leaving the back button as the way
        // out of this screen.
        toolbar.navigationIcon = null
        val buttonBack = findViewById<ImageButton>(R.id.button_back)
        buttonBack.visibility = View.VISIBLE

        viewModel.isInMainPreferencesScreen = false
    }

    private fun openSpammerManagementScreen() {
        if (spammerFragment == null) {
            spammerFragment = SpammersManagementFragment()
        }
        spammerFragment?.let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, it)
                .commitNow()
        }
        val title = findViewById<TextView>(R.id.textView_title)
        title.text = getString(R.string.title_spammer_screen)

        // hide side menu drawer icon
        val toolbar =
            findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = null
        val buttonBack = findViewById<ImageButton>(R.id.button_back)
        buttonBack.visibility = View.VISIBLE

        viewModel.isInMainPreferencesScreen = false
    }

    private fun openTranscriptionLanguageManagementScreen() {
        if (transcriptionLanguageFragment == null) {
            transcriptionLanguageFragment = TranscriptionLanguageFragment()
        }
        transcriptionLanguageFragment?.let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, it)
                .commitNow()
        }
        val title = findViewById<TextView>(R.id.textView_title)
        title.text = getString(R.string.title_transcription_language_screen)

        // hide side menu drawer icon
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = null

        val buttonBack = findViewById<ImageButton>(R.id.button_back)
        buttonBack.visibility = View.VISIBLE

        viewModel.isInMainPreferencesScreen = false
    }

    /**
     * These are callbacks from PreferencesFragment; each opens the matching sub-screen.
     */
    override fun onListenUserPressFilterContactButton() {
        openFilterContactScreen()
    }

    override fun onListenUserPressSpammerManagementButton() {
        openSpammerManagementScreen()
    }

    override fun onListenUserPressTranscriptionLanguageButton() {
        openTranscriptionLanguageManagementScreen()
    }
}
