/*
 * Shows the deleted voicemails as a paged list and turns each user action into a call on
 * DeletedVoiceMailsViewModel. onViewCreated connects the swipe buttons, pull-to-refresh, the
 * empty-state switch and the paging stream to one VoiceMailAdapter. The adapter calls back through
 * the VoiceMailAdapterListener methods below, and those calls become repository writes on the view
 * model. Selection counts only reach the host after setEnableDeleteMultipleMode has run, because
 * that method stores the listener they are forwarded to.
 */
package com.dalvidex.droidvoicemail.ui.deletedVoiceMail

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapter
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapterListener
import com.dalvidex.droidvoicemail.ui.voiceMail.normalMode.VoiceMailFragment
import com.dalvidex.droidvoicemail.widget.SwipeController
import com.dalvidex.droidvoicemail.widget.SwipeControllerActions
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Lists the recently deleted voicemails. A row swiped one way is recovered to the inbox, the other
 * way it is deleted forever; in multiple-delete mode the selected rows are deleted forever
 * together.
 */
class DeletedVoiceMailsFragment : Fragment(), VoiceMailAdapterListener {

    private lateinit var viewModel: DeletedVoiceMailsViewModel
    private var mAdapter: VoiceMailAdapter? = null
    private var mVoiceMailFragmentListener: VoiceMailFragment.VoiceMailFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the same instance lasts through view
        // recreation for as long as the fragment lives.
        viewModel = ViewModelProvider(this)[DeletedVoiceMailsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_mail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.lv_voiceMail)
        // A swipe's right button deletes the row forever and its left button recovers it. Both act
        // through the adapter using the row's position.
        val swipeController = SwipeController(object : SwipeControllerActions() {
            override fun onRightClicked(position: Int) {
                mAdapter?.deleteForever(position)
            }

            override fun onLeftClicked(position: Int) {
                mAdapter?.recoverVoiceMail(position)
            }
        }, resources.getColor(R.color.color_delete_action),
            getString(R.string.label_delete_button),
            resources.getColor(R.color.icon_color),
            getString(R.string.label_button_recover),
            -1, 52f, true)
        ItemTouchHelper(swipeController).attachToRecyclerView(recyclerView)
        // This decoration lets the swipe controller paint on the list's canvas each time the list
        // is drawn.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController.onDraw(c)
            }
        })

        mAdapter = VoiceMailAdapter(
            activity?.supportFragmentManager, null, "", this,
            WorldVoiceMail.appInstance().isTranscriptionPreviewVisible, requireActivity()
        )
        recyclerView.adapter = mAdapter
        // The spinner is cleared at once, because refresh only asks the adapter to reload. The
        // progress bar is not shown again for a reload, since the load-state listener below only
        // ever hides it.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            mAdapter?.refresh()
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
        }
        // Runs after every page update. With no rows, the empty message replaces the list. The
        // host, if it is a RecentlyDeletedVoiceMailActivity, is told to hide its delete-multiple
        // menu item because there is nothing to select. Any other host is skipped by the safe
        // cast.
        mAdapter?.addOnPagesUpdatedListener {
            val isEmpty = mAdapter?.itemCount == 0
            view.findViewById<LinearLayout>(R.id.no_voicemails).visibility = if (isEmpty) View.VISIBLE else View.GONE
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).visibility = if (isEmpty) View.GONE else View.VISIBLE
            (activity as? RecentlyDeletedVoiceMailActivity)?.setVisibileDeleteMultipleMenuItem(!isEmpty)
        }
        // Hides the first-load progress bar as soon as the refresh is no longer Loading, so both
        // success and error end it.
        mAdapter?.addLoadStateListener { loadState ->
            if (loadState.refresh !is LoadState.Loading) {
                view.findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        }
        // Collection is tied to the view's lifecycle and stops when the view is destroyed.
        // collectLatest cancels a pending submission when newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadData().collectLatest { pagingData ->
                mAdapter?.submitData(pagingData)
            }
        }
    }

    /**
     * The selection is cleared whenever the mode is switched, so each mode starts empty.
     */
    fun setEnableDeleteMultipleMode(isEnabled: Boolean, voiceMailFragmentListener: VoiceMailFragment.VoiceMailFragmentListener) {
        // This is the listener onUpdateCountOfVoiceMailSelectedToDelete forwards to. Until this
        // method has run, selection counts are dropped.
        mVoiceMailFragmentListener = voiceMailFragmentListener
        mAdapter?.setEnableDeleteMultipleMode(isEnabled)
        mAdapter?.resetSelectedVoiceMailList()
        // Every row is rebound so that each one reflects the new mode and the emptied selection.
        mAdapter?.notifyDataSetChanged()
    }

    fun executeDeleteMultiple() {
        mAdapter?.executeDeleteMultiple()
    }

    override fun onUpdateCountOfVoiceMailSelectedToDelete(countSelected: Int) {
        mVoiceMailFragmentListener?.onUpdateSelectedVoiceMailToDelete(countSelected)
    }

    override fun onRequestUpdateVoiceMail(voiceMail: VoiceMail) {
        viewModel.updateVoiceMail(voiceMail)
    }

    override fun onRequestDeleteVoiceMailForever(voiceMail: VoiceMail) {
        // A single permanent deletion reuses the batch path with a one-item list.
        viewModel.deleteForeverMultiple(listOf(voiceMail))
    }

    override fun onRequestDeleteMultiple(voiceMailToDeleteIDsList: MutableList<VoiceMail>) {
        viewModel.deleteForeverMultiple(voiceMailToDeleteIDsList)
    }

    /**
     * The three spam callbacks have no effect on this screen.
     */
    override fun onRequestMarkSenderAsSpammer(voiceMail: VoiceMail) {
    }

    override fun onRequestMarkSenderNotSpammer(voiceMail: VoiceMail) {
    }

    override fun onRequestUnMarkCallerAsSpammer(spammer: Spammer) {
    }
}
