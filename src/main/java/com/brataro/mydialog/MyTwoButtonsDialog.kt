/*
 * Shows an AlertDialog with an optional title, a message and two buttons, each tap running a
 * lambda the caller passed in. build only stores the texts and handlers on the instance and
 * returns it for chaining, and onCreateDialog reads them later, so build must run before the
 * dialog is created.
 */
package com.brataro.mydialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager

/**
 * themeResID is wrapped around the context that the builder uses, and the default of 0 is passed
 * on unchanged.
 */
class MyTwoButtonsDialog(fragmentManager: FragmentManager? = null, private val themeResID: Int = 0) : MyBaseDialog(){
    private var messageView: TextView?=null
    private var myLabelNegativeButton: String? = null
    private var myLabelPositiveButton: String? = null

    private var myMessage: String? = null
    private var myOnUserPressCancel: (()->Unit)? = null
    private var myOnUserPressOK: (()->Unit)? = null
    private var myTitle: String? = null

    init {
        myTag = "MyDialog"
        // If no fragment manager is given, the base class value is left untouched.
        fragmentManager?.let { myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {

        activity?.let {
            val builder = AlertDialog.Builder(ContextThemeWrapper(context,themeResID))

            // The title is set only when present, while the message is passed even when null.
            myTitle?.let {
                builder.setTitle(it)
            }
            builder.setMessage(myMessage)
            builder.setPositiveButton(myLabelPositiveButton){_,_->
                myOnUserPressOK?.invoke()
            }

            builder.setNegativeButton(myLabelNegativeButton){_,_->
                myOnUserPressCancel?.invoke()
            }

            return builder.create()


        }?: throw IllegalStateException("Activity cannot be null")
    }

    fun build(title: String? = null,
              message: String? = null,
              labelPositiveButton: String? = null ,
              labelNegativeButton: String? = null,
              onUserPressCancel:  (()->Unit),
              onUserPressOK:  (()->Unit)): MyTwoButtonsDialog
    {
        myTitle = title
        myMessage = message
        myOnUserPressOK = onUserPressOK
        myOnUserPressCancel = onUserPressCancel
        myLabelPositiveButton = labelPositiveButton
        myLabelNegativeButton = labelNegativeButton
        return this
    }

}
