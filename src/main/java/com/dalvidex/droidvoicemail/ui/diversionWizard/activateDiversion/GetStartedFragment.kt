package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalvidex.droidvoicemail.R

/**
 * First screen of the diversion setup; its button opens the setup screen of the network's
 * diversion method.
 */
class GetStartedFragment : Fragment() {

    /**
     * Inflated without attaching, because the fragment manager adds the view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_get_started, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A click while activationInfo is still null does nothing, and the button is not disabled.
        // The cast throws if another activity hosts this fragment. Only the exact strings "code1"
        // to "code3" pick a code screen. Any other value, including a differently cased one, goes
        // to the call screen.
        view.findViewById<Button>(R.id.button_get_started).setOnClickListener {
            // The activity comes here only once it holds the activation info; a method other than
            // the three codes is set up by calling the network.
            (requireActivity() as DiversionWizardActivity).mViewModel.activationInfo?.let { activationInfo ->
                findNavController().navigate(
                    when (activationInfo.settings.divMethod) {
                        "code1" -> GetStartedFragmentDirections.actionGetStartedFragmentDestToVoiceMailSetupFragmentDest(activationInfo)
                        "code2" -> GetStartedFragmentDirections.actionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(activationInfo)
                        "code3" -> GetStartedFragmentDirections.actionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(activationInfo)
                        else -> GetStartedFragmentDirections.actionGetStartedFragmentDestToCallToSetupFragment(activationInfo)
                    }
                )
            }
        }
    }
}
