/*
 * Lets an activity route messages to a PauseHandler that outlives configuration changes. On
 * creation the activity asks for a handler and, if it gets one, adds a retained headless fragment
 * tagged "State". That fragment takes the handler from the activity and passes its own resume,
 * pause and destroy callbacks on to it. postToPauseHandler finds the fragment by that tag, so it
 * works only after setup has added it.
 */
package com.dalvidex.droidvoicemail.ui.subscription

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dalvidex.droidvoicemail.others.PauseHandler
import com.dalvidex.droidvoicemail.ui.BaseActivity

open class PausableActivity : BaseActivity() {

    protected var pauseHandler: PauseHandler? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // The handler must be assigned before the fragment is added, because the fragment's
        // onCreate reads it from this activity.
        pauseHandler = this.createPauseHandler()

        if (pauseHandler != null) {
            setupPauseHandler()
        }
    }

    private fun setupPauseHandler() {
        val pauseState = PauseState().also {
            val fragmentManager = supportFragmentManager

            val transaction = fragmentManager.beginTransaction()
            transaction.add(it, "State")
            transaction.commit()
        }
    }

    // "WHAT" : code to identify message , Object data
    fun postToPauseHandler(`what`: Int, data: Any?) {
        // Retrieve the PauseState fragment in case it was recreated
        // after a configuration change.
        val fragmentManager = supportFragmentManager
        val pauseState = fragmentManager.findFragmentByTag("State") as PauseState?

        if (pauseState != null) {
            // The code and data are packed into a Message from the fragment's handler. When no
            // fragment is found, nothing is sent.
            pauseState.handler!!.sendMessage(pauseState.handler!!.obtainMessage(`what`, data))
        }
    }

    private fun createPauseHandler(): PauseHandler? {
        return null
    }

    class PauseState : Fragment() {

        var handler: PauseHandler? = null

        override fun onCreate(savedState: Bundle?) {
            super.onCreate(savedState)

            // The retained instance keeps its onCreate to the first creation, so the handler is
            // taken only from the first host activity.
            retainInstance = true
            // The cast requires the host to be a PausableActivity.
            handler = (activity as PausableActivity).pauseHandler

        }

        override fun onResume() {
            super.onResume()
            handler?.apply {
                // The handler is pointed at the current activity on every resume, so after
                // recreation it holds the new instance before resume() is called.
                setActivity(this@PauseState.activity)
                resume()
            }
        }

        override fun onPause() {
            super.onPause()
            handler?.apply { pause() }
        }

        override fun onDestroy() {
            super.onDestroy()
            handler?.apply { setActivity(null) }

        }

        companion object {
            const val TAG = "State"
        }
    }

}
