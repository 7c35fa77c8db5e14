/*
 * Hosts the tutorial layout and reads from the launching intent whether it was opened from inside
 * the app, for the tutorial fragment to read.
 */
package com.dalvidex.droidvoicemail.ui.tutorial

import android.os.Bundle
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity

@Suppress("UNUSED_VARIABLE")
class TutorialActivity : BaseActivity() {
    var isInApp: Boolean? = false
    companion object {
        const val IN_APP_FLAG = "isInApp"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        isInApp = intent?.getBooleanExtra(IN_APP_FLAG, false)
    }
}
