/*
 * Shows a list of strings as single-choice items and reports the chosen string and its index when
 * the positive button is pressed. init() stores the list and, by searching for the given item,
 * sets the index that is pre-checked when the dialog opens. Each tap on a row updates selectedItem
 * and selectedItemIndex without closing the dialog. A button is added only when its label is
 * non-null.
 */
package com.brataro.mydialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager

class MySingleSelectionDialog(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0) : MyBaseDialog(){
    private var myLabelNegativeButton: String? = null
    private var myLabelPositiveButton: String? = null

    private var selectedItem: String? = null
    private var selections: Array<String>? = null
    /**
     * A value of -1 means that no row is checked.
     */
    private var selectedItemIndex: Int = -1

    private var onUserPressOK: ((String?,Int) -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null


    init {
        myTag = "MySingleSelectionDialog"
        fragmentManager?.let { myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        activity?.let {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context,themeResID))
                .setSingleChoiceItems(selections,selectedItemIndex){
                    _,pos->
                    selections?.let {
                        selectedItem = it[pos]
                        selectedItemIndex = pos
                    }
                }

            // With a null label, no positive button is added, so onUserPressOK cannot be reached
            // from a button.
            myLabelPositiveButton?.let {
                builder.setPositiveButton(it){_,_->
                    onUserPressOK?.invoke(selectedItem,selectedItemIndex)
                }
            }

            myLabelNegativeButton?.let {
                builder.setNegativeButton(it){_,_->
                    onUserPressCancel?.invoke()
                }
            }

            return builder.create()


        }?: throw IllegalStateException("Activity cannot be null")
    }

    fun init(selections: Array<String>?,
             selectedItem: String?,
              labelPositiveButton: String?,
              labelNegativeButton: String?,
              onUserPressOK:  ((String?, Int) -> Unit)?,
              onUserPressCancel:  (() -> Unit))
    {
        this.selections = selections
        this.selectedItem = selectedItem

        // When the item is null or blank, or the list is empty, selectedItemIndex keeps its
        // earlier value, which is -1 on a new instance.
        if (!selectedItem.isNullOrBlank() && selections!=null && selections.isNotEmpty())
        {
            // Ends at selections.size when the item is not in the list
            var idx = -1
            // With ["a","b","c"] and "b", idx stops at 1. With "z", idx reaches 3, where "" is
            // compared instead of reading past the end, and idx<3 ends the loop.
            do {
                idx++
            } while ((if (idx < selections.size) selections[idx] else "") != selectedItem && idx<selections.size)
            if (idx < selections.size) {
                selectedItemIndex = idx
            } else {
                selectedItemIndex = -1
                this.selectedItem = null
            }
        }

        this.onUserPressOK = onUserPressOK
        this.onUserPressCancel = onUserPressCancel
        myLabelPositiveButton = labelPositiveButton
        myLabelNegativeButton = labelNegativeButton
    }
}
