/*
 * Edits the filtered-contact list held by PreferencesViewModel. A phone number is picked from the
 * device contacts through an ACTION_PICK result, read from the returned row, and passed to
 * addNewFilteredContact; removal comes from each row's delete button. After each change
 * refreshList rebuilds the adapter from the view model's list and enables the add button only
 * while the count is below the maximum, and the lambdas given to add and remove refresh again and
 * show the unknown-error notice when the view model invokes them.
 */
package com.dalvidex.droidvoicemail.ui.preferences.filterContact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.preferences.preferences.PreferencesFragment
import com.dalvidex.droidvoicemail.ui.preferences.preferences.PreferencesViewModel

/**
 * Lists the filtered contacts of the user account settings; numbers are picked from the phone's
 * contacts and added and removed through the preferences view model, which sends the whole list to
 * the server.
 */
class FilterContactsFragment : Fragment() {

    /**
     * Request code matched in onActivityResult to know a result comes from the contact picker.
     */
    private val REQUEST_PICK_CONTACT: Int = 126

    private lateinit var viewModel: PreferencesViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.filter_contacts_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preferences screen's view model is shared when it exists, so the settings that the
        // activity saves on pause include the changes made here.
        viewModel = PreferencesFragment.instance?.viewModel
            ?: ViewModelProvider(this).get(PreferencesViewModel::class.java)
        // The local settings are loaded before refreshList first reads the list; this screen
        // ignores the four values passed to the callback.
        viewModel.loadUserAccountSettingsFromLocalStorage { _, _, _, _ -> }

        // the number is picked from the phone's contacts, in the contacts app
        view.findViewById<Button>(R.id.button_add_filter_contact).setOnClickListener {
            // Picking from the phone data URI returns a phone row, so onActivityResult can read
            // its NUMBER column directly.
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT)
        }
        refreshList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val contactUri = data?.data
        // Results from other requests, a cancel, or a missing URI go to the default handling and
        // add nothing.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || contactUri == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // The cursor is closed by use; a null cursor or one with no row returns without adding.
        val number = requireContext().contentResolver
            .query(contactUri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return
        viewModel.addNewFilteredContact(number) {
            refreshList()
            view?.notify(getString(R.string.unknown_error))
        }
        // Refreshing right after the call shows the list as the view model holds it at once,
        // without waiting for the callback.
        refreshList()
    }

    /**
     * Builds a new adapter on every call from the current list; a null list counts as empty.
     * Example: with a maximum of 5 and 5 numbers saved, 5 < 5 is false and the add button is
     * disabled.
     */
    private fun refreshList() {
        val contacts = viewModel.getFilteredContactsList() ?: mutableListOf()
        view?.findViewById<Button>(R.id.button_add_filter_contact)?.isEnabled =
            contacts.size < viewModel.getMaximumCountOfFilteredContacts()
        view?.findViewById<RecyclerView>(R.id.filterContactListView)?.adapter =
            FilteredContactListAdapter(contacts) { number ->
                viewModel.removeFilteredContact(number) {
                    refreshList()
                    view?.notify(getString(R.string.unknown_error))
                }
                refreshList()
            }
    }

    /**
     * Holds its list as given and is replaced by refreshList after each change rather than updated
     * in place; the row layout is the shared email-item layout.
     */
    private class FilteredContactListAdapter(
        private val contacts: List<String>,
        private val onRemoveContact: (String) -> Unit
    ) : RecyclerView.Adapter<FilteredContactListAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_email_item, parent, false)
            return MyViewHolder(v)
        }

        override fun getItemCount(): Int = contacts.size

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val number = contacts[position]
            holder.textViewNumber.text = number
            holder.buttonDelete.setOnClickListener { onRemoveContact(number) }
        }

        class MyViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
            val textViewNumber: TextView = layout.findViewById(R.id.textView_added_email)
            val buttonDelete: Button = layout.findViewById(R.id.button_delete)
        }
    }
}
