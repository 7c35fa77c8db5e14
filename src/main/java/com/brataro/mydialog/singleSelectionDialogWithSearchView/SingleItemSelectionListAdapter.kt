/*
 * Backs a RecyclerView of radio-button rows and narrows those rows by text. itemList holds what is
 * shown now, while itemListCopy keeps the full list given at construction, so each filter call
 * starts again from every item rather than from the last result. Checking a row reports its text
 * through onSelectItem.
 */
package com.brataro.mydialog.singleSelectionDialogWithSearchView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brataro.mydialog.R
import java.util.Locale

class SingleItemSelectionListAdapter(
        private var itemList: Array<String>,
        private val onSelectItem: (itemSelected: String) -> Unit):
        RecyclerView.Adapter<SingleItemSelectionListAdapter.ItemViewHolder>() {

    /**
     * clone makes a separate array, so replacing itemList in filter never loses the full set.
     */
    private var itemListCopy: Array<String> = itemList.clone()

    class ItemViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        val itemCheckBox: RadioButton = layout.findViewById(R.id.radio_item)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_single_selection_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.itemCheckBox.text = currentItem

        holder.itemCheckBox.setOnCheckedChangeListener { _, _ ->
                onSelectItem(itemList[position])
            }
    }


    override fun getItemCount() = itemList.size

    fun filter(text: String) {
        val itemListFilter = ArrayList<String>()

        if(text.isEmpty()){
            itemListFilter.addAll(itemListCopy)
        }else{
            // Matching is a case-insensitive substring test under the default locale. For example,
            // the filter "an" keeps "Spanish" and "German" but drops "French", and empty text
            // restores every item.
            val filterPattern = text.lowercase(Locale.getDefault())

            for (item in itemListCopy) {
                if (item.lowercase(Locale.getDefault()).contains(filterPattern)) {
                    itemListFilter.add(item)
                }
            }
        }
        itemList = itemListFilter.toTypedArray()
        // The whole list is redrawn because matches may be removed or restored at any position.
        notifyDataSetChanged()
    }
}
