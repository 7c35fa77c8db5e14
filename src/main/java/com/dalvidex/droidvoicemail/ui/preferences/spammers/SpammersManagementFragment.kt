/*
 * Shows the spammer numbers from SpammersManagementViewModel and lets the user remove or add one.
 * The list is observed as LiveData and every emission replaces the adapter, whose delete buttons
 * call removeSpammer. The floating button opens a text-input dialog for a phone number, and a
 * non-blank entry is passed on to addPhoneNumberToSpammerList.
 */
package com.dalvidex.droidvoicemail.ui.preferences.spammers

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brataro.mydialog.MyInputTextDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.widget.MyFloatingButton

/**
 * Lists the numbers marked as spammers; the user can remove one or add a number by hand.
 */
class SpammersManagementFragment : Fragment() {

    private lateinit var viewModel: SpammersManagementViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spammers_management_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so the list state lasts across configuration
        // changes while the fragment stays.
        viewModel = ViewModelProvider(this)[SpammersManagementViewModel::class.java]
        val spammersListView = view.findViewById<RecyclerView>(R.id.spammersListView)
        // Each emission builds a new adapter; removeSpammer gets an empty callback, so the screen
        // updates only through the next emission of this LiveData.
        viewModel.getSpammersList().observe(viewLifecycleOwner) { spammers ->
            spammersListView.adapter = SpammerListAdapter(spammers) { spammer ->
                viewModel.removeSpammer(spammer) { }
            }
        }
        view.findViewById<MyFloatingButton>(R.id.button_add_spammer).setOnClickListener {
            displayAddSpammerDialog()
        }
    }

    /**
     * The input uses the phone input type; blank text adds nothing, and other text is trimmed of
     * leading and trailing spaces before it is added.
     */
    private fun displayAddSpammerDialog() {
        MyInputTextDialog(parentFragmentManager, R.style.MyDialogTheme).init(
            getString(R.string.title_spammer_screen),
            null,
            getString(R.string.missing_call_route_phone_number),
            InputType.TYPE_CLASS_PHONE,
            getString(R.string.label_add_button),
            getString(R.string.label_button_cancel),
            { phoneNumber ->
                if (phoneNumber.isNotBlank()) viewModel.addPhoneNumberToSpammerList(phoneNumber.trim())
            },
            { }
        ).show()
    }

    /**
     * Read-only view of the list it was given; each delete button passes its row's Spammer to the
     * removal lambda.
     */
    private class SpammerListAdapter(
        private val spammers: List<Spammer>,
        private val onRemoveSpammer: (Spammer) -> Unit
    ) : RecyclerView.Adapter<SpammerListAdapter.SpammerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpammerViewHolder =
            SpammerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.spammer_item_layout, parent, false))

        override fun getItemCount(): Int = spammers.size

        override fun onBindViewHolder(holder: SpammerViewHolder, position: Int) {
            val spammer = spammers[position]
            holder.textViewPhoneNumber.text = spammer.phoneNumber
            holder.buttonDelete.setOnClickListener { onRemoveSpammer(spammer) }
        }

        class SpammerViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
            val textViewPhoneNumber: TextView = layout.findViewById(R.id.textView_spammer_phone_number)
            val buttonDelete: Button = layout.findViewById(R.id.button_delete)
        }
    }
}
