/*
 * Binds one welcome voice-mail row for the voice-mail list and hands every action callback on to
 * MyViewHolder. bind sets the caller text, unread marks, time, duration and transcription preview
 * from the VoiceMail and the current list modes, and opens the detail dialog when asked. In
 * multi-delete mode a tap toggles the mail's isSelected flag and setRadioButtonState reports the
 * change through the add and remove callbacks; outside that mode a tap opens the detail dialog.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.databinding.WelcomeVoiceMailListItemBinding
import com.dalvidex.droidvoicemail.utils.formatTimeInSeconds
import com.dalvidex.droidvoicemail.utils.setDateDisplay
import com.dalvidex.droidvoicemail.utils.setHighlightText

/**
 * Row for the welcome voice mail that the app puts in the list itself. It is shown like a voice
 * mail row, but its sender is the app, so no contact lookup or spam label is made for it.
 */
class WelcomeVoiceMailViewHolder(
    private val binding: WelcomeVoiceMailListItemBinding,
    mFragmentManager: FragmentManager?,
    mAdapter: VoiceMailAdapter?,
    addVoiceMailToSelectedListToDelete: (VoiceMail) -> Unit,
    removeVoiceMailOutOfSelectedListToDelete: (VoiceMail) -> Unit,
    onRequestRemoveVoiceMail: (VoiceMail) -> Unit,
    onRequestMarkVoiceMailRead: (VoiceMail) -> Unit,
    onRequestRecoverVoiceMail: (VoiceMail) -> Unit,
    onRequestRemoveVoiceMailForever: (VoiceMail) -> Unit,
    private val disableHighlightMode: () -> Unit,
    onRequestMarkSenderAsSpammer: (VoiceMail) -> Unit,
    onRequestMoveVoiceMailToSpamFolder: (VoiceMail) -> Unit,
    onRequestUnmarkSpammer: (Spammer) -> Unit,
    onRequestMoveToInbox: (VoiceMail) -> Unit,
    onRequestMarkNotSpammer: (VoiceMail) -> Unit
) : MyViewHolder(
    binding = binding,
    mFragmentManager = mFragmentManager,
    mAdapter = mAdapter,
    mOnAddVoiceMailToSelectedVoiceMailsToDelete = addVoiceMailToSelectedListToDelete,
    mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete = removeVoiceMailOutOfSelectedListToDelete,
    mOnRequestMoveVoiceMailToTrash = onRequestRemoveVoiceMail,
    mOnRequestMarkVoiceMailRead = onRequestMarkVoiceMailRead,
    mOnRequestRecoverVoiceMail = onRequestRecoverVoiceMail,
    mOnRequestRemoveVoiceMailForever = onRequestRemoveVoiceMailForever,
    mOnRequestMarkSpammer = onRequestMarkSenderAsSpammer,
    mOnRequestMoveVoiceMailToSpamFolder = onRequestMoveVoiceMailToSpamFolder,
    mOnRequestUnMarkCallerAsSpammer = onRequestUnmarkSpammer,
    mOnRequestMoveToInbox = onRequestMoveToInbox,
    mOnRequestMarkNotSpammer = onRequestMarkNotSpammer
) {

    fun bind(
        voiceMail: VoiceMail,
        requestPopUpDialog: Boolean,
        mHighlightKeyword: String?,
        isEnabledDeleteMultipleMode: Boolean,
        isTranscriptionPreviewVisible: Boolean
    ) {
        binding.apply {
            tvCallerName.setTypeface(null, if (!voiceMail.isRead) Typeface.BOLD else Typeface.NORMAL)
            tvCallerName.text = voiceMail.displayContact
            // In multi-delete mode the indicator is GONE; otherwise a read mail gets INVISIBLE,
            // which keeps the indicator's space so names stay aligned with unread rows.
            imageViewUnreadIndicator.visibility =
                if (isEnabledDeleteMultipleMode) View.GONE
                else if (!voiceMail.isRead) View.VISIBLE else View.INVISIBLE
            voiceMail.receivedDate?.let { tvCallTime.setDateDisplay(it) }

            itemView.setOnClickListener {
                if (!isEnabledDeleteMultipleMode) {
                    displayVoiceMailDetailDialog(voiceMail)
                } else {
                    voiceMail.isSelected = !voiceMail.isSelected
                    setRadioButtonState(voiceMail)
                }
            }

            // A recycled row may still show the selection icon with padding, so outside
            // multi-delete mode the padding is reset to zero and the default icon set again.
            if (isEnabledDeleteMultipleMode) {
                setRadioButtonState(voiceMail)
            } else {
                ivIcon.setPadding(0, 0, 0, 0)
                ivIcon.setImageResource(R.drawable.ic_no_id)
                ivIcon.visibility = if (WorldVoiceMail.appInstance().isShowContactPhoto) View.VISIBLE else View.GONE
            }

            if (!voiceMail.isDeleted) {
                // The label names the opposite of the current state: an unread mail offers mark
                // read, a read one mark unread. Deleted mails skip this block.
                leftButtonLabel =
                    if (!voiceMail.isRead) context.getString(R.string.label_button_mark_read)
                    else context.getString(R.string.label_button_mark_unread)
                isEnableLeftSwipe = !isEnabledDeleteMultipleMode
            }

            // Duration in seconds goes through formatTimeInSeconds and is shown by the layout
            // through the binding variable.
            voiceMailDuration = formatTimeInSeconds(voiceMail.duration)

            if (isTranscriptionPreviewVisible) {
                tvTranscription.visibility = View.VISIBLE
                tvTranscription.text = voiceMail.transcription
                // With a search keyword the preview is allowed up to 100 lines so matches past the
                // second line stay visible; without one it is cut to 2 lines.
                if (!mHighlightKeyword.isNullOrBlank()) {
                    tvTranscription.maxLines = 100
                    tvTranscription.setHighlightText(
                        mHighlightKeyword, context.resources.getColor(
                            if (WorldVoiceMail.appInstance().isInDarkMode) {
                                R.color.hihglight_color_in_voicemail_search_in_dark_mode
                            } else {
                                R.color.hihglight_color_in_voicemail_search
                            }
                        )
                    )
                } else {
                    tvTranscription.maxLines = 2
                }
            } else {
                tvTranscription.visibility = View.GONE
            }

            // Opens the detail dialog of the notified voice mail once, then ends the highlight.
            if (requestPopUpDialog) {
                displayVoiceMailDetailDialog(voiceMail)
                // Turning highlight mode off after the dialog opens keeps the next bind of this
                // row from opening it again.
                disableHighlightMode()
            }

            // Applies the binding variables set above now, so the row has its final content before
            // it is measured and drawn.
            executePendingBindings()
        }
    }

    // Runs on each bind in multi-delete mode and on each tap there, so the selected list hears
    // about the mail every time. Selected rows get padding 20 and the check icon; unselected rows
    // get padding 30 and the empty radio icon.
    override fun setRadioButtonState(voiceMail: VoiceMail) {
        if (voiceMail.isSelected) {
            mOnAddVoiceMailToSelectedVoiceMailsToDelete(voiceMail)
            binding.ivIcon.setPadding(20, 20, 20, 20)
            binding.ivIcon.setImageResource(R.drawable.ic_check_circle)
        } else {
            mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete(voiceMail)
            binding.ivIcon.setPadding(30, 30, 30, 30)
            binding.ivIcon.setImageResource(R.drawable.ic_radio_button_unchecked)
        }
    }
}
