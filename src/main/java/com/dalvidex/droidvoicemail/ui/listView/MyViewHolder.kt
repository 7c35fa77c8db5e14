/*
 * Shared behaviour for voice-mail list rows: opening detail dialogs, refreshing the caller's name
 * and icon, showing the suspected-spam label, and relaying dialog actions back to the list. A tap
 * opens a detail dialog only after a shared timestamp check, and the dialog receives this holder
 * as its FormListener. Actions chosen in the dialog then come back through the FormListener
 * overrides, which call the matching constructor lambda. A contact refresh does its lookup and
 * icon load on IO, then updates the views on the main thread only if the row still shows the same
 * voice mail.
 */
package com.dalvidex.droidvoicemail.ui.listView

import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.ui.detailForm.FormListener
import com.dalvidex.droidvoicemail.ui.detailForm.MissedCallFormFragment
import com.dalvidex.droidvoicemail.ui.detailForm.VoiceMailWaveFormFragment
import com.dalvidex.droidvoicemail.ui.voiceMail.normalMode.VoiceMailFragment
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.loadRightIconForVoiceMailSender
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each mOnRequest lambda is called by the FormListener override of the same meaning, so the owner
 * of the list decides what each dialog action does.
 */
abstract class MyViewHolder(
    var leftButtonLabel: String = "",
    binding: ViewDataBinding,
    val mFragmentManager: FragmentManager?,
    val mAdapter: VoiceMailAdapter?,
    val mOnAddVoiceMailToSelectedVoiceMailsToDelete: (voiceMail: VoiceMail) -> Unit,
    val mOnRemoveVoiceMailOutOfSelectedVoiceMailToDelete: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestMoveVoiceMailToTrash: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestMarkVoiceMailRead: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestRecoverVoiceMail: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestRemoveVoiceMailForever: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestMarkSpammer: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestMoveVoiceMailToSpamFolder: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestUnMarkCallerAsSpammer: (spammer: Spammer) -> Unit,
    val mOnRequestMoveToInbox: (voiceMail: VoiceMail) -> Unit,
    val mOnRequestMarkNotSpammer: (voiceMail: VoiceMail) -> Unit
) : BaseViewHolder(binding.root), FormListener {
    /**
     * Application instance passed to the icon loader during a contact refresh.
     */
    var context: WorldVoiceMail = WorldVoiceMail.appInstance()
    /**
     * Elapsed-realtime stamp of the last tap checked by isClickValid; both dialog methods share
     * it, so a tap on either dialog type throttles the other.
     */
    private var mLastDisplay: Long = 0

    /**
     * Voice mail whose contact refresh was most recently started on this row.
     */
    private var mRefreshingVoiceMail: VoiceMail? = null

    /**
     * The dialog is shown only when the tap passes the throttle and a FragmentManager was
     * supplied; otherwise nothing happens.
     */
    fun displayMissedCallDetailDialog(voiceMail: VoiceMail) {
        if (!isClickValid()) {
            return
        }
        this.log("displayMissedCallDetailDialog")
        val dialogContactDetails = MissedCallFormFragment.createInstance(voiceMail, this)
        if (mFragmentManager != null && dialogContactDetails != null) {
            if (!dialogContactDetails.isAdded && !dialogContactDetails.isVisible) {
                dialogContactDetails.show(mFragmentManager, "missedCallDialog")
            }
        }
    }

    /**
     * Unlike the missed-call dialog, this path force-unwraps mFragmentManager, so a holder built
     * with a null manager throws here once a tap passes the throttle.
     */
    fun displayVoiceMailDetailDialog(voiceMail: VoiceMail) {
        if (!isClickValid()) {
            return
        }
        Log.d(
            VoiceMailFragment::class.java.name,
            "Request voice mail detail last display $mLastDisplay"
        )
        WorldVoiceMail.appInstance().sendLogToServer(
            "User open voicemail", "DEBUG"
        )

        val dialogContactDetails = VoiceMailWaveFormFragment.newInstance(voiceMail, this)
        if (!dialogContactDetails.isAdded && !dialogContactDetails.isVisible) {
            dialogContactDetails.show(mFragmentManager!!, "contactDetailDialog")
        }
    }

    /**
     * The stamp is updated on every call, including rejected ones. With an interval I, taps at 0,
     * 0.6I and 1.2I give: the second is rejected, and the third is also rejected because it is
     * measured from 0.6I, not 0. The first tap compares against 0, so it passes once the device
     * has been up at least I.
     */
    private fun isClickValid(): Boolean {
        // only allow these events at most once per MIN_CLICK_INTERVAL
        val diffTime = SystemClock.elapsedRealtime() - mLastDisplay
        mLastDisplay = SystemClock.elapsedRealtime()
        return diffTime >= WorldVoiceMail.MIN_CLICK_INTERVAL
    }

    /**
     * Starts the contact lookup on IO. The callback writes the new contact id and name into
     * voiceMail, loads the icon on IO, and then updates the views on Main.
     */
    fun refreshContact(
        voiceMail: VoiceMail,
        ivIcon: ImageView,
        tvCallerName: TextView,
        isEnabledDeleteMultipleMode: Boolean,
        textViewLabelSuspectedSpam: TextView?,
        tvTranscription: TextView?
    ) {

        // Set before the coroutine starts so that a later rebind replaces it; the Main block
        // compares by identity against this value.
        mRefreshingVoiceMail = voiceMail
        GlobalScope.launch(Dispatchers.IO) {
            SystemContacts.refreshContact(
                voiceMail.senderPhoneNumber,
                voiceMail.androidContactId,
                voiceMail.displayContact, onFinishRefreshingContactInformation = { newDisplayName: String?, newAndroidContactId: Long? ->

                voiceMail.androidContactId = newAndroidContactId
                voiceMail.contactName = newDisplayName

                GlobalScope.launch(Dispatchers.IO) {
                    // Loaded on IO after the new id and name are written to voiceMail, so the icon
                    // lookup sees the refreshed contact.
                    val newIconAndroidContact: RoundedBitmapDrawable? =
                        loadRightIconForVoiceMailSender(context, voiceMail)

                    // All view changes happen on the main thread.
                    withContext(Dispatchers.Main) {
                        // The row may have been rebound to another voice mail meanwhile.
                        if (mRefreshingVoiceMail !== voiceMail) {
                            return@withContext
                        }
                        this.log("New name $newDisplayName")
                        // A null id means the number no longer matches a contact. In that case the
                        // raw phone number and the default icon replace any old name and photo.
                        if (newAndroidContactId != null) {
                            // Contact is still linked to an Android contact
                            newDisplayName?.let {
                                tvCallerName.text = it
                            }
                            if (newIconAndroidContact != null) {
                                ivIcon.setImageDrawable(newIconAndroidContact)
                            } else {
                                ivIcon.setImageResource(R.drawable.ic_no_id)
                            }
                        } else {
                            // Contact is no longer linked to an Android contact
                            tvCallerName.text = voiceMail.senderPhoneNumber
                            ivIcon.setImageResource(R.drawable.ic_no_id)
                        }

                        // Only voice mails can get the suspected-spam label; missed calls skip it.
                        if (!voiceMail.isMissedCall) {
                            setDisplaySuspectedSpam(
                                voiceMail = voiceMail,
                                isEnabledDeleteMultipleMode = isEnabledDeleteMultipleMode,
                                ivIcon = ivIcon,
                                textViewLabelSuspectedSpam = textViewLabelSuspectedSpam,
                                tvTranscription = tvTranscription
                            )
                        }
                    }
                }
            })
        }
    }


    /**
     * Has an effect only when both spam settings are on and the sender has no contact id, where
     * null counts as -1. For example, androidContactId 42 leaves the label, the transcription and
     * isLabeledSpam untouched.
     */
    internal fun setDisplaySuspectedSpam(
        voiceMail: VoiceMail,
        isEnabledDeleteMultipleMode: Boolean,
        ivIcon: ImageView,
        textViewLabelSuspectedSpam: TextView?,
        tvTranscription: TextView?,
    ) {
        if (WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) {
            if ((voiceMail.androidContactId
                    ?: -1) < 0
            ) {
                // Compared with true, so a null flag takes the not-suspected branch.
                if (voiceMail.isSuspectedSpamContent == true) {
                    voiceMail.isLabeledSpam = true
                    // In delete-multiple mode the icon is left as it is.
                    if (!isEnabledDeleteMultipleMode) {
                        ivIcon.setImageResource(R.drawable.ic_no_id)
                    }

                    textViewLabelSuspectedSpam?.visibility = View.VISIBLE

                    // Gives the transcription one line while the label is shown and two lines
                    // otherwise.
                    tvTranscription?.maxLines = 1
                } else {
                    voiceMail.isLabeledSpam = false
                    textViewLabelSuspectedSpam?.visibility = View.GONE
                    tvTranscription?.maxLines = 2
                }
            }
        }
    }

    /**
     * Removing from the dialog maps to moving to trash; permanent deletion goes through
     * onRequestRemoveVoiceMailForever.
     */
    override fun onRequestRemoveVoiceMail(voiceMail: VoiceMail) {
        mOnRequestMoveVoiceMailToTrash(voiceMail)
    }

    override fun onRequestMarkVoiceMailRead(voiceMail: VoiceMail) {
        mOnRequestMarkVoiceMailRead(voiceMail)
    }

    override fun onRequestRecoverVoiceMail(voiceMail: VoiceMail) {
        mOnRequestRecoverVoiceMail(voiceMail)
    }

    override fun onRequestRemoveVoiceMailForever(voiceMail: VoiceMail) {
        mOnRequestRemoveVoiceMailForever(voiceMail)
    }

    override fun onRequestMarkSpammer(voiceMail: VoiceMail) {
        mOnRequestMarkSpammer(voiceMail)
    }

    override fun onRequestMarkNotSpammer(voiceMail: VoiceMail) {
        mOnRequestMarkNotSpammer(voiceMail)
    }

    override fun onRequestMoveVoiceMailToSpamFolder(voiceMail: VoiceMail) {
        mOnRequestMoveVoiceMailToSpamFolder(voiceMail)
    }

    override fun onRequestUnMarkCallerAsSpammer(spammer: Spammer) {
        mOnRequestUnMarkCallerAsSpammer(spammer)
    }

    override fun onRequestMoveToInbox(voiceMail: VoiceMail) {
        mOnRequestMoveToInbox(voiceMail)
    }

    /**
     * Subclasses set their row's radio button from the given voice mail.
     */
    abstract fun setRadioButtonState(voiceMail: VoiceMail)

}
