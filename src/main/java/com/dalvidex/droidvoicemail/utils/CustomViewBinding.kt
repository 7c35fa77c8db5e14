/*
 * Data binding adapters that let layout XML attributes set up RecyclerViews, text inputs,
 * dropdowns, images and a custom radio button. Each function extends its target view and is tied
 * to the attribute named in its annotation. Data binding calls it again whenever the bound
 * expression changes. Where a nullable value is simply skipped on null, the view keeps its
 * previous state.
 */
package com.dalvidex.droidvoicemail.utils

import android.content.Context
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration
import com.dalvidex.droidvoicemail.widget.MyRadioButton

@BindingAdapter("setAdapter")
    fun RecyclerView.bindRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        this.setHasFixedSize(true)
        this.adapter = adapter
    }

@BindingAdapter("setItemTouchHelper")
fun RecyclerView.bindRecyclerViewItemTouchHelper(itemTouchHelper: ItemTouchHelper?) {
    // A null helper attaches nothing, so the list has no swipe or drag handling.
    itemTouchHelper?.attachToRecyclerView(this)
}

@BindingAdapter("setDividerItemDecoration")
fun RecyclerView.bindRecyclerDividerItemDecoration(dividerItemDecoration: ItemVerticalDecoration) {
    this.addItemDecoration(dividerItemDecoration)
}

@BindingAdapter("setError")
fun TextInputLayout.bindTextInputEditTextError(error: String?) {
    // A null error clears the message shown under the field.
    this.error = error
}

@BindingAdapter("textChangedListener")
fun TextInputEditText.bindTextWatcher(textWatcher: TextWatcher) {
    this.addTextChangedListener(textWatcher)
}

@BindingAdapter("setImageSrc")
fun ImageView.setImageViewResource(resourceName: String?) {
    // A null name leaves the current image in place.
    resourceName?.let {
        this.setImageDrawable(
            context?.getDrawableResource(it)
        )
    }
}

@BindingAdapter("setItemList")
fun AutoCompleteTextView.setItemList(itemList: List<String>?) {
    itemList?.let {
        // Each non-null list gets a new ArrayAdapter that uses the list_item layout for its
        // dropdown rows.
        setAdapter(
            ArrayAdapter(
                context, R.layout.list_item,
                it
            )
        )
    }
}

@BindingAdapter("setSelectedProvider")
fun AutoCompleteTextView.setSelectedProvider(selectedItem: String?) {
    selectedItem?.let {
        // Passing false sets the text without filtering, so the dropdown does not open.
        setText(it, false)
    }
}

@BindingAdapter("setChecked")
fun MyRadioButton.setChecked(isChecked: Boolean) {
    this.setButtonChecked(isChecked)
}

@BindingAdapter("setOnItemClickListener")
fun AutoCompleteTextView.setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
    // Replaces any listener set earlier.
    this.onItemClickListener = listener
}
