/*
 * Shows a list of strings in an AlertDialog-based dialog fragment and lets the user tick several
 * of them. It uses the platform's checkbox list or, when search is enabled, a searchable
 * RecyclerView. The init settings are kept in fields and read only when onCreateDialog builds the
 * dialog, so init has to be called first. Both modes send each toggle through onSelectItem or
 * onUnSelectItem, which keep mSelectedItems as indices into mSelections and report whether the
 * maximum still allows more picks. enableOkayButton then sets the positive button, and that button
 * hands the same index list to the OK callback.
 */
package com.brataro.mydialog.multipleSelectionDialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration
import com.brataro.mydialog.MyBaseDialog
import com.brataro.mydialog.R

/**
 * The fragment manager is stored in myFragmentManager only when one is passed, and themeResID
 * wraps the context the builder is created with.
 */
class MyMultipleSelectionDialog(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0): MyBaseDialog() {
    /**
     * Names of the ticked entries, filled only by the search list's callbacks; it starts empty
     * whatever mSelectedItems holds.
     */
    private lateinit var mSelectedItemsName:ArrayList<String>
    init {
        myTag = "MyMultipleSelectionDialog"
        fragmentManager?.let { myFragmentManager = it }
        mSelectedItemsName = arrayListOf()
    }
    private var mTitle:String? = null
    private var mSelections:Array<String>? = null
    /**
     * Positions in mSelections, not names, kept without duplicates; after init this is never null.
     */
    private var mSelectedItems:ArrayList<Int>? = null
    private var myLabelPositiveButton: String? = null
    private var myLabelNegativeButton: String? = null
    private var onUserPressOK: ((selectedItems: ArrayList<Int>?) -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null
    /**
     * A null maximum means no limit; the checks below treat it as unbounded.
     */
    private var mMaximumSelection: Int? = null
    private var promptOverLimitLanguagesSelection: String? = null
    private var enableButtonColor: ColorStateList? = null
    private var disableButtonColor: ColorStateList? = null
    private var enableSearchFunction:Boolean = false
    private var languageListAdapter: MultipleItemSelectionListAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog's view and inflater depend on the hosting activity, so building without one
        // fails early.
        if (activity == null) {
            throw IllegalStateException("Activity cannot be null")
        }
        val builder = AlertDialog.Builder(ContextThemeWrapper(context,themeResID))
        mTitle?.let {
            builder.setTitle(it)
        }

        // With a null mSelections no list is added, and the dialog has only a title and buttons.
        mSelections?.let { languageNameList ->
            if (enableSearchFunction){
                builder.setView(generateLanguageListView(languageNameList))
            }else{
                val booleanSelectedItems = generateCheckedList(languageNameList, mSelectedItems)
                builder.setMultiChoiceItems(
                    languageNameList,
                    booleanSelectedItems,
                ) { _, which, isChecked ->
                    val isEnableButtonOkay = if (isChecked){
                        onSelectItem(which)
                    }else{
                        onUnSelectItem(which)
                    }
                    // Only whether the result is non-null counts here, and the count then decides.
                    // For example, with a maximum of 3, three ticks give 3 <= 3 and OK stays on,
                    // while a fourth tick gives 4 <= 3 and OK is disabled. The platform list still
                    // lets that fourth box be ticked.
                    enableOkayButton(isEnableButtonOkay != null && (mSelectedItems?.size ?: 0) <= (mMaximumSelection ?: Int.MAX_VALUE), dialog)
                    println("Selection $mSelectedItems")
                }
            }
        }

        myLabelPositiveButton?.let {
            // The callback gets the dialog's own list object, so later changes such as
            // updateSelections' clear are visible to whoever kept it.
            builder.setPositiveButton(it) { _, _ -> onUserPressOK?.invoke(mSelectedItems)}
        }

        myLabelNegativeButton?.let {
            builder.setNegativeButton(it) { _, _ -> onUserPressCancel?.invoke()}
        }
        return builder.create()
    }

    private fun onUnSelectItem(which: Int): Boolean? {
        if (mSelectedItems?.contains(which) == true) {
            // On a list of Int this removes the value which, not the element at that position.
            mSelectedItems?.remove(which)
        }
        return if (mMaximumSelection == null){
            true
        }else{
            // The result is true only while the count is strictly below the maximum, so
            // reaching the limit exactly gives false; with a null maximum it is always true.
            mMaximumSelection?:0 > (mSelectedItems?.size ?: 0)
        }
    }

    private fun onSelectItem(which: Int): Boolean? {
        // Gives null only if mSelectedItems is null, which init rules out.
        return mSelectedItems?.let {
            if (mMaximumSelection == null){
                if (!(it.contains(which))){
                    mSelectedItems?.add(which)
                }
                true
            }else{
                val maximumSelectionNonNull = mMaximumSelection?:0
                if (!(it.contains(which))){
                    mSelectedItems?.add(which)
                }
                // Returns false once the list reaches the maximum, e.g. with a maximum of 3 the
                // third pick gives 3 < 3, which is false. The item is still added either way; the
                // result only tells whether further options stay selectable.
                it.size < maximumSelectionNonNull
            }
        }
    }

    private fun generateLanguageListView(languageNameList: Array<String>): View {
        val inflater = requireActivity().layoutInflater
        val view: View =
            inflater.inflate(R.layout.layout_multiple_selection_dialog_with_search_function, null)
        val myRecyclerView: RecyclerView = view.findViewById(R.id.recycler_view_language_list)!!
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.itemSpacing)
        myRecyclerView.addItemDecoration(ItemVerticalDecoration(topPadding = itemSpacing, rightPadding = itemSpacing))
        myRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // The adapter reports ticks by name, so each callback first updates mSelectedItemsName and
        // then maps the name back to an index. A name that is already recorded, or already gone,
        // is ignored, so repeated reports do nothing.
        languageListAdapter = MultipleItemSelectionListAdapter(languageNameList, { selectedItem ->
            if (!(mSelectedItemsName.contains(selectedItem))){
                mSelectedItemsName.add(selectedItem)
                // If a name is not found in mSelections, the name stays recorded but no index is
                // added.
                val ix = searchIndex(mSelections, selectedItem)
                ix?.let {
                    // Ticking in this mode updates only the adapter's other options and leaves the
                    // OK button as it was.
                    val isAllowSelect = onSelectItem(ix)
                    languageListAdapter?.enableTheRestOption(isAllowSelect?: false, mSelectedItemsName)
                }
            }
        }, { unselectedItem ->
            if (mSelectedItemsName.contains(unselectedItem)){
                mSelectedItemsName.remove(unselectedItem)
                val ix = searchIndex(mSelections, unselectedItem)
                ix?.let {
                    // Unticking can reopen the other options. For example, with a maximum of 3 and
                    // 3 picked, dropping one gives 3 > 2, which is true.
                    val isEnableButtonOkay = onUnSelectItem(it)
                    enableOkayButton(isEnableButtonOkay, dialog)
                    languageListAdapter?.enableTheRestOption(isEnableButtonOkay?: false, mSelectedItemsName)
                }
            }
        })
        myRecyclerView.adapter = languageListAdapter

        val myEditTextSearch = view.findViewById<SearchView>(R.id.editText_search)!!
        // Submitting and typing both refilter with the current names, and returning true marks
        // each event as handled.
        myEditTextSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let {
                    languageListAdapter?.filter(it, mSelectedItemsName)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    languageListAdapter?.filter(newText, mSelectedItemsName)
                }
                return true
            }

        })
        myEditTextSearch.setOnClickListener {
            // Tapping anywhere on the collapsed search view opens its text field.
            myEditTextSearch.isIconified = false
        }

        return view
    }

    private fun searchIndex(selections: Array<String>?, selection: String): Int? {
        // The return inside this inline lambda leaves searchIndex itself, so a name listed twice
        // maps to its first position.
        selections?.forEachIndexed { index, s ->
            if (selection == s){
                return index
            }
        }
        return null
    }

    private fun enableOkayButton(
        isEnableOkayButton: Boolean?,
        dialog: Dialog?
    ) {
        // Works only after the dialog exists as an AlertDialog with a positive button, so it is
        // called from the click callbacks only.
        val alertDialog = dialog as AlertDialog
        val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // A null result counts as disabled, and the enabled colour is used only for an explicit
        // true.
        button.isEnabled = isEnableOkayButton?: false
        button.setTextColor(if (isEnableOkayButton == true) enableButtonColor else disableButtonColor)
    }

    private fun generateCheckedList(
        languageNameList: Array<String>?,
        selectedItems: ArrayList<Int>?
    ): BooleanArray? {
        if (languageNameList == null){
            return null
        }
        val size = languageNameList.size
        val booleanSelectedItems = BooleanArray(size)
        for (index in 0 until size) {
            booleanSelectedItems[index] = false
        }
        // Each stored index must lie in 0 until size or the array write throws. For example, 4
        // names with [1, 3] give false, true, false, true.
        selectedItems?.forEach {
            booleanSelectedItems[it] = true
        }
        return booleanSelectedItems
    }

    fun init(
        title: String?,
        selections: Array<String>?,
        selectedItems: ArrayList<Int>?,
        labelPositiveButton: String?,
        labelNegativeButton: String?,
        onUserPressOK: ((selectedItems: ArrayList<Int>?) -> Unit)?,
        onUserPressCancel: (() -> Unit)?,
        maximumSelection: Int?,
        promptOverLimitLanguagesSelection: String?,
        enableButtonColor: ColorStateList?,
        disableButtonColor: ColorStateList?,
        enableSearchFunction:Boolean
    ){
        this.mTitle = title
        this.mSelections = selections
        // The list given here is kept as it is, not copied, and null becomes a new empty list so
        // the selection helpers never see null.
        this.mSelectedItems = selectedItems ?: arrayListOf()
        this.myLabelPositiveButton = labelPositiveButton
        this.myLabelNegativeButton = labelNegativeButton
        this.onUserPressOK = onUserPressOK
        this.onUserPressCancel = onUserPressCancel
        this.mMaximumSelection = maximumSelection
        this.promptOverLimitLanguagesSelection = promptOverLimitLanguagesSelection
        this.enableButtonColor = enableButtonColor
        this.disableButtonColor = disableButtonColor
        this.enableSearchFunction = enableSearchFunction
    }

    fun updateSelections(selections: Array<String>?, maximumSelection: Int?){
        this.mSelections = selections
        this.mMaximumSelection = maximumSelection
        // Both lists are cleared in place, which also empties the list the caller passed to init.
        this.mSelectedItems?.clear()
        this.mSelectedItemsName.clear()
    }
}
