/*
 * Hosts the onboarding navigation graph inside the sign-up layout and keeps the screen's cancel
 * button and toolbar in step with the current destination. The cancel button moves up one level in
 * the graph. A destination-changed listener hides both the cancel button and the toolbar on the
 * phone-number input and terms-and-conditions destinations, and shows them everywhere else.
 * navController is set in onCreate and later read by onBackPressed.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.findNavController
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity

class OnBoardingActivity : BaseActivity() {

    /**
     * lateinit, so reading it before onCreate assigns it throws; onBackPressed relies on it being
     * set.
     */
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_up)
        val cancelButton: Button = findViewById(R.id.button_cancel)
        cancelButton.setOnClickListener {
            goBackPreviousScreen()
        }

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // Runs on each destination change, so visibility is recomputed for the new destination
        // rather than toggled from the previous one.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            val cancelButton: Button = findViewById(R.id.button_cancel)
            cancelButton.visibility =
                    if(destination.id == R.id.inputPhoneNumber || destination.id == R.id.termAndConditionFragment) View.GONE else View.VISIBLE

            if (destination.id == R.id.termAndConditionFragment || destination.id == R.id.inputPhoneNumber) {
                val toolbar: Toolbar  = findViewById(R.id.toolbar)
                toolbar.visibility = View.GONE
                // The early return keeps the toolbar hidden on these two destinations; every other
                // destination falls through and shows it again.
                return@addOnDestinationChangedListener
            }
            val toolbar: Toolbar  = findViewById(R.id.toolbar)
            toolbar.visibility = View.VISIBLE
        }


    }

    private fun goBackPreviousScreen() {
        // navigateUp moves to the parent destination in the graph; it does not close the activity.
        this.findNavController(R.id.my_nav_host_fragment).navigateUp()
    }

    override fun onBackPressed() {
        // On the terms destination the activity is finished, and super.onBackPressed still runs
        // afterwards.
        if (navController.currentDestination?.id == R.id.termAndConditionFragment) {
            finish()
        }

        super.onBackPressed()
    }
}
