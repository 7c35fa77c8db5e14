package com.brataro.mydialog.multipleSelectionDialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.brataro.mydialog.R
import java.util.Locale

/**
 * itemList holds the items currently shown, which may be filtered; itemListCopy keeps the full
 * list. Items are checked by name, so a checked item stays checked across filters.
 */
class MultipleItemSelectionListAdapter(
        private var itemList: Array<String>,
        private val onSelectItem: (itemSelected: String) -> Unit,
        private val onUnselectItem: (itemUnselected: String) -> Unit):
        RecyclerView.Adapter<MultipleItemSelectionListAdapter.ItemViewHolder>() {

    /**
     * The full list is kept in its own array, so later changes to the array passed in do not alter
     * what filter() searches.
     */
    private var itemListCopy: Array<String> = itemList.clone()
    private var selectedItems: List<String> = listOf()
    /**
     * When false, only the checked items stay enabled, so no further item can be picked.
     */
    private var isEnableTheRest: Boolean = true

    /**
     * The !! makes a row layout without checkbox_item fail when the holder is created.
     */
    class ItemViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        val itemCheckBox: CheckBox = layout.findViewById(R.id.checkbox_item)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_multiple_selection_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.itemCheckBox.text = currentItem
        // The listener is removed first, so restoring the checked state of a recycled view does
        // not report a tap.
        holder.itemCheckBox.setOnCheckedChangeListener(null)
        holder.itemCheckBox.isChecked = selectedItems.contains(currentItem)
        // A checked box stays enabled even when the rest are locked, so the user can still uncheck
        // it.
        holder.itemCheckBox.isEnabled = isEnableTheRest || holder.itemCheckBox.isChecked

        // currentItem is captured for each bind, so a recycled view reports the item it shows now
        // and not an earlier one.
        holder.itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) onSelectItem(currentItem) else onUnselectItem(currentItem)
        }
    }

    override fun getItemCount() = itemList.size

    fun enableTheRestOption(isEnable: Boolean, selectedItems: List<String>) {
        isEnableTheRest = isEnable
        // The list is copied, so later changes to the caller's list show only after the next call.
        this.selectedItems = selectedItems.toList()
        // Every row is rebound, since the enabled state of any row may change.
        notifyDataSetChanged()
    }

    /**
     * Case-insensitive substring match against the full list, using the default locale. An empty
     * text restores all items.
     */
    fun filter(text: String, selectedItems: List<String>) {
        val itemListFilter = ArrayList<String>()

        if(text.isEmpty()){
            itemListFilter.addAll(itemListCopy)
        }else{
            val filterPattern = text.lowercase(Locale.getDefault())

            for (item in itemListCopy) {
                if (item.lowercase(Locale.getDefault()).contains(filterPattern)) {
                    itemListFilter.add(item)
                }
            }
        }
        // Example: with Apple, Grape and Lemon, the text "AP" keeps Apple and Grape in their
        // original order.
        itemList = itemListFilter.toTypedArray()
        this.selectedItems = selectedItems.toList()
        notifyDataSetChanged()
    }
}
