/*
 * Binds one voicemail row in a list and decides how a tap on it behaves. bind styles the caller
 * name, unread dot, date, duration, transcription preview, urgency colours and left-swipe label
 * from the VoiceMail and from app-wide settings on WorldVoiceMail.appInstance(). In normal mode a
 * tap opens a missed-call or voicemail detail dialog, and in multi-delete mode it toggles
 * selection. setRadioButtonState keeps the icon and the caller's selection list in step with
 * voiceMail.isSelected, and both bind and the tap listener call it.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.databinding.VoiceMailListItemBinding
import com.dalvidex.droidvoicemail.utils.formatTimeInSeconds
import com.dalvidex.droidvoicemail.utils.getMyColor
import com.dalvidex.droidvoicemail.utils.setDateDisplay
import com.dalvidex.droidvoicemail.utils.setHighlightText

/**
 * Most callbacks are only forwarded to MyViewHolder and are reached through it. Only
 * mOnNotifyRequestVoiceMail is kept as a property of this class.
 */
class VoiceMailViewHolder(
    private val binding: VoiceMailListItemBinding,
    mFragmentManager: FragmentManager?,
    mAdapter: VoiceMailAdapter?,
    mOnAddVoiceMailToSelectedVoiceMailsToDelete: (VoiceMail) -> Unit,
    mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete: (VoiceMail) -> Unit,
    mOnRequestMoveVoiceMailToTrash: (voiceMail: VoiceMail) -> Unit,
    mOnRequestMarkVoiceMailRead: (voiceMail: VoiceMail) -> Unit,
    mOnRequestRecoverVoiceMail: (voiceMail: VoiceMail) -> Unit,
    mOnRequestRemoveVoiceMailForever: (voiceMail: VoiceMail) -> Unit,
    private val mOnNotifyRequestVoiceMail: () -> Unit,
    mOnRequestMarkSpammer: (voiceMail: VoiceMail) -> Unit,
    mOnRequestMoveVoiceMailToSpamFolder: (voiceMail: VoiceMail) -> Unit,
    mOnRequestUnMarkCallerAsSpammer: (spammer: Spammer) -> Unit,
    mOnRequestMoveToInbox: (voiceMail: VoiceMail) -> Unit,
    mOnRequestMarkNotSpammer: (voiceMail: VoiceMail) -> Unit,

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
    mOnRequestMarkNotSpammer = mOnRequestMarkNotSpammer,
) {

    // Read once per holder from the application instance and passed to isVoiceMailSenderAnonymous
    // on every bind.
    private val mAnonymousChecker = WorldVoiceMail.appInstance().mAnonymousChecker


    // requestPopUpDialog opens the detail dialog straight away, without a tap. mHighlightKeyword,
    // when not blank, switches the transcription to its search style.
    fun bind(
        voiceMail: VoiceMail,
        requestPopUpDialog: Boolean,
        mHighlightKeyword: String?,
        isEnabledDeleteMultipleMode: Boolean,
        isTranscriptionPreviewVisible: Boolean
    ) {
        binding.apply {

            /* Set style of caller name depend on if the voice mail is read or not */
            tvCallerName.setTypeface(null, if (!voiceMail.isRead) Typeface.BOLD else Typeface.NORMAL)


            /* Set visibility of image view unread indicator */
            imageViewUnreadIndicator.visibility =
                if (isEnabledDeleteMultipleMode) View.GONE
                else if (!voiceMail.isRead) View.VISIBLE else View.INVISIBLE



            /* Set voice mail datetime */
            voiceMail.receivedDate?.let { tvCallTime.setDateDisplay(it) }


            /* Set click listener */
            itemView.setOnClickListener {
                // The lambda captures isEnabledDeleteMultipleMode as it was at bind time, so a
                // change of mode reaches this row only after it is bound again.
                if (!isEnabledDeleteMultipleMode) {
                    if (voiceMail.isMissedCall) {
                        displayMissedCallDetailDialog(voiceMail)
                    } else {
                        displayVoiceMailDetailDialog(voiceMail)
                    }
                } else {
                    // Toggling first and then calling setRadioButtonState reports the new state
                    // through the add or remove callback. For example, an unselected item becomes
                    // selected, is added to the delete list and shows the check icon.
                    voiceMail.isSelected = !voiceMail.isSelected
                    setRadioButtonState(voiceMail)
                }
            }


            /* Set caller name */
            setCallerName(
                if (voiceMail.isVoiceMailSenderAnonymous(mAnonymousChecker)) {
                    // Anonymous senders show the no-caller-id label instead of displayContact.
                    context.getString(R.string.label_no_caller_id)
                } else {
                    voiceMail.displayContact
                }
            )

            /* Refresh contact details of the caller */
            if (!isEnabledDeleteMultipleMode) refreshContact(
                voiceMail,
                ivIcon,
                tvCallerName,
                isEnabledDeleteMultipleMode,
                textViewLabelSuspectedSpam,
                tvTranscription
            )


           // In multi-delete mode the icon serves as the selection marker, so it is always shown.
           // Calling setRadioButtonState here also fires the add or remove callback on every
           // rebind, so that callback can receive the same voicemail more than once.
           if (isEnabledDeleteMultipleMode) {
               ivIcon.visibility = View.VISIBLE
               setRadioButtonState(voiceMail)
           } else {
               if (WorldVoiceMail.appInstance().isShowContactPhoto) {
                   ivIcon.visibility = View.VISIBLE
                   // Clears the 20 or 30 pixel padding that setRadioButtonState applies in
                   // selection mode, which a reused holder would otherwise keep around the contact
                   // photo.
                   binding.ivIcon.setPadding(0, 0, 0, 0)
               } else ivIcon.visibility = View.GONE
           }


            /* Set left button label */
            if (!voiceMail.isDeleted) {
                // isSpamVoiceMail != false is true for both true and null. For example, with spam
                // filtering enabled and isSpamVoiceMail null, the label is Delete. Otherwise the
                // label offers to flip the read state.
                leftButtonLabel = (
                    if (voiceMail.isSpamVoiceMail != false && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) context.getString(
                        R.string.label_delete_button
                    )
                    else if (!voiceMail.isRead) context.getString(R.string.label_button_mark_read)
                    else context.getString(R.string.label_button_mark_unread)
                )
                // Left swipe is turned off while multi-delete mode is on.
                this@VoiceMailViewHolder.isEnableLeftSwipe = !isEnabledDeleteMultipleMode
            }


            /* Assign duration for each item view */
            voiceMailDuration = formatTimeInSeconds(voiceMail.duration.toLong())


            /* Show/hide  transcription text */
            if (isTranscriptionPreviewVisible) {
                tvTranscription.visibility = View.VISIBLE

                // The row text depends on transState. A value of exactly 3 shows the stored
                // transcription, anything above 3 shows "not available", and anything below 3,
                // such as 2, shows "pending".
                val transcription = when {
                    voiceMail.transState == 3 -> voiceMail.transcription
                    voiceMail.transState > 3 -> context.getString(R.string.label_transcription_not_available)
                    else -> context.getString(R.string.label_transcription_pending)
                }

                tvTranscription.text = transcription


                /* Highlight text search in item view */
                if (!mHighlightKeyword.isNullOrBlank()) {
                    // Display long text if the user is doing searching to make sure that the user can see the searching text.
                    tvTranscription.maxLines = 100

                    // Make the text of transcription italic.
                    tvTranscription.setTypeface(tvTranscription.typeface, Typeface.ITALIC)

                    // The highlight colour for the search keyword follows the dark-mode setting.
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
                    //Display short text if do not make a search.
                    tvTranscription.maxLines = 2

                    // Reset to normal style
                    tvTranscription.setTypeface(null, Typeface.NORMAL)
                }

                /* Set transcription color */

                if (voiceMail.isUrgent == true && voiceMail.isSuspectedSpamContent == false && voiceMail.isSpamVoiceMail == false) {

                    // The urgent colour applies only when isUrgent is true and both spam flags are
                    // explicitly false. A null flag falls through to the secondary text colour, so
                    // isUrgent true with isSpamVoiceMail null is not shown as urgent. The chosen
                    // colour is applied only if getMyColor returns a non-null value.
                    if (!WorldVoiceMail.appInstance().isInDarkMode) {

                        context.getMyColor(R.color.text_color_urgent_transcription_text)
                    } else {
                        context.getMyColor(R.color.text_color_urgent_transcription_text_night)
                    }
                } else {
                    if (!WorldVoiceMail.appInstance().isInDarkMode) {
                        context.getMyColor(R.color.secondary_text)
                    } else {
                        context.getMyColor(R.color.secondary_text_dark_mode)
                    }
                }?.let { color -> tvTranscription.setTextColor(color) }
            } else {
                tvTranscription.visibility = View.GONE
            }

            /* Set view holder background */
            if (voiceMail.isUrgent == true && voiceMail.isSuspectedSpamContent == false && voiceMail.isSpamVoiceMail == false) {

                // The background uses the same urgency test as the transcription colour. The
                // colour is applied to parentView only when it is non-null.
                if (!WorldVoiceMail.appInstance().isInDarkMode) {
                    context.getMyColor(R.color.background_color_urgent_voice_mail_dialog)
                } else {
                    context.getMyColor(R.color.background_color_urgent_voice_mail_dialog_night)
                }
            } else {
                if (!WorldVoiceMail.appInstance().isInDarkMode) {
                    context.getMyColor(R.color.app_background)
                } else {
                    context.getMyColor(R.color.app_background_dark_mode)
                }
            }?.let { it -> parentView.setBackgroundColor(it) }


            // The dialog opens as part of binding, before the owner is notified through
            // mOnNotifyRequestVoiceMail.
            if (requestPopUpDialog) {

                if (voiceMail.isMissedCall) {
                    displayMissedCallDetailDialog(voiceMail)
                } else {
                    displayVoiceMailDetailDialog(voiceMail)
                }

                mOnNotifyRequestVoiceMail()
            }

            // Applies the data-binding values set above, such as leftButtonLabel and
            // voiceMailDuration, immediately instead of on the next frame. This keeps a reused row
            // from briefly showing the previous item's values.
            executePendingBindings()
        }
    }


    // The selected state adds the item to the delete selection and shows a check icon with 20
    // pixel padding. The unselected state removes it and shows an empty radio icon with 30 pixel
    // padding. The callbacks run on every call, not only when the state changes.
    override fun setRadioButtonState(voiceMail: VoiceMail) {
        if (voiceMail.isSelected) {
            mOnAddVoiceMailToSelectedVoiceMailsToDelete(voiceMail)

            binding.apply {
                ivIcon.apply {
                    setPadding(20, 20, 20, 20)
                    setImageResource(R.drawable.ic_check_circle)
                }
            }
        } else {
            mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete(voiceMail)

            binding.apply {
                ivIcon.apply {
                    setPadding(30, 30, 30, 30)
                    setImageResource(R.drawable.ic_radio_button_unchecked)
                }
            }
        }
    }

}
