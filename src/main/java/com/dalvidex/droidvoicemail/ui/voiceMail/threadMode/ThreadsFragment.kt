/*
 * Thread mode shows one row per sender, read from a paged search of senders in the view model. The
 * last keyword is kept in mQuery. onResume repeats that search and marks all voicemails as
 * notified, so the first load happens on resume and not in onViewCreated. Each search cancels the
 * previous collection before submitting new pages to ThreadsAdapter. Tapping a row hands off to
 * VoiceMailActivity, which leaves thread mode, and to its voicemail fragment, which is filtered by
 * the sender's number.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.threadMode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapter
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Thread mode of the voicemail screen: one row per sender. Picking a sender leaves thread mode
 * and shows that sender's voicemails in the voicemail list.
 */
class ThreadsFragment : Fragment() {

    /**
     * Obtained through ViewModelProvider, so it lives as long as the fragment rather than its
     * view.
     */
    private lateinit var viewModel: ThreadsFragmentViewHolder
    private var mAdapter: ThreadsAdapter? = null
    /**
     * The last keyword, kept when the view is recreated so that onResume repeats the same search.
     */
    private var mQuery = ""
    /**
     * The one running collection into the adapter. It is cancelled before a new one starts, so two
     * flows never submit pages in turn.
     */
    private var searchJob: Job? = null

    companion object {
        /**
         * Takes no arguments; the search keyword arrives later through searchContact.
         */
        fun newInstance() = ThreadsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ThreadsFragmentViewHolder::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_mail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off, so the list reloads only through a search. The layout is
        // still shown or hidden as the list container.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isEnabled = false
        // Row taps go through this lambda and never reach the adapter's own logic.
        mAdapter = ThreadsAdapter { voiceMail -> openSenderVoiceMails(voiceMail) }
        view.findViewById<RecyclerView>(R.id.lv_voiceMail).adapter = mAdapter
        // With itemCount 0 the empty panel replaces the list.
        mAdapter?.addOnPagesUpdatedListener {
            val isEmpty = mAdapter?.itemCount == 0
            view.findViewById<LinearLayout>(R.id.no_voicemails).visibility = if (isEmpty) View.VISIBLE else View.GONE
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
        mAdapter?.addLoadStateListener { loadState ->
            if (loadState.refresh !is LoadState.Loading) {
                view.findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume this runs the first search, using the keyword stored before the view
        // existed.
        searchContact(mQuery)
        // Runs on every resume, not only the first.
        viewModel.setAllVoiceMailNotified()
    }

    /**
     * Lists the senders whose name or number contains the keyword. Before the view exists the
     * keyword is only kept for the first search.
     */
    fun searchContact(keyword: String) {
        mQuery = keyword
        // viewLifecycleOwner throws while there is no view, so before the view exists the keyword
        // is only stored.
        if (view == null) return
        searchJob?.cancel()
        // Bound to the view lifecycle, so the collection also ends when the view is destroyed.
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchSenders(keyword).collectLatest { pagingData ->
                mAdapter?.submitData(pagingData)
            }
        }
    }

    private fun openSenderVoiceMails(voiceMail: VoiceMail) {
        // A host of any other activity type makes the tap do nothing.
        val voiceMailActivity = activity as? VoiceMailActivity ?: return
        voiceMailActivity.leaveThreadMode(voiceMail.displayContact)
        // The list filter goes by phone number; leaveThreadMode only gets the name shown for the
        // sender.
        voiceMailActivity.mVoiceMailFragment?.setSearchPhoneNumber(voiceMail.senderPhoneNumber)
    }

    /**
     * One text row per sender, showing the sender's contact name or number.
     */
    private class ThreadsAdapter(private val onSenderClick: (VoiceMail) -> Unit) :
        PagingDataAdapter<VoiceMail, RecyclerView.ViewHolder>(VoiceMailAdapter.POST_COMPARATOR) {

        /**
         * Rows need no fields of their own, so an anonymous holder is enough. The root of
         * list_item must be a TextView for the cast in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // getItem gives null for a placeholder that has not loaded yet, and such a row is left
            // as it was.
            getItem(position)?.let { voiceMail ->
                (holder.itemView as TextView).text = voiceMail.displayContact
                // Set on every bind, so a recycled row always opens the voicemail it now shows.
                holder.itemView.setOnClickListener { onSenderClick(voiceMail) }
            }
        }
    }
}
