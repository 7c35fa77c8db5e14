/*
 * Shows one legal text document with its title. onCreateView reads the raw resource id, title and
 * single-document flag from the arguments and loads the text. onViewCreated puts the text into a
 * scrolling TextView and sets up the exit button. The exit button either pops this fragment off
 * the back stack or finishes the host activity, depending on the flag.
 */
package com.dalvidex.droidvoicemail.ui.legal

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.utils.Utils

class LegalFragment : Fragment() {


    /**
     * Stays null when no arguments were given, which leaves the content view empty.
     */
    private var data: String? = null
    private var titleDocument: String? = null
    private var doesDisplaySingleDocument: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.legal_fragment, container, false)

        val bundle = arguments
        if (bundle != null) {
            val rawId = bundle.getInt(CONTENT_ID_KEY)
            titleDocument = bundle.getString(TITLE_ID_KEY)
            // Needs a non-null container, because the text is read with the container's context
            // here rather than in onViewCreated.
            data = Utils.readTextFile(container!!.context, rawId)
            doesDisplaySingleDocument = bundle.getBoolean(DOES_DISPLAY_SINGLE_DOCUMENT)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the TextView scroll its own text, so long documents can be read without an
        // enclosing scroll view.
        view.findViewById<TextView>(R.id.content).movementMethod = ScrollingMovementMethod()
        view.findViewById<TextView>(R.id.content).text = data
        view.findViewById<TextView>(R.id.textViewTittle).text = titleDocument
        view.findViewById<Button>(R.id.buttonExit).setOnClickListener {
            // In list mode only this document is removed; in single-document mode there is no list
            // to go back to, so the activity closes.
            if (!doesDisplaySingleDocument) {
                activity?.supportFragmentManager?.popBackStack()
            } else {
                activity?.finish()
            }
        }
    }

    companion object {
        const val CONTENT_ID_KEY = "CONTENT"
        const val TITLE_ID_KEY = "TITLE"
        const val DOES_DISPLAY_SINGLE_DOCUMENT = "doesDisplaySingleDocument"
    }
}
