/*
 * Shows each transcription language as a row with its name and a delete button, and tapping delete
 * hands that row's language to the callback given at construction. The adapter only reads the list
 * it is given, so rows change only when the caller supplies a new list or notifies the adapter of
 * changes.
 */
package com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage

class TranscriptionLanguageListAdapter(
    private val languageList: List<TranscriptionLanguage>,
    private val onRemoveLanguage: (TranscriptionLanguage) -> Unit
) :
    RecyclerView.Adapter<TranscriptionLanguageListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_transcription_language_items,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position is used directly as an index, so the list must not shrink between
        // getItemCount and binding without the adapter being notified.
        val selectedTranscriptionLanguage = languageList[position]
        holder.textViewLanguageName.text = selectedTranscriptionLanguage.name
        // The listener is set again on every bind because holders are recycled, and it captures
        // this row's language rather than reading a position when the click happens.
        holder.buttonDelete.setOnClickListener {
            onRemoveLanguage(selectedTranscriptionLanguage)
        }
    }

    /**
     * Views are looked up once per holder here, so binding only assigns values.
     */
    class MyViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        internal val textViewLanguageName: TextView = layout.findViewById(R.id.textView_language_name)
        internal val buttonDelete: Button = layout.findViewById(R.id.button_delete)
    }
}
