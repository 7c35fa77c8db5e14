/*
 * Binds one voice mail or missed call row from a VoiceMail and app-wide settings: caller name
 * weight, unread dot, time, contact icon and the label of the left swipe button. In
 * delete-multiple mode, a tap flips the item's isSelected flag, and setRadioButtonState reports
 * the change through the add and remove selection callbacks and swaps the icon. Outside that mode,
 * a tap opens a detail dialog chosen by isMissedCall. When requestPopUpDialog is true, bind opens
 * that dialog itself and then invokes mOnNotifyRequestVoiceMail. Every other callback is only
 * handed to MyViewHolder.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.databinding.MissedCallListItemBinding
import com.dalvidex.droidvoicemail.ui.detailForm.FormListener
import com.dalvidex.droidvoicemail.utils.setDateDisplay

class MissedCallViewHolder(
    private val binding: MissedCallListItemBinding,
    mFragmentManager: FragmentManager?,
    mAdapter: VoiceMailAdapter?,
    mOnAddVoiceMailToSelectedVoiceMailsToDelete: (VoiceMail) -> Unit,
    mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete: (VoiceMail) -> Unit,
    mOnRequestMoveVoiceMailToTrash: (VoiceMail) -> Unit,
    mOnRequestMarkVoiceMailRead: (VoiceMail) -> Unit,
    mOnRequestRecoverVoiceMail: (VoiceMail) -> Unit,
    mOnRequestRemoveVoiceMailForever: (VoiceMail) -> Unit,
    private val mOnNotifyRequestVoiceMail: () -> Unit,
    mOnRequestMarkSpammer: (VoiceMail) -> Unit,
    mOnRequestMoveVoiceMailToSpamFolder: (VoiceMail) -> Unit,
    mOnRequestUnMarkCallerAsSpammer: (Spammer) -> Unit,
    mOnRequestMoveToInbox: (VoiceMail) -> Unit,
    mOnRequestMarkNotSpammer: (VoiceMail) -> Unit
) : MyViewHolder(
    binding = binding,
    mFragmentManager = mFragmentManager,
    mAdapter = mAdapter,
    mOnAddVoiceMailToSelectedVoiceMailsToDelete = mOnAddVoiceMailToSelectedVoiceMailsToDelete,
    mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete = mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete,
    mOnRequestMoveVoiceMailToTrash = mOnRequestMoveVoiceMailToTrash,
    mOnRequestMarkVoiceMailRead = mOnRequestMarkVoiceMailRead,
    mOnRequestRecoverVoiceMail = mOnRequestRecoverVoiceMail,
    mOnRequestRemoveVoiceMailForever = mOnRequestRemoveVoiceMailForever,
    mOnRequestMarkSpammer = mOnRequestMarkSpammer,
    mOnRequestMoveVoiceMailToSpamFolder = mOnRequestMoveVoiceMailToSpamFolder,
    mOnRequestUnMarkCallerAsSpammer = mOnRequestUnMarkCallerAsSpammer,
    mOnRequestMoveToInbox = mOnRequestMoveToInbox,
    mOnRequestMarkNotSpammer = mOnRequestMarkNotSpammer
), FormListener {
    // Read once per holder and used at callerName so that anonymous senders show the no-caller-id
    // label instead of displayContact.
    private val mAnonymousChecker = WorldVoiceMail.appInstance().mAnonymousChecker

    fun bind(voiceMail: VoiceMail, requestPopUpDialog: Boolean, isEnabledDeleteMultipleMode: Boolean) {
        binding.tvCallerName.setTypeface(null, if (voiceMail.isRead) Typeface.NORMAL else Typeface.BOLD)
        // Delete-multiple mode removes the dot (GONE). Otherwise a read item keeps the dot's space
        // empty (INVISIBLE) and an unread item shows it.
        binding.imageViewUnreadIndicator.visibility =
            if (isEnabledDeleteMultipleMode) View.GONE else if (voiceMail.isRead) View.INVISIBLE else View.VISIBLE
        // A null receivedDate skips this call, so tvCallTime keeps whatever text it already had.
        voiceMail.receivedDate?.let { binding.tvCallTime.setDateDisplay(it) }

        // The listener captures isEnabledDeleteMultipleMode when the row is bound, so a mode
        // change affects taps only after the row is bound again.
        itemView.setOnClickListener {
            if (isEnabledDeleteMultipleMode) {
                voiceMail.isSelected = !voiceMail.isSelected
                setRadioButtonState(voiceMail)
            } else {
                if (voiceMail.isMissedCall) {
                    displayMissedCallDetailDialog(voiceMail)
                } else {
                    displayVoiceMailDetailDialog(voiceMail)
                }
            }
        }
        binding.callerName =
            if (voiceMail.isVoiceMailSenderAnonymous(mAnonymousChecker)) context.getString(R.string.label_no_caller_id) else voiceMail.displayContact

        // Contact refresh is skipped in selection mode because ivIcon then shows the selection
        // state.
        if (!isEnabledDeleteMultipleMode) {
            refreshContact(
                voiceMail,
                binding.ivIcon,
                binding.tvCallerName,
                isEnabledDeleteMultipleMode,
                null,
                null
            )

        }

        // Outside selection mode, padding is reset to 0 to undo the 20 or 30 px padding that
        // setRadioButtonState may have set on this recycled icon.
        if (isEnabledDeleteMultipleMode) {
            binding.ivIcon.visibility = View.VISIBLE
            setRadioButtonState(voiceMail)
        } else {
            if (WorldVoiceMail.appInstance().isShowContactPhoto) {
                binding.ivIcon.visibility = View.VISIBLE
                binding.ivIcon.setPadding(0, 0, 0, 0)
            } else {
                binding.ivIcon.visibility = View.GONE
            }
        }
        // A deleted item leaves leftButtonLabel and isEnableLeftSwipe as they were. Example: with
        // spam filtering on and isSpamVoiceMail false, a read item gets the mark-unread label;
        // with filtering off, spam state is ignored.
        if (!voiceMail.isDeleted) {
            // a voice mail whose spam state is unknown (null) is treated like spam here
            val leftButtonLabel =
                if (voiceMail.isSpamVoiceMail != false && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) {
                    context.getString(R.string.label_delete_button)
                } else if (voiceMail.isRead) {
                    context.getString(R.string.label_button_mark_unread)
                } else {
                    context.getString(R.string.label_button_mark_read)
                }

            this.leftButtonLabel = leftButtonLabel
            isEnableLeftSwipe = !isEnabledDeleteMultipleMode
        }

        // This opens the same dialog a tap would, then invokes mOnNotifyRequestVoiceMail, and it
        // does so on every bind where the flag is true.
        if (requestPopUpDialog) {
            if (voiceMail.isMissedCall) {
                displayMissedCallDetailDialog(voiceMail)
            } else {
                displayVoiceMailDetailDialog(voiceMail)
            }
            mOnNotifyRequestVoiceMail.invoke()
        }
        // Applies the callerName binding immediately rather than on the next frame, so the row is
        // complete when bind returns.
        binding.executePendingBindings()
    }

    /**
     * set radio button to checked or unchecked
     *
     * @param voiceMail
     */
    override fun setRadioButtonState(voiceMail: VoiceMail) {
        // Runs both from bind and on each tap in selection mode, so the add or remove callback
        // receives the same item again on every rebind. Selected items get 20 px padding and a
        // check icon; unselected items get 30 px padding and an empty radio icon.
        if (voiceMail.isSelected) {
            mOnAddVoiceMailToSelectedVoiceMailsToDelete.invoke(voiceMail)
            binding.ivIcon.setPadding(
                20, 20, 20,
                20
            )
            binding.ivIcon.setImageResource(R.drawable.ic_check_circle)
        } else {
            mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete.invoke(voiceMail)
            binding.ivIcon.setPadding(
                30, 30, 30,
                30
            )
            binding.ivIcon.setImageResource(R.drawable.ic_radio_button_unchecked)
        }
    }
}
