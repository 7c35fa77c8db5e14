/*
 * Hosts the subscription screen and owns an in-app billing checkout tied to this activity. Reading
 * checkout creates and starts an ActivityCheckout on first use, but only once the application
 * already has a checkout. Later reads return the same instance. Activity results are forwarded to
 * it, and onDestroy stops and clears it.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.subscription.PausableActivity

import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.Checkout

open class SubscriptionActivity : PausableActivity() {

    companion object {
        const val FLAG_IS_LAUNCH_IN_APP = "isLaunchedInApp"

    }

    var isLaunchedInApp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the launching intent does not carry the flag.
        isLaunchedInApp = intent.getBooleanExtra(FLAG_IS_LAUNCH_IN_APP, false)

        // FLAG_LAYOUT_NO_LIMITS lets the window's layout extend past the screen's decor areas,
        // such as the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        setContentView(R.layout.activity_subscription)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is forwarded if checkout has not been read yet or has already been stopped.
        _checkout?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {

        _checkout?.apply {
            stop()
            // Clearing the field means a later read of checkout would build and start a new one.
            _checkout = null
        }
        super.onDestroy()
    }

    private var _checkout: ActivityCheckout? = null
    val checkout: ActivityCheckout?
        get() {
            // Returns null while the application's checkout is missing and tries again on the next
            // read.
            if (_checkout == null && WorldVoiceMail.appInstance().checkout != null) {
                _checkout = Checkout
                    .forActivity(
                        this,
                        WorldVoiceMail.appInstance().mBilling
                    )
                _checkout?.start()
            }
            return _checkout
        }
}
