/*
 * A dialog for adding or editing one notification entry made of a name and an email. The caller
 * calls init to give the callbacks and the existing entries. For editing, the caller then calls
 * setInfoEditEmailNotificationEntity, and finally show. Either the positive button or the
 * keyboard's Done action runs saveChanges. saveChanges validates the email and rejects a name or
 * email already used by another entry. It then hands the new entry, with the edited position or
 * null, to the OK callback and dismisses. resetValue returns a reused instance to add mode.
 */
package com.dalvidex.droidvoicemail.ui.preferences.preferences

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.EmailNotificationEntity
import com.dalvidex.droidvoicemail.extensions.isNotValidEmail

/**
 * The fragment manager is needed only by show(); the theme resource wraps the context the
 * AlertDialog is built with.
 */
class InputNotificationEmailDialog(
    private val myFragmentManager: FragmentManager? = null,
    private val themeResID: Int = 0
) :
    DialogFragment() {
    private lateinit var editTextUserEmail: EditText
    private lateinit var editTextUserName: EditText
    private lateinit var textViewTitle: TextView
    private lateinit var textViewContent: TextView
    private var existNotificationEntitiesList: List<EmailNotificationEntity>? = null
    private var myEditTextInputType: Int = InputType.TYPE_CLASS_TEXT
    private val myTag = InputNotificationEmailDialog::class.simpleName
    /**
     * Null means add mode. Otherwise it is the index of the entry being edited, which picks the
     * positive label and is the index both duplicate checks skip.
     */
    private var mEditEmailNotificationEntityPosition: Int? = null
    /**
     * Read by onCreateDialog to prefill the fields; saveChanges replaces it with the entry built
     * from the input.
     */
    private var mEmailNotificationEntity: EmailNotificationEntity? = null
    private var onUserPressOK: ((EmailNotificationEntity, position: Int?) -> Unit)? = null
    private var onUserPressCancel: (() -> Unit)? = null

    /**
     * A dialog that the fragment manager re-creates after rotation or process death has lost what
     * its caller set, so it closes without being built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity ?: throw IllegalStateException("Activity cannot be null")

        val inflater = requireActivity().layoutInflater
        val mView: View =
            inflater.inflate(R.layout.input_notification_email_dialog_layout, null)
        editTextUserEmail = mView.findViewById<View>(R.id.edEmailInput) as EditText
        editTextUserName = mView.findViewById<View>(R.id.edNameInput) as EditText
        // In edit mode both fields start with the old values and the cursor at the end of each.
        mEmailNotificationEntity?.apply {
            editTextUserName.setText(name)
            editTextUserName.setSelection(editTextUserName.text.length)
            editTextUserEmail.setText(email)
            editTextUserEmail.setSelection(editTextUserEmail.text.length)
        }
        // Returning false leaves the action unconsumed, so the keyboard's own handling still runs
        // after saveChanges.
        editTextUserEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveChanges()
            }
            return@setOnEditorActionListener false
        }
        editTextUserEmail.inputType = myEditTextInputType
        textViewTitle = mView.findViewById<View>(R.id.textView_title) as TextView
        textViewContent = mView.findViewById<View>(R.id.textView_content) as TextView


        val builder: AlertDialog.Builder =
            AlertDialog.Builder(ContextThemeWrapper(context, themeResID))
        builder.setView(mView)
        // The empty listener is only a placeholder. onStart swaps in the real one on the button
        // itself, which stops AlertDialog's automatic dismiss, so a failed check keeps the dialog
        // open.
        builder.setPositiveButton(
            if (mEditEmailNotificationEntityPosition == null) getString(R.string.label_positive_button_add_email_address)
            else getString(R.string.label_positive_button_edit_email_address)
        ) { _, _ -> }
        builder.setNegativeButton(getString(R.string.label_negative_button_add_email_address)) { _, _ -> }


        // Back press and outside touches cannot close it; only the buttons or a successful save
        // do.
        isCancelable = false
        val dialog = builder.create()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // AlertDialog buttons exist only once the dialog is shown, which is why this runs in
        // onStart; if none is found, the placeholder listener stays.
        val positiveButton: Button = (dialog as AlertDialog).getButton(
            DialogInterface.BUTTON_POSITIVE
        ) ?: return

        positiveButton.setOnClickListener {
            saveChanges()
        }
    }

    private fun saveChanges() {
        // Only the email is trimmed, so " Ann" and "Ann" count as different names.
        val inputEmail: String = editTextUserEmail.text.toString().trim()
        val inputName: String = editTextUserName.text.toString()

        // Checks run in order (email format, then name, then email duplicate), and only the first
        // failure is marked on its field.
        if (checkEmailInput(inputEmail).not()) return

        if (isExistingName(inputName, existNotificationEntitiesList)) {
            editTextUserName.error = getString(R.string.exist_name_input_notification)
            return
        }
        if (isExistingEmails(existNotificationEntitiesList, inputEmail)) {
            editTextUserEmail.error = getString(R.string.exist_email_input_notification)
            return
        }
        mEmailNotificationEntity = EmailNotificationEntity(
            name = inputName,
            email = inputEmail
        )
        // The position is null when adding and the edited index when editing.
        onUserPressOK?.let {
            it(mEmailNotificationEntity!!, mEditEmailNotificationEntityPosition)
        }
        dismiss()
    }

    /**
     * True only for a non-blank email that passes isNotValidEmail; that case also clears any
     * earlier error.
     */
    private fun checkEmailInput(inputEmail: String): Boolean {
        when {
            inputEmail.isBlank() -> {
                editTextUserEmail.error =
                    getString(R.string.empty_email_input_notification)
            }
            inputEmail.isNotValidEmail() -> {
                editTextUserEmail.error =
                    getString(R.string.invalid_email_input_notification)
            }
            else -> {
                editTextUserEmail.error = null
                return true
            }
        }
        return false
    }

    private fun isExistingEmails(
        existNotificationEntitiesList: List<EmailNotificationEntity>?,
        inputEmail: String
    ): Boolean {
        // Editing index 2 and keeping its email skips index 2, so the entry never clashes with
        // itself; every other index is compared exactly.
        existNotificationEntitiesList?.forEachIndexed { index, notificationEmailEntity ->
            if (mEditEmailNotificationEntityPosition != null && mEditEmailNotificationEntityPosition == index) return@forEachIndexed
            if (inputEmail == notificationEmailEntity.email) return true
        }
        return false
    }

    private fun isExistingName(
        inputName: String,
        existNotificationEntitiesList: List<EmailNotificationEntity>?
    ): Boolean {
        // Same rule as for emails: exact, case-sensitive match against every entry except the one
        // being edited.
        existNotificationEntitiesList?.forEachIndexed { index, notificationEmailEntity ->
            if (inputName == notificationEmailEntity.name &&
                (mEditEmailNotificationEntityPosition == null || mEditEmailNotificationEntityPosition != index)
            ) return true
        }
        return false
    }

    /**
     * Returns this so construction, init and show can be chained.
     */
    fun init(
        onUserPressOK: (emailNotificationEntity: EmailNotificationEntity, mEditEmailNotificationEntityPosition: Int?) -> Unit,
        onUserPressCancel: () -> Unit,
        existEmailNotificationEntitiesList: List<EmailNotificationEntity>?
    ): InputNotificationEmailDialog {
        this.onUserPressOK = onUserPressOK
        this.onUserPressCancel = onUserPressCancel
        existNotificationEntitiesList = existEmailNotificationEntitiesList
        return this
    }


    /**
     * Must be called before the dialog is created, since onCreateDialog reads both values.
     */
    fun setInfoEditEmailNotificationEntity(
        emailNotificationEntity: EmailNotificationEntity,
        position: Int
    ) {
        mEmailNotificationEntity = emailNotificationEntity
        mEditEmailNotificationEntityPosition = position
    }

    fun setExistEmailsNotificationList(existEmailNotificationEntitiesList: List<EmailNotificationEntity>?) {
        this.existNotificationEntitiesList = existEmailNotificationEntitiesList
    }


    @Synchronized
    fun show() {

        // Showing an instance that is already added is skipped. A null fragment manager makes the
        // !! throw.
        if (!this.isAdded) {
            this.show(this.myFragmentManager!!, myTag)
        }
    }

    /**
     * Callbacks are kept; only edit state and the existing list are cleared, so a later add needs
     * the list set again.
     */
    fun resetValue() {
        mEmailNotificationEntity = null
        mEditEmailNotificationEntityPosition = null
        existNotificationEntitiesList = null
    }

}
