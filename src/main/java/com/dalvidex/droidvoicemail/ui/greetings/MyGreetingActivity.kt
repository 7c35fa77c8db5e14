package com.dalvidex.droidvoicemail.ui.greetings

import android.app.ProgressDialog
import android.os.Bundle
import com.mikepenz.materialdrawer.Drawer
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment
import com.dalvidex.droidvoicemail.ui.greetings.personal.ComposeCustomGreetingFragment
import com.dalvidex.droidvoicemail.widget.CustomDrawer

/**
 * Hosts the greetings navigation graph: personal greetings, composing a greeting and the voice
 * assistant.
 */
class MyGreetingActivity : BaseActivity() {

    /** side menu drawer  */
    private var drawer: Drawer? = null

    /**
     * Kept so repeated displayProgressBar calls reuse one dialog instead of stacking new ones.
     */
    private var mProgress: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_greeting)
        drawer = CustomDrawer.getDrawerBuilder(this, findViewById(R.id.toolbar))
    }

    /**
     * One dialog per activity, created on first use; later calls only replace the message. The
     * user cannot cancel it, so it stays up until dismissProgressBar is called.
     */
    fun displayProgressBar(message: String) {
        val progress = mProgress ?: ProgressDialog(this).apply { setCancelable(false) }
        mProgress = progress
        progress.setMessage(message)
        if (!progress.isShowing) {
            progress.show()
        }
    }

    fun dismissProgressBar() {
        // Does nothing if the dialog was never created or is already hidden. The dialog is kept
        // for the next display.
        if (mProgress?.isShowing == true) {
            mProgress?.dismiss()
        }
    }

    /**
     * Gives the visible screen the chance to save unsaved work first; onLeave runs once the user
     * has saved or declined, or at once when there is nothing to save.
     */
    fun checkAndPromptUserSaveBeforeLeaving(onLeave: () -> Unit) {
        // The voice assistant gets onLeave for both outcomes, so leaving goes ahead whichever way
        // its prompt ends.
        when (val fragment = getVisibleFragment()) {
            is VoiceAssistantFragment -> fragment.checkAndPromptUserSaveSettings(onLeave, onLeave)
            is ComposeCustomGreetingFragment ->
                if (fragment.isWaitingForSaving()) fragment.promptUserSaveGreetingAudioFile(onLeave)
                else onLeave()
            else -> onLeave()
        }
    }
}
