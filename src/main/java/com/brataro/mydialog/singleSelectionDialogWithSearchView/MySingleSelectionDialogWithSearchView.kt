/*
 * Shows a single-choice list as an AlertDialog with a search box that narrows the list as the user
 * types. The caller stores the title, choices, cancel label and both callbacks with init, and
 * onCreateDialog reads them when the dialog is built, so init has to run before the dialog is
 * shown. The list view comes from generateLanguageListView, which connects a
 * SingleItemSelectionListAdapter to the RecyclerView and sends every query change to that
 * adapter's filter. A tap on an item reports its string to onUserSelectItem and then closes the
 * dialog.
 */
package com.brataro.mydialog.singleSelectionDialogWithSearchView

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration
import com.brataro.mydialog.MyBaseDialog
import com.brataro.mydialog.R

class MySingleSelectionDialogWithSearchView(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0) :
    MyBaseDialog(){
    init {
        this.myTag = "MySingleSelectionDialogWithSearchView"
        // The fragment manager is stored only when one is passed; with null, myFragmentManager is
        // left as it is.
        fragmentManager?.let { this.myFragmentManager = it }
    }
    private var mTitle: String? = null
    private var mSelections: Array<String>? = null
    private var myLabelNegativeButton: String? = null
    private var onUserSelectItem: ((item: String) -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null
    /**
     * Kept as a field so the search listener below reaches the same adapter that the RecyclerView
     * shows.
     */
    private var languageListAdapter: SingleItemSelectionListAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity ?: throw IllegalStateException("Activity cannot be null")
        // themeResID defaults to 0 and is handed to ContextThemeWrapper as is. The title, list
        // view and negative button are each added only when their field is non-null, so a dialog
        // built before init has none of them.
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, themeResID))
        mTitle?.apply {
            builder.setTitle(this)
        }

        mSelections?.apply {
            builder.setView(generateLanguageListView(this))
        }

        myLabelNegativeButton?.apply {
            // Pressing the negative button runs onUserPressCancel, if one is set, and AlertDialog
            // then closes itself after the click.
            builder.setNegativeButton(this){ dialog, which ->
                onUserPressCancel?.invoke()
            }
        }

        return builder.create()
    }

    private fun generateLanguageListView(languageNameList: Array<String>): View{
        val inflater: LayoutInflater = requireActivity().layoutInflater;
        val dialogView = inflater.inflate(R.layout.layout_single_selection_dialog_with_search_function, null)

        val recyclerViewItemList = dialogView.findViewById<RecyclerView>(R.id.recycler_view_item_list)!!
        //Add padding value if need
        val padding = resources.getDimensionPixelSize(R.dimen.itemSpacing)
        recyclerViewItemList.addItemDecoration(ItemVerticalDecoration(padding, null, padding))
        recyclerViewItemList.addItemDecoration(DividerItemDecoration(context,
            LinearLayoutManager.VERTICAL
        ))

        // The chosen text goes to onUserSelectItem first, and dismiss is requested only after that
        // callback returns.
        languageListAdapter = SingleItemSelectionListAdapter(languageNameList){ itemSelected: String ->
            onUserSelectItem?.invoke(itemSelected)
            dismiss()
        }
        recyclerViewItemList.adapter = languageListAdapter

        val editTextSearch = dialogView.findViewById<SearchView>(R.id.editText_search)!!
        editTextSearch.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Submitting and every text change both run the same filter. Returning true marks
                // the event as handled by this listener.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    query?.apply {
                        languageListAdapter?.filter(this)
                    }
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean{
                    newText?.apply {
                        languageListAdapter?.filter(this)
                    }
                    return true
                }
            }
        )
        // A click anywhere on the collapsed SearchView expands it into its editable field, not
        // only a click on the search icon.
        editTextSearch.setOnClickListener{
            editTextSearch.isIconified = false
        }
        return dialogView
    }

    fun init(title: String?,
             selections: Array<String>?,
             labelNegativeButton: String?,
             onUserSelectItem: ((item: String) -> Unit)?,
             onUserPressCancel: (() -> Unit)?){
        this.mTitle = title
        this.mSelections = selections
        this.myLabelNegativeButton = labelNegativeButton
        this.onUserSelectItem = onUserSelectItem
        this.onUserPressCancel = onUserPressCancel
    }

}
