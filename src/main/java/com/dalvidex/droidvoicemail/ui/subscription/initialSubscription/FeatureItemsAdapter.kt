/*
 * Shows a fixed list of feature items in a RecyclerView, one row per item. Each row is inflated
 * from layout_plan_items and filled with that item's title and picture.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.FeatureItem

class FeatureItemsAdapter(private val featureItems: List<FeatureItem>) :
    RecyclerView.Adapter<FeatureItemsAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_plan_items, parent, false)
        )

    override fun getItemCount(): Int = featureItems.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val currentItem = featureItems[position]
        holder.textViewTitle.text = currentItem.title
        holder.imageViewDescriptionPicture.setImageResource(currentItem.descriptionPictureRes)

    }

    /**
     * Both views are looked up once per holder, so rebinding a recycled row needs no further
     * lookups.
     */
    class MyViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        internal val textViewTitle: TextView = layout.findViewById(R.id.textView_title)
        internal val imageViewDescriptionPicture =
            layout.findViewById<ImageView>(R.id.imageView_description_picture)

    }
}
