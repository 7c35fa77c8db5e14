/*
 * Inflates a data-binding layout into an AlertDialog and hands the binding this fragment, so the
 * layout's expressions can read the public mState field and call the click methods. The owner
 * changes mState and then calls refreshView to redraw. refreshView works only after onCreateDialog
 * has assigned the binding.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brataro.mydialog.MyBaseDialog

/**
 * Shows the waiting/success/failure state of the diversion activation check; the layout's
 * continue, support and try-again buttons forward to the callbacks given at construction.
 */
class ActivationConfirmationDialog
    (
    fragmentManager: FragmentManager? = null,
    private val themeResID: Int = 0,
    private val onMigrationSuccessfulCallback: () -> Unit = {},
    private val contactSupportEmailAction: () -> Unit = {},
    private val makeTestingCallAction: () -> Unit = {}
) : MyBaseDialog()
{
    enum class State { WAITING, SUCCESS, FAIL }

    // Assigned only in onCreateDialog, so calling refreshView before the dialog is created throws
    // UninitializedPropertyAccessException.
    private lateinit var binding: com.dalvidex.droidvoicemail.databinding.WaitingForActivationConfirmationDialogBinding
    var mState: State? = null

    init {
        myTag = "ActivationConfirmationDialog"
        // A null manager leaves the inherited myFragmentManager untouched instead of clearing it.
        fragmentManager?.let { this.myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog: Dialog
        if (activity != null)
        {
            val inflater = requireActivity().layoutInflater
            // Inflated with no parent because setView below attaches the root view to the dialog.
            binding = com.dalvidex.droidvoicemail.databinding.WaitingForActivationConfirmationDialogBinding.inflate(inflater, null, false)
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

    fun clickOnTryAgain() { makeTestingCallAction() }
    fun clickOnContinue() { onMigrationSuccessfulCallback() }
    fun clickOnSupport() { contactSupportEmailAction() }

    fun refreshView()
    {
        // Re-evaluates every binding expression, so a change such as mState going from WAITING to
        // SUCCESS appears on screen.
        binding.invalidateAll()
    }
}
