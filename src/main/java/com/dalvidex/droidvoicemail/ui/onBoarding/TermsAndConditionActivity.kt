/*
 * Shows the terms-and-conditions layout as a standalone screen; any other behaviour comes from
 * BaseActivity.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.os.Bundle
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity

class TermsAndConditionActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terms_and_condition)
    }
}
