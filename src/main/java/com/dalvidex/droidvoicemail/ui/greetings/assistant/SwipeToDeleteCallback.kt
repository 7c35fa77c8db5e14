package com.dalvidex.droidvoicemail.ui.greetings.assistant

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a call route row left or right hands its position to the adapter's deleteItem.
 */
class SwipeToDeleteCallback(private val adapter: CallRouteListAdapter?) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * No drag directions are given, so rows are never reordered.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // With a null adapter a swipe deletes nothing.
        adapter?.deleteItem(viewHolder.adapterPosition)
    }
}
