/*
 * Shows an AlertDialog with a title, a content text and one editable text field, and hands the
 * typed text to a caller-supplied callback. init() stores the texts, input type, button labels and
 * callbacks, and onCreateDialog reads them when the fragment builds its dialog, so init() must run
 * before show(). Pressing the positive button and pressing the keyboard's Done key both go through
 * finishInput(), which reads the text, dismisses the dialog and then calls the OK callback. The
 * negative button only reports through the cancel callback.
 */
package com.brataro.mydialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager

class MyInputTextDialog(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0) : MyBaseDialog(){
    private var edEmailInput : EditText?=null
    private var myLabelNegativeButton: String? = null
    private var myLabelPositiveButton: String? = null
    private var myHint: String? = null
    private var myTitle: String? = null
    private var myContent: String? = null
    /**
     * Starts as TYPE_CLASS_TEXT from the init block until init() replaces it.
     */
    private var myEditTextInputType: Int
    private var onUserPressOK: ((String) -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null
    private lateinit var textViewTitle: TextView
    private lateinit var textViewContent: TextView

    init {
        myTag = "MyInputTextDialog"
        // With a null manager, myFragmentManager stays unassigned and must be set before show() is
        // called.
        fragmentManager?.let { myFragmentManager = it }
        myEditTextInputType = InputType.TYPE_CLASS_TEXT
    }

    fun setIsCancelable(isCancelable: Boolean)
    {
        this.isCancelable = isCancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {

        // Without an attached activity, no dialog can be built, so an IllegalStateException is
        // thrown.
        activity?.let {
            // Use the Builder class for convenient dialog construction
            val inflater = requireActivity().layoutInflater
            val viewDialog = inflater.inflate(R.layout.my_input_text_layout, null)
            edEmailInput = viewDialog.findViewById(R.id.userInput)
            edEmailInput?.hint = myHint
            // The Done key behaves like the positive button, and returning false lets the editor's
            // default handling still run.
            edEmailInput?.setOnEditorActionListener{
                _,actionId,_->
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    finishInput()
                }
                false
            }
            edEmailInput?.inputType = myEditTextInputType
            textViewTitle = viewDialog.findViewById(R.id.textView_title)!!
            textViewTitle.text = myTitle
            textViewContent = viewDialog.findViewById(R.id.textView_content)!!
            textViewContent.text = myContent
            val builder = AlertDialog.Builder(ContextThemeWrapper(context, themeResID))
            builder.setView(viewDialog)
            builder.setPositiveButton(myLabelPositiveButton){
                    _,_ ->
                finishInput()
            }

            // Cancel closes the dialog and reports it through onUserPressCancel.
            builder.setNegativeButton(myLabelNegativeButton){_,_->
                onUserPressCancel?.invoke()
            }

            val dialog = builder.create()
            // Opens the soft keyboard together with the dialog so the user can type at once.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            return dialog

        }?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Returns this so the call can be chained with show().
     */
    fun init(title: String?,
             content: String?,
             hint: String?,
             inputType: Int,
             labelPositiveButton: String? ,
             labelNegativeButton: String?,
             onUserPressOK: ((String) -> Unit),
             onUserPressCancel: (() -> Unit)
             ): MyInputTextDialog
    {
        this.onUserPressOK = onUserPressOK
        this.onUserPressCancel = onUserPressCancel
        myHint = hint
        myEditTextInputType = inputType
        myTitle = title
        myContent = content
        myLabelPositiveButton = labelPositiveButton
        myLabelNegativeButton = labelNegativeButton
        return this
    }

    private fun finishInput()
    {
        // The text is captured before dismiss(), and the OK callback runs only after dismissal has
        // been requested.
        val inputString = edEmailInput?.text.toString()
        dismiss()
        onUserPressOK?.invoke(inputString)
    }

}
