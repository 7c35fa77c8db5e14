/*
 * Shows a list of email notification entries in a RecyclerView, one row per entry, and hands row
 * taps and delete taps back to the caller. The adapter only reads the list it was given; any
 * change to it comes through the two callbacks, which receive the position the row was bound at.
 */
package com.dalvidex.droidvoicemail.ui.preferences.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.EmailNotificationEntity

class EmailListAdapter(
    private val emailsNotificationEntitiesList: List<EmailNotificationEntity>,
    private val onRemoveEmail: (position: Int) -> Unit,
    private val onUserClickEmailEntity: (emailNotificationEntity: EmailNotificationEntity, position: Int) -> Unit
) :
    RecyclerView.Adapter<EmailListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_email_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return emailsNotificationEntitiesList.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val emailNotificationEntity = emailsNotificationEntitiesList[position]
        // An entry with an empty name shows its email instead, so a name of "" with an email
        // address displays that address.
        holder.textViewEmail.text =
            if (emailNotificationEntity.name.isNotEmpty()) emailNotificationEntity.name else emailNotificationEntity.email
        // Listeners are set again on every bind because recycled holders keep those of their
        // earlier row; each captures this bind's entity and position.
        holder.itemView.setOnClickListener {
            onUserClickEmailEntity(emailNotificationEntity, position)
        }

        holder.buttonDelete.setOnClickListener {
            onRemoveEmail(position)
        }
    }

    class MyViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        internal val textViewEmail: TextView = layout.findViewById(R.id.textView_added_email)
        internal val buttonDelete: Button = layout.findViewById(R.id.button_delete)
    }
}
