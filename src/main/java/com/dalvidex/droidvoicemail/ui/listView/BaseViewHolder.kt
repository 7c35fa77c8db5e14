/*
 * Stores per-row flags that let a list row allow or block left and right swipes separately.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base ViewHolder for list items
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var isEnableLeftSwipe: Boolean = true
    var isEnableRightSwipe: Boolean = true
}
