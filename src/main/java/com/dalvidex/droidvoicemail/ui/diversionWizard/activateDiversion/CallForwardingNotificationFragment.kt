package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.dalvidex.droidvoicemail.R

/**
 * Shown instead of the setup when call forwarding is already on: it names the network it is set
 * up for, and the activity's cancel button leaves the wizard.
 */
class CallForwardingNotificationFragment : Fragment() {

    /**
     * navArgs reads the Bundle on first use. A missing or null DiversionCodeEntity throws there,
     * in onViewCreated.
     */
    private val mArguments: CallForwardingNotificationFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_call_forwarding_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textView_network_provider).text =
            mArguments.diversionCodeEntity.settings.networkDisplay
    }
}
