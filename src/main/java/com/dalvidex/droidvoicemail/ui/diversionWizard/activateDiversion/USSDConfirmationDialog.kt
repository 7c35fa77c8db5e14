/*
 * Builds a dialog from a data-binding layout and routes its continue, support and try-again
 * actions to callbacks passed to the constructor, each of which defaults to a no-op. The layout
 * receives this dialog as its mFragment variable. refreshView re-runs the bindings, so it only
 * works after onCreateDialog has set binding.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brataro.mydialog.MyBaseDialog

class USSDConfirmationDialog
    (
    fragmentManager: FragmentManager? = null,
    private val themeResID: Int = 0,
    private val onUserClickOnContinue: () -> Unit = {},
    private val onUserClickOnSupport: () -> Unit = {},
    private val onUserClickOnTryAgain: () -> Unit = {}
) : MyBaseDialog()
{
    enum class State { WAITING, SUCCESS, FAIL }

    private lateinit var binding: com.dalvidex.droidvoicemail.databinding.WaitingForUssdConfirmationDialogBinding
    // A plain nullable property with no change notification, so bound views pick up a new value
    // only after refreshView.
    var mState: State? = null

    init {
        myTag = "USSDConfirmationDialog"
        fragmentManager?.let { this.myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog: Dialog
        // Fails fast when the dialog is not attached to an activity, because the inflater comes
        // from requireActivity.
        if (activity != null)
        {
            val inflater = requireActivity().layoutInflater
            binding = com.dalvidex.droidvoicemail.databinding.WaitingForUssdConfirmationDialogBinding.inflate(inflater, null, false)
            binding.mFragment = this

            val v : View = binding.root

            val builder = AlertDialog.Builder(ContextThemeWrapper(context, themeResID))

            builder.setView(v)
            dialog = builder.create()
        } else
        {
            throw IllegalStateException("Activity cannot be null")
        }

        return dialog
    }

    fun clickOnTryAgain() { onUserClickOnTryAgain() }
    fun clickOnContinue() { onUserClickOnContinue() }
    fun clickOnSupport() { onUserClickOnSupport() }

    fun refreshView()
    {
        // Throws if called before onCreateDialog, because binding is lateinit and is only assigned
        // there.
        binding.invalidateAll()
    }
}
