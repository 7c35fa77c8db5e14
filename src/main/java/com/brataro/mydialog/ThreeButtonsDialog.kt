/*
 * Shows a dialog whose custom view holds a title and content text, with the three labels listed as
 * items beneath it; picking an item runs the lambda matched to its position. As with the
 * two-button dialog, build stores the texts and handlers on the instance and onCreateDialog reads
 * them, so build has to run first.
 */
package com.brataro.mydialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager

class ThreeButtonsDialog(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0) : MyBaseDialog(){
    private var myLabelNegativeButton: String? = null
    private var myLabelPositiveButton: String? = null
    private var myLabelExtraButton: String? = null

    private var myTitle: String? = null
    private var myContent: String? = null
    private var onUserPressOK: (() -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null
    private var onUserPressExtraButton: (()->Unit)?=null
    private lateinit var textViewTitle: TextView
    private lateinit var textViewContent: TextView

    init {
        myTag = "MyThreeButtonsDialog"
        fragmentManager?.let { myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {

        activity?.let {
            // Use the Builder class for convenient dialog construction
            val inflater = requireActivity().layoutInflater
            val viewDialog = inflater.inflate(R.layout.layout_dialog_three_button, null)
            // The !! makes a layout without these ids fail here with a NullPointerException rather
            // than later.
            textViewTitle = viewDialog.findViewById(R.id.textView_title)!!
            textViewTitle.text = myTitle
            textViewContent = viewDialog.findViewById(R.id.textView_content)!!
            textViewContent.text = myContent
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, themeResID))
            builder.setView(viewDialog)
            // Null labels become empty strings, so the array always has three entries. Positions
            // 0, 1 and 2 keep meaning OK, cancel and extra even when a label is null.
            val items = arrayOf(myLabelPositiveButton ?: "",myLabelNegativeButton ?: "",myLabelExtraButton ?: "")
            // which is the tapped item's index in items. For example, tapping the third row gives
            // 2 and runs onUserPressExtraButton.
            builder.setItems(items){_,which->
                when(which)
                {
                    0->onUserPressOK?.invoke()
                    1-> onUserPressCancel?.invoke()
                    2-> onUserPressExtraButton?.invoke()
                }
            }
            val dialog = builder.create()
            // Asks for the soft keyboard to be shown whenever this dialog's window takes focus.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            return dialog

        }?: throw IllegalStateException("Activity cannot be null")
    }

    fun build(title: String?,
             content: String?,
             labelPositiveButton: String? ,
             labelNegativeButton: String?,
             labelExtraButton: String?,
             onUserPressOK: (() -> Unit),
             onUserPressCancel: (() -> Unit),
             onUserPressExtraButton: (()->Unit)
            ): ThreeButtonsDialog
    {
        this.onUserPressOK = onUserPressOK
        this.onUserPressCancel = onUserPressCancel
        this.onUserPressExtraButton = onUserPressExtraButton
        myTitle = title
        myContent = content
        myLabelPositiveButton = labelPositiveButton
        myLabelNegativeButton = labelNegativeButton
        myLabelExtraButton = labelExtraButton
        return this
    }
}
