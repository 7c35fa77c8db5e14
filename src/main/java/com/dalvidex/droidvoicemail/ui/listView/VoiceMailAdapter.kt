/*
 * Feeds paged VoiceMail items into a RecyclerView, picking one of three row layouts per item and
 * binding each row with highlight, search keyword, multi-select and transcription-preview flags.
 * Every view holder gets a set of lambdas that route row actions back to the private handlers
 * here. Most handlers clone the item, change its flags and pass the copy to
 * VoiceMailAdapterListener. The shown handlers don't change the paged data themselves. Shared
 * state includes the notified id that highlights a row until cleared, a selection list whose
 * entries also carry isSelected, and an icon cache keyed by sender phone number. Multi-delete
 * works in steps: rows add or remove selections, then executeDeleteMultiple hands the listener a
 * copy and empties the list.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.databinding.MissedCallListItemBinding
import com.dalvidex.droidvoicemail.databinding.VoiceMailListItemBinding
import com.dalvidex.droidvoicemail.databinding.WelcomeVoiceMailListItemBinding
import com.dalvidex.droidvoicemail.utils.loadRightIconForVoiceMailSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * mFragmentManager goes unchanged to every view holder. mActivity is only the owner of the
 * confirmation dialogs. mListener receives every persistence request and every change to the
 * selection count. The three mutable constructor values are read again on each bind.
 */
class VoiceMailAdapter(
    private val mFragmentManager: FragmentManager?,
    private var mNotifiedVoiceMailID: String?, // This id will highlight this item
    var mHighlightKeyword: String?, private val mListener: VoiceMailAdapterListener,
    private var isTranscriptionPreviewVisible: Boolean, private val mActivity: FragmentActivity
)
    : PagingDataAdapter<VoiceMail, RecyclerView.ViewHolder>(POST_COMPARATOR) {

    /**
     * The read and unread handlers look up a row index in this list. While it is null, they skip
     * their notifyItemChanged call.
     */
    private var mVoiceMails: List<VoiceMail>? = null
    /**
     * Passed to every holder's bind. Changing it does not rebind rows that are already shown.
     */
    private var isEnabledDeleteMultipleMode = false
    /**
     * Application instance used to resolve dialog strings and to load contact icons.
     */
    val context: WorldVoiceMail = WorldVoiceMail.appInstance()
    private val selectedVoiceMails: MutableList<VoiceMail> = ArrayList()
    /**
     * Keyed by senderPhoneNumber. A null icon is stored too, but the elvis lookup treats a stored
     * null as a miss, so a sender with no icon is loaded again on every call.
     */
    private val contactIconTable: MutableMap<String, RoundedBitmapDrawable?> = LinkedHashMap()

    /**
     * Runs on the IO dispatcher and writes its result back into contactIconTable. Two voicemails
     * from the same number therefore share one drawable after the first load.
     */
    internal suspend fun getContactIconBitmap(vm: VoiceMail): RoundedBitmapDrawable? = withContext(Dispatchers.IO) {
        val roundIcon = this@VoiceMailAdapter.contactIconTable[vm.senderPhoneNumber] ?: loadRightIconForVoiceMailSender(context, vm)
        this@VoiceMailAdapter.contactIconTable[vm.senderPhoneNumber] = roundIcon
        roundIcon
    }

    /**
     * The layout ids double as view types so onCreateViewHolder can switch on them. The
     * missed-call check comes first, so an item that is both a missed call and a welcome message
     * gets the missed-call row. A null placeholder item falls through to the plain voicemail
     * layout.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                getItem(position)?.isMissedCall == true -> R.layout.missed_call_list_item
                getItem(position)?.isWelcomeMessage == true -> R.layout.welcome_voice_mail_list_item
                else -> R.layout.voice_mail_list_item
            }


    /**
     * The missed-call and voicemail holders take their twelve callbacks by position, so their
     * order must match the holder constructors. The welcome holder names each one. The else branch
     * builds a welcome holder for any view type that is not one of the other two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                R.layout.missed_call_list_item -> MissedCallViewHolder(MissedCallListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), mFragmentManager, this,
                        {
                            addVoiceMailToSelectedListToDelete(it)
                        },
                        {
                            removeVoiceMailOutOfSelectedListToDelete(it)
                        },
                        {
                            onRequestRemoveVoiceMail(it)
                        },
                        {
                            onRequestMarkVoiceMailRead(it)
                        },
                        {
                            onRequestRecoverVoiceMail(it)
                        },
                        {
                            onRequestRemoveVoiceMailForever(it)
                        },
                        {
                            // Only clears the stored id. The highlighted row keeps its look until
                            // it is bound again.
                            mNotifiedVoiceMailID = null
                        },
                        {
                            onRequestMarkSenderAsSpammer(it)
                        },
                        {
                            onRequestMoveVoiceMailToSpamFolder(it)
                        },
                        {
                            onRequestUnMarkCallerAsSpammer(it)
                        },
                        {
                            onRequestMoveToInbox(it)
                        },
                        {
                            onRequestMarkNotSpammer(it)
                        })
                R.layout.voice_mail_list_item -> VoiceMailViewHolder(VoiceMailListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), mFragmentManager, this,
                        {
                            addVoiceMailToSelectedListToDelete(it)
                        },
                        {
                            removeVoiceMailOutOfSelectedListToDelete(it)
                        },
                        {
                            onRequestRemoveVoiceMail(it)
                        },
                        {
                            onRequestMarkVoiceMailRead(it)
                        },
                        {
                            onRequestRecoverVoiceMail(it)
                        },
                        {
                            onRequestRemoveVoiceMailForever(it)
                        },
                        {
                            mNotifiedVoiceMailID = null
                        },
                        {
                            onRequestMarkSenderAsSpammer(it)
                        },
                        {
                            onRequestMoveVoiceMailToSpamFolder(it)
                        },
                        {
                            onRequestUnMarkCallerAsSpammer(it)
                        },
                        {
                            onRequestMoveToInbox(it)
                        },
                        {
                            onRequestMarkNotSpammer(it)
                        })
                else -> WelcomeVoiceMailViewHolder(WelcomeVoiceMailListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), mFragmentManager, this,
                        addVoiceMailToSelectedListToDelete = {
                            addVoiceMailToSelectedListToDelete(it)
                        },
                        removeVoiceMailOutOfSelectedListToDelete = {
                            removeVoiceMailOutOfSelectedListToDelete(it)
                        },
                        onRequestRemoveVoiceMail = {
                            onRequestRemoveVoiceMail(it)
                        },
                        onRequestMarkVoiceMailRead = {
                            onRequestMarkVoiceMailRead(it)
                        },
                        onRequestRecoverVoiceMail = {
                            onRequestRecoverVoiceMail(it)
                        },
                        onRequestRemoveVoiceMailForever = {
                            onRequestRemoveVoiceMailForever(it)
                        },
                        disableHighlightMode = {
                            mNotifiedVoiceMailID = null
                        },
                        onRequestMarkSenderAsSpammer = {
                            onRequestMarkSenderAsSpammer(it)
                        },
                        onRequestMoveVoiceMailToSpamFolder = {
                            onRequestMoveVoiceMailToSpamFolder(it)
                        },
                        onRequestUnmarkSpammer = {
                            onRequestUnMarkCallerAsSpammer(it)
                        },
                        onRequestMoveToInbox = {
                            onRequestMoveToInbox(it)
                        },
                        onRequestMarkNotSpammer = {
                            onRequestMarkNotSpammer(it)
                        })
            }


    /**
     * A null item (a paging placeholder) leaves the holder as it was last bound. A row is
     * highlighted only when a notified id exists and equals the item's id. Missed-call rows get
     * neither the keyword nor the transcription flag. The item is stored in the view's tag so code
     * holding only the view can reach it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let { vm ->
            val highlightItem = mNotifiedVoiceMailID != null && mNotifiedVoiceMailID == vm.voiceMailId
            when (holder) {
                is VoiceMailViewHolder -> holder.bind(vm, highlightItem, mHighlightKeyword, isEnabledDeleteMultipleMode, isTranscriptionPreviewVisible)
                is MissedCallViewHolder -> holder.bind(vm, highlightItem, isEnabledDeleteMultipleMode)
                is WelcomeVoiceMailViewHolder -> holder.bind(vm, highlightItem, mHighlightKeyword, isEnabledDeleteMultipleMode, isTranscriptionPreviewVisible)
            }
            holder.itemView.tag = vm
        }
    }

    /**
     * Clears the isSelected flag in place on the shared item. This only marks selection state;
     * nothing is persisted here.
     */
    private fun removeVoiceMailOutOfSelectedListToDelete(voiceMail: VoiceMail) {
        // Removes the first entry equal to voiceMail, then reports the new count. If nothing
        // matches, the count is reported unchanged.
        voiceMail.isSelected = false
        selectedVoiceMails.remove(voiceMail)
        mListener.onUpdateCountOfVoiceMailSelectedToDelete(selectedVoiceMails.size)
    }

    /**
     * Sets isSelected on the live item and appends it without checking for duplicates. Adding the
     * same voicemail twice counts it twice.
     */
    private fun addVoiceMailToSelectedListToDelete(voiceMail: VoiceMail) {
        voiceMail.isSelected = true
        selectedVoiceMails.add(voiceMail)
        mListener.onUpdateCountOfVoiceMailSelectedToDelete(selectedVoiceMails.size)
    }


    /**
     * Works on a clone, so the displayed item is untouched. Clearing isSpamVoiceMail means a
     * deleted voicemail also leaves the spam folder.
     */
    private fun onRequestRemoveVoiceMail(vm: VoiceMail) {
        val voiceMail = vm.clone()
        voiceMail.isDeleted = true
        voiceMail.isSpamVoiceMail = false
        mListener.onRequestUpdateVoiceMail(voiceMail)
    }

    /**
     * Only clears isDeleted; the spam flag of the copy stays as it was.
     */
    private fun onRequestRecoverVoiceMail(vm: VoiceMail) {
        val voiceMail = vm.clone()
        voiceMail.isDeleted = false
        mListener.onRequestUpdateVoiceMail(voiceMail)
    }

    private fun onRequestRemoveVoiceMailForever(vm: VoiceMail) {
        mListener.onRequestDeleteVoiceMailForever(vm)
    }

    /**
     * Does nothing for an item that is already read. Otherwise it sends a read copy to the
     * listener.
     */
    private fun onRequestMarkVoiceMailRead(vm: VoiceMail) {
        if (!vm.isRead) {
            val voiceMail = vm.clone()
            voiceMail.isRead = true
            mListener.onRequestUpdateVoiceMail(voiceMail)
            // The highlight is cleared before the row is refreshed, so the rebind draws it
            // unhighlighted.
            if (vm.voiceMailId == mNotifiedVoiceMailID) mNotifiedVoiceMailID = null
            val index = mVoiceMails?.indexOf(vm)
            index?.let { notifyItemChanged(it) }
        }
    }

    private fun onRequestMarkSenderAsSpammer(vm: VoiceMail) {
        mListener.onRequestMarkSenderAsSpammer(vm)
    }

    private fun onRequestMoveVoiceMailToSpamFolder(vm: VoiceMail) {
        val voiceMail = vm.clone()
        voiceMail.isSpamVoiceMail = true
        mListener.onRequestUpdateVoiceMail(voiceMail)
    }

    private fun onRequestUnMarkCallerAsSpammer(spammer: Spammer) {
        mListener.onRequestUnMarkCallerAsSpammer(spammer)
    }

    private fun onRequestMarkNotSpammer(vm: VoiceMail) {
        mListener.onRequestMarkSenderNotSpammer(vm)
    }

    /**
     * A voicemail moved to the inbox is both un-spammed and undeleted in one update.
     */
    private fun onRequestMoveToInbox(vm: VoiceMail) {
        val voiceMail = vm.clone()
        voiceMail.isSpamVoiceMail = false
        voiceMail.isDeleted = false // Recover if it was deleted
        mListener.onRequestUpdateVoiceMail(voiceMail)
    }

    /**
     * Mirror of the read handler, reached only through userClickOnLeftButton. It leaves the
     * notified highlight alone.
     */
    private fun onRequestMarkVoiceMailUnRead(vm: VoiceMail) {
        if (vm.isRead) {
            val voiceMail = vm.clone()
            voiceMail.isRead = false
            mListener.onRequestUpdateVoiceMail(voiceMail)
            val index = mVoiceMails?.indexOf(vm)
            index?.let { notifyItemChanged(it) }
        }
    }

    /**
     * Public entry by adapter position. After OK, the call with a VoiceMail argument resolves to
     * the private overload above, not back to this one. The dialog is not cancelable, so only its
     * buttons close it.
     */
    fun onRequestRemoveVoiceMail(position: Int) {
        val vm = getItem(position)
        vm?.let {
            val dialogDelete: AlertDialog.Builder = AlertDialog.Builder(mActivity, R.style.MyDialogTheme)
            dialogDelete.setTitle(context.getString(R.string.delete))
                    .setMessage(context.getString(R.string.vm_delete))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.button_ok)) { _, _ ->
                        run {
                            onRequestRemoveVoiceMail(vm)
                        }
                    }.setNegativeButton(context.getString(R.string.label_button_cancel), null).show()
        }
    }

    fun onRequestMoveToInbox(position: Int) {
        val vm = getItem(position)
        vm?.let {
            onRequestMoveToInbox(vm)
        }
    }

    /**
     * Toggles the read state: an unread item is marked read, a read one is marked unread.
     */
    fun userClickOnLeftButton(position: Int) {
        val vm = getItem(position)
        vm?.let {
            if (!vm.isRead)
                onRequestMarkVoiceMailRead(vm)
            else
                onRequestMarkVoiceMailUnRead(vm)
        }
    }

    /**
     * Unlike onRequestRecoverVoiceMail, this changes the paged item itself and passes that object,
     * not a copy, to the listener.
     */
    fun recoverVoiceMail(position: Int) {
        val vm = getItem(position)
        vm?.let {
            vm.isDeleted = false
            mListener.onRequestUpdateVoiceMail(vm)
        }
    }

    /**
     * Confirmed through a non-cancelable dialog, then the original item is handed to the listener
     * for permanent removal.
     */
    fun deleteForever(position: Int) {
        val vm = getItem(position)
        vm?.let {
            val dialogDelete: AlertDialog.Builder = AlertDialog.Builder(mActivity, R.style.MyDialogTheme)
            dialogDelete.setTitle(context.getString(R.string.title_dialog_fully_delete))
                    .setMessage(context.getString(R.string.message_dialog_fully_delete))
                    .setPositiveButton(context.getString(R.string.button_ok)) { _, _ ->
                        run {
                            mListener.onRequestDeleteVoiceMailForever(vm)
                        }
                    }.setCancelable(false).setNegativeButton(context.getString(R.string.label_button_cancel), null).show()
        }
    }

    /**
     * Clears the list and the isSelected flags on loaded items; placeholders are skipped. The
     * listener gets no count update and no row is rebound here.
     */
    fun resetSelectedVoiceMailList() {
        selectedVoiceMails.clear()
        (0 until itemCount).forEach { position ->
            getItem(position)?.let { voiceMail -> voiceMail.isSelected = false }
        }
    }

    /**
     * The selected voicemails are marked deleted only here, once the deletion is confirmed. The
     * listener gets a copy, so clearing the selection afterwards does not empty the list it
     * received.
     */
    fun executeDeleteMultiple() {
        // isDeleted is set on the shared paged objects themselves, not on clones.
        selectedVoiceMails.forEach { it.isDeleted = true }
        val vmList: MutableList<VoiceMail> = ArrayList()
        vmList.addAll(selectedVoiceMails)
        mListener.onRequestDeleteMultiple(vmList)
        // Only the list is emptied. The items' isSelected flags stay true until
        // resetSelectedVoiceMailList runs.
        selectedVoiceMails.clear()
    }


    /**
     * Rows that are already bound show the old mode until they are bound again.
     */
    fun setEnableDeleteMultipleMode(isEnabled: Boolean) {
        isEnabledDeleteMultipleMode = isEnabled
    }

    /**
     * Like the delete mode, this takes effect only on the next bind of each row.
     */
    fun setEnableTranscriptionPreview(isEnabled: Boolean) {
        isTranscriptionPreviewVisible = isEnabled
    }

    companion object {
        /**
         * Two items count as the same row when their voiceMailId matches. Their contents count as
         * unchanged when the items are equal.
         */
        val POST_COMPARATOR = object : DiffUtil.ItemCallback<VoiceMail>() {
            override fun areItemsTheSame(oldItem: VoiceMail, newItem: VoiceMail): Boolean =
                    oldItem.voiceMailId == newItem.voiceMailId

            override fun areContentsTheSame(oldItem: VoiceMail, newItem: VoiceMail): Boolean =
                    oldItem == newItem
            // Yields PAYLOAD_SCORE when sameExceptScore holds and null otherwise. With a null
            // payload, a changed row is rebound in full.
            override fun getChangePayload(oldItem: VoiceMail, newItem: VoiceMail) = if (oldItem.sameExceptScore(newItem)) PAYLOAD_SCORE else null
        }

        //  DiffUtil can return this payload object when only a partial update is needed
        private val PAYLOAD_SCORE = Any()
        private fun VoiceMail.sameExceptScore(other: VoiceMail): Boolean {
            return this == other
        }
    }
}
