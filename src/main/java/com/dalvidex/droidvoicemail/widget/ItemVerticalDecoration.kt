/*
 * Gives every RecyclerView item the same fixed offsets on each side that was given a pixel value.
 * A side passed as null gets no offset from this decoration.
 */
package com.dalvidex.droidvoicemail.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemVerticalDecoration(
    private val topPadding: Int? = null,
    private val leftPadding: Int? = null,
    private val rightPadding: Int? = null,
    private val bottomPadding: Int? = null,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Values go straight into the rect as pixels, with no dp conversion here. A null side
        // leaves the zero that RecyclerView puts in the rect before calling this.
        topPadding?.let { outRect.top = it }
        leftPadding?.let { outRect.left = it }
        rightPadding?.let { outRect.right = it }
        bottomPadding?.let { outRect.bottom = it }
    }
}
