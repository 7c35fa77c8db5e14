/*
 * Shows the legal screen in one of two modes. Without a REQUIRED_DISPLAY_DOCUMENT extra, it shows
 * the version line and one entry per legal document. With that extra, it opens that one document
 * straight away. Privacy opens a web page. Every other document goes into a LegalFragment, which
 * replaces the container and is added to the back stack. Rapid taps on the container are counted,
 * and a handler resets the count after one second without a tap. Going past five taps opens a
 * numeric password dialog that leads to SettingsActivity. requireDisplayingDocument chooses the
 * mode and also decides whether Back closes the activity.
 */
package com.dalvidex.droidvoicemail.ui.legal

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.brataro.mydialog.MyInputTextDialog
import com.mikepenz.materialdrawer.Drawer
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.extensions.openWebPage
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.configuration.SettingsActivity
import com.dalvidex.droidvoicemail.widget.CustomDrawer

class LegalActivity : BaseActivity() {

    private var drawer: Drawer? = null
    /**
     * Null only when the intent carries no extras; otherwise it holds the content type to show on
     * its own.
     */
    private var requireDisplayingDocument: Int? = null
    /**
     * Created with the activity on its thread and used only to delay mResetCountTask.
     */
    private val mHandler = Handler()
    private val mResetCountTask = Runnable {
        clickingCount = 0
    }

    private var clickingCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legal_activity)
        val extras = intent.extras
        requireDisplayingDocument = extras?.getInt(REQUIRED_DISPLAY_DOCUMENT)

        if (requireDisplayingDocument != null) {
            // Passing true makes the fragment's exit button finish the activity instead of
            // returning to the list.
            showContent(requireDisplayingDocument!!,true)
        } else {
            val releaseDetails = WorldVoiceMail.appInstance().releaseDetails
            // The version line is filled only when both keys exist, with the name placed before
            // the code in the legal_version format.
            if (releaseDetails.containsKey("versionCode") && releaseDetails.containsKey("versionName")
            ) {
                findViewById<TextView>(R.id.release_number).text = String.format(
                    getString(R.string.legal_version),
                    releaseDetails["versionName"],
                    releaseDetails["versionCode"]
                )
            }

            findViewById<RelativeLayout>(R.id.copyright_notice).setOnClickListener {
                showContent(COPYRIGHT, false)
            }

            findViewById<RelativeLayout>(R.id.terms_and_software_license).setOnClickListener {
                showContent(LICENSE, false)
            }

            findViewById<RelativeLayout>(R.id.privacy_policy).setOnClickListener {
                showContent(PRIVACY, false)
            }

            findViewById<RelativeLayout>(R.id.fair_play_policy).setOnClickListener {
                showContent(FAIR_PLAY, false)
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.map_toolbar)
        drawer = CustomDrawer.getDrawerBuilder(this, toolbar)
        findViewById<TextView>(R.id.textView_title).text = getString(R.string.my_legal_screen_title)

        // more than five quick taps open the password dialog for the settings screen
        findViewById<FrameLayout>(R.id.container).setOnClickListener {
            // The sixth tap makes the count 6, which passes the test, so the dialog opens and
            // counting restarts from 0.
            if (++clickingCount > 5) {
                displayDialogToVerifyCode()
                clickingCount = 0
            }
            // Removing the pending reset before posting a new one leaves at most one reset queued.
            // The count therefore survives as long as taps come less than 1000 ms apart.
            mHandler.removeCallbacks(mResetCountTask)
            mHandler.postDelayed(mResetCountTask, 1000)
        }
    }

    private fun displayDialogToVerifyCode() {
        with(MyInputTextDialog(supportFragmentManager, R.style.MyDialogTheme)) {
            setIsCancelable(false)
            init(
                title = this@LegalActivity.getString(R.string.title_verify_password_dialog),
                content = this@LegalActivity.getString(R.string.description_verify_password_dialog),
                hint = this@LegalActivity.getString(R.string.hint_verify_password_dialog),
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                labelPositiveButton = this@LegalActivity.getString(R.string.positive_button_label),
                labelNegativeButton = this@LegalActivity.getString(R.string.negative_button_label),
                onUserPressOK = {
                    if (it == "SETTINGS_PASSWORD_PLACEHOLDER") {
                        openSettingScreen()
                    } else {
                        val errorMessage = getString(R.string.invalid_password)
                        Toast.makeText(this@LegalActivity, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                },
                onUserPressCancel = {
                    dismiss()
                }
            )
            show()
        }
    }

    private fun openSettingScreen() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending reset from running after the activity leaves the foreground;
        // clickingCount itself keeps its value.
        mHandler.removeCallbacks(mResetCountTask)
    }

    private fun showContent(contentType: Int, doesDisplaySingleDocument : Boolean) {
        // Privacy is never shown in a fragment, so the PRIVACY cases in the two lookups below are
        // not reached from here.
        if (contentType == PRIVACY) {
            this.openWebPage(getString(R.string.pref_privacy_policy_url))
        } else {
            val contentFragment = LegalFragment()
            val args = Bundle()

            // FAIR_PLAY and any unknown value both fall through to the fair play text and title.
            val contentID = when (contentType) {
                COPYRIGHT -> R.raw.copyright

                PRIVACY -> R.raw.privacy_policy

                LICENSE -> R.raw.license

                else -> R.raw.fair_play
            }
            val titleID = when (contentType) {
                COPYRIGHT -> R.string.legal_copyright_notice

                LICENSE -> R.string.legal_terms_license

                else -> R.string.legal_fair_play_policy
            }

            args.putInt(LegalFragment.CONTENT_ID_KEY, contentID)
            args.putString(LegalFragment.TITLE_ID_KEY, getString(titleID))
            args.putBoolean(LegalFragment.DOES_DISPLAY_SINGLE_DOCUMENT, doesDisplaySingleDocument)
            contentFragment.arguments = args
            // Adding to the back stack lets Back, or the fragment's exit button through
            // popBackStack, return to the entry list.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, contentFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commit()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super has already popped the document's back-stack entry. In single-document mode the
        // activity then closes, so the user leaves instead of landing on the list layout.
        if (requireDisplayingDocument != null) {
            finish()
        }
    }

    companion object {
        const val REQUIRED_DISPLAY_DOCUMENT = "requireDisplayScreen"

        /********** Type contents  */
        const val LICENSE = 0
        const val PRIVACY = 1
        const val COPYRIGHT = 2
        const val FAIR_PLAY = 3
    }
}
