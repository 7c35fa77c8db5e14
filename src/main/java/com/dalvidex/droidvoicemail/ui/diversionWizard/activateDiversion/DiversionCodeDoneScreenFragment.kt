package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity

/**
 * Last screen of the wizard. The activity hides its own buttons here, so this screen's button
 * opens the voicemail list as a new task and closes the wizard.
 */
class DiversionCodeDoneScreenFragment : Fragment() {

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_diversion_code_done_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.button_done).setOnClickListener {
            val intent = Intent(context, VoiceMailActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the task that VoiceMailActivity starts in,
            // so Back from the voicemail list cannot lead into an earlier screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // The wizard is finished here as well as relying on the flags.
            requireActivity().finish()
        }
    }
}
