/*
 * Shows the spam folder as a paged list and passes each row action from its adapter to the view
 * model. The view model is made once in onCreate. The adapter is built each time the view is
 * created, with this fragment as its listener, and is fed by collecting the view model's paging
 * flow for as long as the view lives. Page and load-state listeners switch between the list and
 * the empty panel and hide the progress bar. Each resume asks the view model to check contacts and
 * refreshes the adapter through the callback.
 */
package com.dalvidex.droidvoicemail.ui.spam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapter
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapterListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Lists the voicemails in the spam folder. From a voicemail's detail dialog the user can move it
 * back to the inbox, delete it or unmark its sender.
 */
class SpamVoiceMailsFragment : Fragment(), VoiceMailAdapterListener {

    /**
     * Scoped to the fragment through ViewModelProvider, so it outlives a recreated view and is
     * kept across configuration changes.
     */
    private lateinit var viewModel: SpamVoiceMailViewModel
    /**
     * Created again in onViewCreated for each view, so every use goes through ?. instead of
     * assuming an adapter exists.
     */
    private var mAdapter: VoiceMailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[SpamVoiceMailViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_mail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this as the listener routes the adapter's row actions back to the on* overrides
        // below.
        mAdapter = VoiceMailAdapter(
            activity?.supportFragmentManager, null, "", this,
            WorldVoiceMail.appInstance().isTranscriptionPreviewVisible, requireActivity()
        )
        view.findViewById<RecyclerView>(R.id.lv_voiceMail).adapter = mAdapter
        // A pull reloads every page through the adapter. The spinner is cleared at once and does
        // not wait for that load to finish.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            mAdapter?.refresh()
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
        }
        // Runs after each page update. With itemCount 0 the empty panel replaces the list; with
        // any rows the list comes back. A null adapter compares as not empty.
        mAdapter?.addOnPagesUpdatedListener {
            val isEmpty = mAdapter?.itemCount == 0
            view.findViewById<LinearLayout>(R.id.no_voicemails).visibility = if (isEmpty) View.VISIBLE else View.GONE
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
        // The progress bar goes away once the refresh load stops, whether it ended in NotLoading
        // or Error. Nothing here shows it again.
        mAdapter?.addLoadStateListener { loadState ->
            if (loadState.refresh !is LoadState.Loading) {
                view.findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        }
        // viewLifecycleOwner stops the collection when the view is destroyed. collectLatest
        // cancels a submitData still running when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadData().collectLatest { pagingData ->
                mAdapter?.submitData(pagingData)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Contact names may have changed while the screen was away.
        viewModel.checkUpdateContactListForVoiceMail { mAdapter?.refresh() }
    }

    /**
     * Called from the adapter with the edited voicemail; the view model saves it.
     */
    override fun onRequestUpdateVoiceMail(voiceMail: VoiceMail) {
        viewModel.updateVoiceMail(voiceMail)
    }

    override fun onUpdateCountOfVoiceMailSelectedToDelete(countSelected: Int) {
    }

    override fun onRequestDeleteVoiceMailForever(voiceMail: VoiceMail) {
        // A single delete is wrapped in a one-item list, so single and bulk deletes share one view
        // model call.
        viewModel.deleteForeverMultiple(listOf(voiceMail))
    }

    override fun onRequestDeleteMultiple(voiceMailToDeleteIDsList: MutableList<VoiceMail>) {
        viewModel.deleteForeverMultiple(voiceMailToDeleteIDsList)
    }

    override fun onRequestMarkSenderAsSpammer(voiceMail: VoiceMail) {
    }

    override fun onRequestMarkSenderNotSpammer(voiceMail: VoiceMail) {
    }

    /**
     * Takes the Spammer itself rather than a voicemail, so the view model can unmark the caller
     * directly.
     */
    override fun onRequestUnMarkCallerAsSpammer(spammer: Spammer) {
        viewModel.requestUnMarkCallerAsSpammer(spammer)
    }
}
