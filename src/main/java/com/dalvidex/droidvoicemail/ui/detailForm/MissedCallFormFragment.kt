/*
 * Shows a dialog for one missed-call record in one of two layouts: a recovery layout when the
 * record is marked deleted, or a normal layout with call-back, SMS, delete and spam actions.
 * createInstance puts the VoiceMail into the arguments and attaches a FormListener. onCreate reads
 * the record back, onCreateView picks the layout from isDeleted, and onViewCreated fills the name,
 * time and photo into whichever views that layout fetched. Most actions ask the FormListener to do
 * the work and then dismiss the dialog, while onStart asks for the record to be marked read and
 * onResume reloads the contact name and icon in the background.
 */
package com.dalvidex.droidvoicemail.ui.detailForm

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.loadRightIconForVoiceMailSender
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.setContactImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MissedCallFormFragment : DialogFragment() {

    /**
     * Created in onCreate; it supplies the spammer lookup for the sender of the normal layout.
     */
    private lateinit var viewModel: VoiceMailDialogFragmentViewModel

    /**
     * Read from the "voiceMailFile" argument in onCreate. Most later code unwraps it with !!, so
     * it must be set before onCreateView runs.
     */
    private var mVoiceMail: VoiceMail? = null
    /**
     * Attached only by createInstance, not stored in the arguments bundle. Every safe-call on it
     * does nothing while it is null.
     */
    private var mListener: FormListener? = null
    /**
     * Set by the spammer lookup's callback. It stays null for anonymous senders, whose lookup is
     * skipped.
     */
    private var mSpammer: Spammer? = null
    /**
     * The view fields are filled by whichever layout builder ran. onViewCreated and onResume use
     * safe-calls on them, so a view absent from the inflated layout is simply left alone.
     */
    private var mIvIcon: ImageView? = null
    private var tvCallerName: TextView? = null
    private var tvCallTime: TextView? = null
    private var menuButton: ImageButton? = null
    private var buttonDelete: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style must be set here, before the dialog is built, to take effect on it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyMissedCallDialog)

        // create view-model
        viewModel =
            ViewModelProvider(this).get(VoiceMailDialogFragmentViewModel::class.java)

        // The key matches the one written by createInstance, so only instances made there carry a
        // record.
        if (arguments != null && requireArguments().containsKey("voiceMailFile")) {
            mVoiceMail = arguments?.getSerializable("voiceMailFile") as VoiceMail?
            Log.d(javaClass.name, "onCreate voice mail id: ${mVoiceMail!!.id}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        // The layout is chosen once per view creation. For example, a record with isDeleted = true
        // gets the recover/delete-forever layout, and any other record gets the normal layout.
        return if (mVoiceMail!!.isDeleted) {
            generateMissedCallDialogViewForRecentlyDeletedScreen(inflater, container)
        } else {
            generateNormalMissedCallDialogView(inflater, container)
        }
    }

    override fun onStart() {
        super.onStart()

        // This runs every time the dialog becomes visible, so the mark-read request can be sent
        // more than once for the same record.
        mListener?.onRequestMarkVoiceMailRead(mVoiceMail!!)
    }

    override fun onResume() {
        super.onResume()
        if (mVoiceMail != null) {
            // Running this in onResume means changes made in the contacts app are shown on return,
            // for example after the gotocontact item opens a new contact.
            refreshContact(mVoiceMail!!, mIvIcon, tvCallerName)
        }
    }


    private fun refreshContact(
        voiceMail: VoiceMail,
        ivIcon: ImageView?,
        tvCallerName: TextView?
    ) {
        // The context is captured on the main thread so that the background icon load does not
        // need to call requireContext itself.
        val context = requireContext()
        lifecycleScope.launch(Dispatchers.IO) {
            // The callback starts a second IO coroutine to load the icon, then switches to Main,
            // because views may only be changed on the main thread.
            SystemContacts.refreshContact(
                voiceMail.senderPhoneNumber,
                voiceMail.androidContactId,
                voiceMail.displayContact
            ) { newDisplayName, newAndroidContactID ->
                this.log(
                    "newDisplayName $newDisplayName - newAndroidContactID $newAndroidContactID"
                )
                lifecycleScope.launch(Dispatchers.IO) {
                    val drawable = loadRightIconForVoiceMailSender(context, voiceMail)
                    withContext(Dispatchers.Main) {
                        this.log("New name $newDisplayName")
                        // With a contact id, the stored id is updated, the name is updated only
                        // when it is non-null and differs, and the icon falls back to ic_no_id.
                        // Without an id, for example when no contact matches, the raw phone number
                        // and ic_no_id are shown.
                        if (newAndroidContactID != null) {
                            // This changes the passed VoiceMail in memory; from onResume it is the
                            // same object as mVoiceMail.
                            voiceMail.androidContactId = newAndroidContactID
                            if (newDisplayName != null && voiceMail.contactName != newDisplayName) {
                                voiceMail.contactName = newDisplayName
                                tvCallerName?.text = newDisplayName
                            }
                            if (ivIcon != null) {
                                if (drawable != null) {
                                    ivIcon.setImageDrawable(drawable)
                                } else {
                                    ivIcon.setImageResource(R.drawable.ic_no_id)
                                }
                            }
                        } else {
                            tvCallerName?.text = voiceMail.senderPhoneNumber
                            ivIcon?.setImageResource(R.drawable.ic_no_id)
                        }
                    }
                }
            }
        }
    }

    private fun generateMissedCallDialogViewForRecentlyDeletedScreen(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The recovery layout holds no call-back, SMS or spam controls, only delete-forever,
        // recover and a menu button.
        val root = inflater.inflate(R.layout.fragment_recover_missed_call_form, container, false)

        // Fetching the views
        mIvIcon = root.findViewById(R.id.iv_icon)
        tvCallerName = root.findViewById(R.id.tv_caller_name)
        tvCallTime = root.findViewById(R.id.tv_call_time)
        buttonDelete = root.findViewById(R.id.button_delete)

        // delete button to delete the missed call forever
        buttonDelete?.setOnClickListener {
            onClickDeleteMissedCallForeverButton()
        }

        // button that recover the missed call
        val buttonRecoverMissedCall = root.findViewById<Button>(R.id.button_recover_missed_call)
        buttonRecoverMissedCall.setOnClickListener {
            recoverMissedCall()
        }

        // button menu to access the below menu on click
        menuButton = root.findViewById(R.id.button_menu)
        // Registering the button and calling showContextMenu on a plain tap opens the menu built
        // in onCreateContextMenu without needing a long press.
        menuButton?.let {
            registerForContextMenu(it)
            it.setOnClickListener {
                it.showContextMenu()
            }
        }

        // Setting button labels mode, if enabled, by default buttons doesn't have labels
        if (!WorldVoiceMail.appInstance().isEnableShowButtonLabelsMode) {
            buttonDelete?.text = ""
            buttonRecoverMissedCall.text = ""
            buttonRecoverMissedCall.text = ""
        }
        return root
    }

    private fun generateNormalMissedCallDialogView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflate the layout for this fragment
        val root =
            inflater.inflate(R.layout.fragment_missed_call_form, container, /* attachToRoot */ false)

        // Fetching the views
        mIvIcon = root.findViewById(R.id.iv_icon)
        tvCallerName = root.findViewById(R.id.tv_caller_name)
        tvCallTime = root.findViewById(R.id.tv_call_time)
        val notSpam = root.findViewById<Button>(R.id.notSpam)
        val callback = root.findViewById<Button>(R.id.button_call_back)
        callback.setOnClickListener {
            makeCall()
        }

        val sms = root.findViewById<Button>(R.id.button_send_sms)
        sms.setOnClickListener {
            sendSms()
        }

        buttonDelete = root.findViewById(R.id.button_delete)

        // The not-spam menu is anchored to the notSpam button. Its item at index 0 is shown or
        // hidden by the spammer checks below.
        val menu = PopupMenu(context, notSpam)
        menu.menuInflater.inflate(R.menu.not_spam_menu, menu.menu)
        menu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.moveToInbox -> {
                    mVoiceMail?.let { mListener?.onRequestMoveToInbox(it) }
                    dismiss()
                }

                // Unmarking the caller also moves this record back to the inbox before closing.
                R.id.unmarkCallerAsSpammer -> {
                    mSpammer?.let { mListener?.onRequestUnMarkCallerAsSpammer(it) }
                    mVoiceMail?.let { mListener?.onRequestMoveToInbox(it) }
                    dismiss()
                }
            }
            true
        }

        // Menu to edit voice mail
        val popup = PopupMenu(context, buttonDelete)
        popup.menuInflater.inflate(R.menu.actions_menu, popup.menu)

        mVoiceMail?.let {

            // for anonymous senders the spammer lookup is skipped
            val anonymousChecker = WorldVoiceMail.appInstance().mAnonymousChecker
            // Anonymous numbers skip the spammer lookup; their menu items follow the app settings
            // instead.
            val isVoiceMailSenderAnonymous = anonymousChecker.isPhoneNumberAnonymous(it.senderPhoneNumber)
            if (!isVoiceMailSenderAnonymous) {
                // The lambda's it is the found spammer or null, not the voice mail. Actions item 1
                // is shown only when no spammer is found and filtering is on, and not-spam item 0
                // only when a spammer is found.
                viewModel.isSenderSpammer(it.senderPhoneNumber) {
                    mSpammer = it
                    popup.menu.getItem(1).isVisible =
                        (mSpammer == null && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures)
                    menu.menu.getItem(0).isVisible = mSpammer != null
                }
            } else {
                // Enabled or disable the spam button based on anonymous feature
                popup.menu.getItem(1).isVisible =
                    !WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
                menu.menu.getItem(0).isVisible =
                    WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam
            }
        }

        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // Delete goes through the confirmation dialog. The spam actions call the listener
                // and dismiss at once.
                R.id.deleteVoiceMail -> onClickDeleteButton()
                R.id.markCallerAsSpammer -> {
                    mVoiceMail?.let { mListener?.onRequestMarkSpammer(it) }
                    dismiss()
                }
                R.id.moveToSpamFolder -> {
                    mVoiceMail?.let { mListener?.onRequestMoveVoiceMailToSpamFolder(it) }
                    dismiss()
                }
            }
            true
        }

        // delete the missed call
        buttonDelete?.setOnClickListener {
            mVoiceMail?.let {
                // isSpamVoiceMail is a nullable Boolean. A false value with filtering on opens the
                // popup, and with filtering off it goes straight to the confirmation. A true value
                // also goes straight to the confirmation. A null value, or a deleted record that
                // is not spam, does nothing.
                if (!it.isDeleted && it.isSpamVoiceMail == false) {
                    if (WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) {
                        popup.show()
                    } else {
                        onClickDeleteButton()
                    }
                } else if (it.isSpamVoiceMail == true) {
                    onClickDeleteButton()
                }
            }
        }


        // Setting button labels mode, if enabled, by default buttons doesn't have labels
        if (!WorldVoiceMail.appInstance().isEnableShowButtonLabelsMode) {
            callback.text = ""
            sms.text = ""
            buttonDelete?.text = ""
        }

        // Spam records hide call-back and SMS and show notSpam instead.
        if (mVoiceMail?.isSpamVoiceMail == true) {
            sms.visibility = View.GONE
            callback.visibility = View.GONE
            notSpam.visibility = View.VISIBLE
            notSpam.setOnClickListener {
                // If item 0 is visible, the not-spam menu opens. Otherwise the record is moved to
                // the inbox directly and the dialog closes.
                if (menu.menu.getItem(0).isVisible) {
                    menu.show()
                } else {
                    mVoiceMail?.let {
                        mListener?.onRequestMoveToInbox(it)
                        dismiss()
                    }
                }
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so the view fields from either layout are already set.
        // When contact photos are disabled, the icon is hidden rather than loaded.
        if (WorldVoiceMail.appInstance().isEnableShowContactPhoto()) {
            mIvIcon?.setContactImage(mVoiceMail!!)
        } else {
            mIvIcon?.visibility = View.GONE
        }

        // A null record counts as not anonymous. Anonymous senders show the no_caller_id text
        // instead of their display contact.
        val isVoiceMailSenderAnonymous =
            mVoiceMail?.isVoiceMailSenderAnonymous(WorldVoiceMail.appInstance().mAnonymousChecker)
                ?: false
        // Setting call name
        if (isVoiceMailSenderAnonymous) {
            tvCallerName?.text = getText(R.string.no_caller_id)
        } else {
            tvCallerName?.text = mVoiceMail!!.displayContact
        }
        tvCallerName?.setTypeface(null, Typeface.BOLD)

        // Setting call time
        tvCallTime?.text = mVoiceMail?.formattedReceivedTime
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // This menu is only registered by the recovery layout's menu button.
        requireActivity().menuInflater.inflate(R.menu.waveform_frag_menu, menu)

        menu.findItem(R.id.sendmessage).setOnMenuItemClickListener {

            val uri = Uri.parse("sms:" + mVoiceMail!!.senderPhoneNumber)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val smsBody: String = getString(R.string.sms_body)
            // The sms_body string is used as a format pattern, with the store-link string filled
            // into its placeholder.
            val sms = String.format(smsBody, getString(R.string.pref_link_open_app_on_google_play_store))
            intent.putExtra("sms_body", sms)
            startActivity(intent)

            // Returning false leaves the item click unconsumed, so normal menu handling still runs
            // after the intent starts.
            false
        }

        menu.findItem(R.id.gotocontact).setOnMenuItemClickListener {
            val contactIntent = Intent()
            // SHOW_OR_CREATE_CONTACT with a tel: URI opens the matching contact, or offers to
            // create one when none exists.
            contactIntent.action = ContactsContract.Intents.SHOW_OR_CREATE_CONTACT
            val uri = Uri.fromParts("tel", mVoiceMail!!.senderPhoneNumber, null)
            contactIntent.data = uri
            startActivity(contactIntent)
            false
        }
    }

    /**
     * Recover given missed call from recently delete screen to Missed calls screen
     */
    private fun recoverMissedCall() {
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.title_recover_missed_call_dialog))
            .setMessage(getString(R.string.message_recover_missed_call_dialog))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.label_positive_button_recover_missed_call_dialog)) { _, _ ->
                // Set is deleted to false
                mVoiceMail!!.isDeleted = false

                // Ask the listener to recover the voice mail
                mListener!!.onRequestRecoverVoiceMail(mVoiceMail!!)

                dismiss()
            }
            .setNegativeButton(getString(R.string.label_negative_button_recover_missed_call_dialog), null)
            .show()
    }

    /**
     * Removes given missed call forever from recently delete screen
     */
    private fun onClickDeleteMissedCallForeverButton() {
        val builder = AlertDialog.Builder(activity, R.style.MyDialogTheme)
        builder.setTitle(getString(R.string.title_confirm_dialog_delete_missed_call_forever))
            .setMessage(getString(R.string.message_confirm_dialog_delete_missed_call_forever))
            .setPositiveButton(getString(R.string.label_positive_button_confirm_delete_missed_call_forever)) { _, _ ->
                // Ask the listener to remove the voice mail forever
                mListener!!.onRequestRemoveVoiceMailForever(mVoiceMail!!)

                dismiss()
            }
            .setNegativeButton(getString(R.string.label_negative_button_confirm_delete_missed_call_forever), null)
            .show()
    }

    private fun makeCall() {
        val callNumber = Uri.fromParts("tel", mVoiceMail!!.senderPhoneNumber, null)
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        val intent = Intent(Intent.ACTION_DIAL, callNumber)
        startActivity(intent)
    }

    private fun sendSms() {
        val callNumber = Uri.fromParts("smsto", mVoiceMail!!.senderPhoneNumber, null)
        // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to the sender.
        val intent = Intent(Intent.ACTION_SENDTO, callNumber)
        startActivity(intent)
    }

    /**
     * Confirm deletion
     */
    private fun onClickDeleteButton() {
        val builder = AlertDialog.Builder(
            activity,
            R.style.MyDialogTheme
        )
        builder.setTitle(getString(R.string.delete))
            .setMessage(getString(R.string.vm_delete))
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.label_positive_button_confirm_delete_missed_call_dialog)
            ) { _, _ ->
                deleteMissedCallRecord()
            }
            .setNegativeButton(
                getString(R.string.label_negative_button_confirm_delete_missed_call_dialog),
                null
            )
            .show()
    }

    private fun deleteMissedCallRecord() {
        Log.d(MissedCallFormFragment::class.java.name, "Voice mail id ${mVoiceMail!!.id}")
        // markDeleted runs on the IO dispatcher. The listener call and dismiss happen right away
        // and do not wait for it to finish.
        mVoiceMail?.let { voiceMail ->
            lifecycleScope.launch(Dispatchers.IO) {
                voiceMail.markDeleted()
            }
            mListener?.onRequestRemoveVoiceMail(voiceMail)
        }
        dismiss()
    }

    companion object {
        /**
         * Holds the most recently created fragment; each createInstance call replaces it.
         */
        private var mInstance: MissedCallFormFragment? = null

        /**
         * Creates a new [MissedCallFormFragment] for the given voice mail and keeps it in [mInstance].
         *
         * @param voiceMail A [VoiceMail] object
         * @param listener A [FormListener] object
         * @return A [MissedCallFormFragment] object
         */
        @Synchronized
        fun createInstance(
            voiceMail: VoiceMail,
            listener: FormListener?
        ): MissedCallFormFragment? {
            Log.d(MissedCallFormFragment::class.java.name, "createInstance voice mail id: ${voiceMail.id}")
            // Calls are serialized on the companion, so the instance, listener and arguments are
            // set together before it is returned.
            mInstance = MissedCallFormFragment()
            mInstance?.mListener = listener
            val args = Bundle()
            args.putSerializable("voiceMailFile", voiceMail)
            mInstance?.arguments = args
            return mInstance
        }
    }
}
