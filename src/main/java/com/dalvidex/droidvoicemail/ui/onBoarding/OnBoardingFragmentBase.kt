/*
 * Gives onboarding fragments shared pieces: the app-wide client, fields for the SMS activation
 * code and the device identifiers, and one blocking progress dialog. displayProgressDialog creates
 * the dialog lazily on first use and reuses it afterwards. If the dialog is already showing, a
 * later call only replaces its message. dismissProgressDialog hides it if it exists. The dialog is
 * built from requireContext(), so it must be shown while the fragment is attached.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest

open class OnBoardingFragmentBase: Fragment() {

    /**
     * Taken from the application instance when the fragment is constructed.
     */
    protected val mDalvidexClient: AppLogRequest.DalvidexClient = WorldVoiceMail.appInstance().client

    protected var mSmsActivationCode: String = ""

    private var mProgress: ProgressDialog? = null

    private var mHandler: Handler? = null

    protected var mImsi: String? = null

    protected var mMac: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler()
    }

    fun displayProgressDialog(infoString: String?) {
        // Created only once per fragment. setCancelable(false) means the back key cannot dismiss
        // it; only dismissProgressDialog does.
        mProgress?: run {
            mProgress = ProgressDialog(requireContext()).apply {
                setCancelable(false)
            }
        }

        mProgress!!.setMessage(infoString)
        if (!mProgress!!.isShowing) {
            mProgress!!.show()
        }
    }

    fun dismissProgressDialog() {
        try {
            if (mProgress != null && mProgress!!.isShowing) {
                mProgress!!.dismiss()
            }
        } catch (e: Exception) {}
    }

    companion object {
        /**
         * Value is in milliseconds.
         */
        protected const val MIN_SMS_PROGRESS_TIME: Long = 20000 // 20 sec.
        protected const val kArgImsi = "imsi"
        protected const val kArgMac = "mac"
        protected const val kArgMobileNumber = "mobile_number"
    }
}
