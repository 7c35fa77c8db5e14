package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvidex.droidvoicemail.R

/**
 * Start screen of the wizard: it only shows progress while the activity loads the activation
 * info, and the activity leaves it through LoadingFragmentDirections.
 */
class LoadingFragment : Fragment() {

    /**
     * No logic lives here. The activity moves on from this screen, and nothing in this fragment
     * navigates.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_loading, container, false)
}
