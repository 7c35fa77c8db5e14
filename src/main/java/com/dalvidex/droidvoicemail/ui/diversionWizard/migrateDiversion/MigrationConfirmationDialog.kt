/*
 * Works the same way as the activation dialog. A data-binding layout receives this fragment, so
 * its expressions read the public mState and call clickOnContinue, clickOnSupport and
 * clickOnTryAgain, and each of these runs one construction-time lambda. Whoever owns the dialog
 * sets mState and then calls refreshView. That is only valid once onCreateDialog has assigned the
 * binding.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brataro.mydialog.MyBaseDialog

/**
 * Shows the waiting/success/failure state of the diversion migration check; the layout's
 * continue, support and try-again buttons forward to the callbacks given at construction.
 */
class MigrationConfirmationDialog
    (
    fragmentManager: FragmentManager? = null,
    private val themeResID: Int = 0,
    private val onUserClickOnContinue: () -> Unit = {},
    // Unit? so that a callback ending in a safe call (activity?.let { ... }) can be passed as is.
    private val onUserClickOnSupport: () -> Unit? = {},
    private val onUserClickOnTryAgain: () -> Unit = {}
) : MyBaseDialog()
{
    enum class State { WAITING, SUCCESS, FAIL }

    // This lateinit binding exists only after onCreateDialog runs; refreshView called earlier
    // throws.
    private lateinit var binding: com.dalvidex.droidvoicemail.databinding.WaitingForMigrationConfirmationDialogBinding
    var mState: State? = null

    init {
        myTag = "MigrationConfirmationDialog"
        // The manager is stored only when one is given; otherwise the inherited value stays.
        fragmentManager?.let { this.myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog: Dialog
        if (activity != null)
        {
            val inflater = requireActivity().layoutInflater
            // The parent is null and attachToParent is false, because the dialog, not a container,
            // receives the root view through setView.
            binding = com.dalvidex.droidvoicemail.databinding.WaitingForMigrationConfirmationDialogBinding.inflate(inflater, null, false)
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
        // Forces all binding expressions to re-read the fragment, for example after mState is set
        // to FAIL.
        binding.invalidateAll()
    }
}
