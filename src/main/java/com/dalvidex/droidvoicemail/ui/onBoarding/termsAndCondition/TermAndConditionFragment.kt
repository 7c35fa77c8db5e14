/*
 * Runs the terms-acceptance step of onboarding. The two text links open the terms of use and the
 * privacy policy through ApplicationContract. Accepting saves the acceptance flag, asks the view
 * model to load the account settings from the server, and when that load calls back, starts
 * TutorialActivity and finishes this activity.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding.termsAndCondition

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.tutorial.TutorialActivity

/**
 * Links to the terms of use and the privacy policy; accepting records the acceptance, syncs the
 * user's account settings and opens the tutorial, whose last page leads on to the next setup step.
 */
class TermAndConditionFragment : Fragment() {

    private lateinit var viewModel: TermAndConditionFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.term_and_condition_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(TermAndConditionFragmentViewModel::class.java)

        view.findViewById<View>(R.id.textView_terms_of_use).setOnClickListener {
            ApplicationContract.displayTermOfUse(activity)
        }
        view.findViewById<View>(R.id.textView_privacy_policy).setOnClickListener {
            ApplicationContract.displayPrivacy(activity)
        }
        // The button is disabled at once so further taps cannot start a second load; the flag is
        // saved before the server load starts.
        view.findViewById<Button>(R.id.button_accept_terms_and_condition).setOnClickListener { button ->
            button.isEnabled = false
            WorldVoiceMail.appInstance().saveFlagUserAcceptTermsAndCondition(true)
            viewModel.loadUserAccountSettingsFromServer {
                // If the fragment is no longer attached when the load calls back, nothing starts;
                // finishing the activity removes the terms screen from the back stack.
                activity?.let {
                    startActivity(Intent(it, TutorialActivity::class.java))
                    it.finish()
                }
            }
        }
    }
}
