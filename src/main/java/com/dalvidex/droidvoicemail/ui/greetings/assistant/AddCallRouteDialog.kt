/*
 * Shows a dialog where the user types or picks a name and phone number for a call route, then
 * hands the route back through a callback. initDialog must be called before the dialog is created,
 * because onCreateDialog reads the lateinit route and callback into the layout binding. The Add
 * handler sets an error on the binding for each blank field and saves only when both are filled;
 * the text watchers clear each error once its field has text. Picking from contacts first asks for
 * consent in a second dialog, then opens the contact picker, whose result is written into the same
 * route object.
 */
package com.dalvidex.droidvoicemail.ui.greetings.assistant

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentManager
import com.brataro.mydialog.MyBaseDialog
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.databinding.AddCallRouteDialogLayoutBinding

class AddCallRouteDialog(fragmentManager: FragmentManager? = null, private val themeResID:Int = 0) : MyBaseDialog() {

    private lateinit var binding:AddCallRouteDialogLayoutBinding
    private lateinit var callRoute: CallRoute
    private lateinit var onUserSaveCallRoute:(CallRoute)->(Unit)
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires; the picker returns the Uri of one phone row.
     */
    private val handleReturnContact = registerForActivityResult(object : ActivityResultContract<Void?, Uri?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // Any result other than RESULT_OK with an intent becomes null, which processContact
            // treats as nothing chosen.
            return if (intent != null && resultCode == Activity.RESULT_OK) intent.data!! else null
        }
    }){
        processContact(it)
    }
    private var promptUserPermission: MyTwoButtonsDialog? = null

    init {
        myTag = "AddCallRouteDialog"
        // A null fragmentManager leaves myFragmentManager as the base class set it.
        fragmentManager?.let { this.myFragmentManager = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if(activity == null)
            throw IllegalStateException("Activity cannot be null")

        val inflater = requireActivity().layoutInflater

        binding = AddCallRouteDialogLayoutBinding.inflate(inflater,null,false
        ).apply {
            // Both errors are computed before the check so every blank field shows its message at
            // once; for example, a blank name with a filled number sets only inputNameError and
            // nothing is saved. The dialog is not dismissed here, so closing it after a save is
            // left to onUserSaveCallRoute.
            presenter = Presenter(
                onUserClickOnCancel = { dismiss() },
                onUserClickOnAdd ={
                    inputNameError = if(it._name.isBlank())
                        getString(R.string.missing_call_route_name)
                    else null
                    inputPhoneNumberError = if(it._phoneNumner.isBlank())
                        getString(R.string.missing_call_route_phone_number)
                    else null

                    if(inputNameError == null && inputPhoneNumberError == null)
                        onUserSaveCallRoute(it)
                },
                onClickOnAddFromExistingContactButton = { addFromUserContact() }
            )
            // Binds the same route instance that processContact later fills from a chosen contact.
            callRoute = this@AddCallRouteDialog.callRoute
            editTextNameListener = this@AddCallRouteDialog.editTextNameListener
            editTextPhoneNumberListener = this@AddCallRouteDialog.editTextPhoneNumberListener
        }

        // The view comes from the binding alone, with no builder buttons; the themeResID default
        // of 0 is passed to ContextThemeWrapper unchanged.
        return AlertDialog.Builder(ContextThemeWrapper(context, themeResID)).apply {
            setView(binding.root)
        }.create()

    }

    /**
     * Must run before onCreateDialog, or the lateinit reads there throw
     * UninitializedPropertyAccessException.
     */
    fun initDialog(callRoute: CallRoute, onUserSaveCallRoute:(CallRoute)->(Unit)){
        this.callRoute = callRoute
        this.onUserSaveCallRoute = onUserSaveCallRoute
    }

    /**
     * The layout calls into this class, and each method invokes the matching lambda that
     * onCreateDialog supplies.
     */
    class Presenter(
        val onUserClickOnCancel:()->(Unit),
        val onUserClickOnAdd:(CallRoute)->(Unit),
        val onClickOnAddFromExistingContactButton:()->(Unit)
        ){
        fun onUserClickOnCancelButton(){
            onUserClickOnCancel()
        }
        fun onUserClickOnAddButton(callRoute: CallRoute){
            onUserClickOnAdd(callRoute)
        }
        fun onUserClickOnAddFromExistingContactButton(){
            onClickOnAddFromExistingContactButton()
        }

    }

    /**
     * Reads binding, so it only works after onCreateDialog. A field that is still blank keeps its
     * error until Add is pressed again.
     */
    var editTextNameListener:TextWatcher = object : TextWatcher{
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            if(text.toString().isNotBlank())
                binding.inputNameError = null
        }

        override fun afterTextChanged(p0: Editable?) {
        }

    }

    var editTextPhoneNumberListener:TextWatcher = object :TextWatcher{
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            if(text.toString().isNotBlank())
                binding.inputPhoneNumberError = null
        }

        override fun afterTextChanged(p0: Editable?) {
        }

    }

    /**
     * The stored consent flag decides whether the prompt is shown or the picker opens directly.
     */
    private fun addFromUserContact(){
        //check if user has granted this app permission to view/use any number the user has selected
        val userHasGrantedPermission = WorldVoiceMail.appInstance().userAllowToUploadPhoneNumberToUseVirtualAssistant

        if(!userHasGrantedPermission){
            //User has not granted this app permission to use any number the user has selected, ask for user permission
            displayPromptForUserPermission()
        }
        else{
            //The user has granted this app permission to use any number the user has selected, simply open android contact list
            openAndroidContactsList()
        }
    }

    /**
     * Builds the consent dialog once and reuses it. Returns true only if the prompt was shown by
     * this call, and false when there is no fragment manager or the prompt is already visible.
     */
    private fun displayPromptForUserPermission():Boolean{
        if(promptUserPermission == null){
            val fm = this.fragmentManager

            promptUserPermission = if(fm == null){
                null
            }
            else{
                MyTwoButtonsDialog(fm, R.style.MyDialogTheme).apply {
                    val title = this@AddCallRouteDialog.getString(R.string.label_title_prompt_user_permission)
                    val message = String.format(
                        this@AddCallRouteDialog.getString(R.string.label_content_prompt_user_grant_permission_to_use_virtual_assistant),
                        this@AddCallRouteDialog.getString(R.string.app_name)
                    )
                    build(
                        title = title,
                        message = message,
                        labelPositiveButton = this@AddCallRouteDialog.getString(R.string.label_button_allow),
                        labelNegativeButton = this@AddCallRouteDialog.getString(R.string.label_button_deny),
                        onUserPressOK = {
                            WorldVoiceMail.appInstance().setUserAllowsToUploadPhoneNumberToUseVirtualAssistant(true)
                            openAndroidContactsList()
                            dismiss()
                        },
                        onUserPressCancel = { dismiss() }
                    )
                }
            }
        }

        // A local copy lets the null check smart-cast the mutable property.
        val pp = promptUserPermission

        return if(pp == null || pp.isVisible())
            false
        else{
            pp.show()
            true
        }
    }

    private fun openAndroidContactsList(){
        handleReturnContact.launch(null, ActivityOptionsCompat.makeBasic())
    }

    /**
     * Only the first row of the query is read. If the Uri is null, the context is gone or the
     * query returns no cursor, callRoute stays unchanged. The cursor is closed on every path that
     * opened one.
     */
    private fun processContact(chosenContactData: Uri?) {
        val projection = arrayOf( ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)

        val cursor = chosenContactData?.let {
            context?.contentResolver?.query( it,  projection,  null,  null, null)
        }
        if (cursor != null) {
            cursor.moveToFirst()
        }
        val colIndexNumber = cursor?.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER)
        val colIndexDisplayName = cursor?.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)

        if(cursor != null && colIndexNumber != null && colIndexDisplayName != null){
            val number = cursor.getString(colIndexNumber)
            callRoute._phoneNumner = number

            val name = cursor.getString(colIndexDisplayName)
            callRoute._name = name
        }
        cursor?.close()

    }
}
