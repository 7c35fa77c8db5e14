/*
 * Shows a paged, searchable voicemail list in a RecyclerView, with pull-to-refresh, swipe buttons
 * on rows and a multi-delete mode. Each onResume calls searchVoiceMail, which collects PagingData
 * from the view model for the current phone-number filter and text query and submits it to the
 * adapter. The adapter's page and load-state listeners then toggle the empty placeholder, hide the
 * progress bar, report load errors and may scroll back to the top. Row actions come back through
 * the adapter listener methods and go on to the view model. The host activity is cast to
 * VoiceMailActivity, so it must be one.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.normalMode

import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapter
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapterListener
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.widget.SwipeController
import com.dalvidex.droidvoicemail.widget.SwipeControllerActions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VoiceMailFragment : Fragment, VoiceMailAdapterListener {

    /**
     * Bundle key that carries mQuery across recreation: written in onSaveInstanceState and read
     * back in onCreate.
     */
    private val QUERY_VALUE = "SEARCH_KEY"
    var mAdapter: VoiceMailAdapter? = null
    /**
     * Only the private constructor sets this and the transcription flag, and neither is saved to
     * the Bundle, so after the framework recreates the fragment through the no-arg constructor
     * they fall back to "" and true.
     */
    var mNotifiedVoiceMail: String? = ""
    private var isTranscriptionPreviewVisible = true
    private var mQuery = ""
    private var mHandler: Handler? = null
    /**
     * Set by searchVoiceMail and cleared when loading ends; while it is true, the load-state
     * listener does not recompute shouldScrollToTop.
     */
    private var isLoadingData = false

    private var searchPhoneNumber: String? = null
    /**
     * Records whether the first visible row was position 0 when a load started that
     * searchVoiceMail did not trigger. For example, if the user is at the top when a refresh
     * begins, the list smooth-scrolls to 0 once that load finishes.
     */
    private var shouldScrollToTop = false
    private var mVoiceMailFragmentListener: VoiceMailFragmentListener? = null
    lateinit var viewModel: VoiceMailViewModel

    private var searchJob: Job? = null

    constructor() : super()

    /**
     * Passing a null isTranscriptionPreviewVisible throws a NullPointerException at the !! below.
     */
    private constructor(notifiedVoiceMail: String?, isTranscriptionPreviewVisible: Boolean?) : super() {
        this.mNotifiedVoiceMail = notifiedVoiceMail
        this.isTranscriptionPreviewVisible = isTranscriptionPreviewVisible!!
    }

    /**
     * True only for a non-blank number. The filter takes effect on the next searchVoiceMail call.
     */
    fun isInSearchPhoneNumberMode() = !searchPhoneNumber.isNullOrBlank()

    companion object {
        fun newInstance(notifiedVoiceMailID: String?, isTranscriptionPreviewVisible: Boolean?): VoiceMailFragment = VoiceMailFragment(notifiedVoiceMailID, isTranscriptionPreviewVisible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mQuery = savedInstanceState.getString(QUERY_VALUE) ?: ""
        }
        // Scoped to this fragment. It must be assigned before initComponents and searchVoiceMail
        // use it, which is why it is created in onCreate.
        viewModel = ViewModelProvider(this).get(VoiceMailViewModel::class.java)
        mHandler = Handler()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(QUERY_VALUE, mQuery)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_mail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    private fun initComponents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
                .setOnRefreshListener {
                    // The callback reads view nullably, so it does nothing if the view has been
                    // destroyed before the server call finishes.
                    viewModel.retrieveVoiceMailFromServer {
                        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
                    }
                }
        // The right button asks the adapter to remove the row at that position, and the left
        // button passes the position to the adapter's left-button handler.
        val swipeController = SwipeController(object : SwipeControllerActions() {
            override fun onRightClicked(position: Int) {
                mAdapter?.onRequestRemoveVoiceMail(position)
            }

            override fun onLeftClicked(position: Int) {
                mAdapter?.userClickOnLeftButton(position)
            }
        }, resources.getColor(R.color.color_delete_action),
                getString(R.string.label_delete_button),
                resources.getColor(R.color.icon_color),
                getString(R.string.messages_mark_read),
                -1, 52f, true)

        // The ItemTouchHelper turns swipe gestures into callbacks on swipeController.
        ItemTouchHelper(swipeController).apply {
            attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.lv_voiceMail))
        }

        // Draws the swipe action buttons behind the swiped row
        requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                swipeController.onDraw(c)
            }
        })

        // Uses the divider_layer drawable when it resolves; otherwise the decoration keeps its
        // default divider.
        requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.divider_layer)
                    ?.let { drawable ->
                        setDrawable(drawable)
                    }
        })

        // The adapter gets the query to highlight and this fragment as the listener for row
        // actions and selection counts.
        mAdapter = VoiceMailAdapter(activity?.supportFragmentManager, mNotifiedVoiceMail, mQuery, this, isTranscriptionPreviewVisible, requireActivity())
        requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).isNestedScrollingEnabled = false

        mAdapter?.addOnPagesUpdatedListener {
            // An empty list shows the placeholder and hides the multi-delete menu item.
            val isEmpty = mAdapter?.itemCount == 0
            displayViewComponent(isEmpty)
            (activity as VoiceMailActivity).setVisibleDeleteMultipleMenuItem(!isEmpty)
            (activity as VoiceMailActivity).setLoadingVoicemailSuccessfully()
        }

        mAdapter?.addLoadStateListener { loadState ->
            val isLoading = loadState.refresh is LoadState.Loading || loadState.append is LoadState.Loading
            if (!isLoading) {
                if (shouldScrollToTop) {
                    requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).smoothScrollToPosition(0)
                }
                requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
                isLoadingData = false
                // When several loads failed, only one error is shown: append takes precedence over
                // prepend, and prepend over refresh.
                val error = when {
                    loadState.append is LoadState.Error -> (loadState.append as LoadState.Error).error
                    loadState.prepend is LoadState.Error -> (loadState.prepend as LoadState.Error).error
                    loadState.refresh is LoadState.Error -> (loadState.refresh as LoadState.Error).error
                    else -> null
                }
                error?.let { error -> view?.notify(error.toString()) }
            } else if (!isLoadingData) {
                // Falls back to false when the layout manager is not a LinearLayoutManager.
                shouldScrollToTop = (requireView().findViewById<RecyclerView>(R.id.lv_voiceMail).layoutManager as? LinearLayoutManager)
                        ?.let { linearLayoutManager: LinearLayoutManager ->
                            linearLayoutManager.findFirstVisibleItemPosition() == 0
                        } ?: false
            }
        }
    }

    private fun displayViewComponent(isVoiceMailListEmpty: Boolean) {
        if (!isVoiceMailListEmpty) {
            requireView().findViewById<LinearLayout>(R.id.no_voicemails).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).visibility = View.VISIBLE
        } else {
            // In thread mode an empty list closes this screen through back navigation instead of
            // showing the placeholder.
            if (!WorldVoiceMail.appInstance().isThreadMode) {
                // A null hasSubOrDid counts as false and shows the subscribe text.
                if (WorldVoiceMail.appInstance().hasSubOrDid == true) {
                    requireView().findViewById<TextView>(R.id.no_vm_text).text = getString(R.string.label_notification_no_voice_mail)
                } else {
                    requireView().findViewById<TextView>(R.id.no_vm_text).text = getString(R.string.label_notification_subscribe)
                }
                requireView().findViewById<LinearLayout>(R.id.no_voicemails).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).visibility = View.GONE
            } else {
                activity?.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the paging stream on every resume, so the list reflects the current phone
        // filter and query.
        searchVoiceMail()
        (activity as VoiceMailActivity).startCheckingLoadingVoicemail()
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = false
    }

    fun searchVoiceMail() {
        this.log("SearchVoiceMail")
        isLoadingData = true
        // Cancelling the earlier job leaves one collector feeding the adapter. collectLatest also
        // abandons a pending submitData when newer PagingData arrives.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            viewModel.searchVoiceMail(searchPhoneNumber, mQuery).collectLatest { pagingData ->
                mAdapter?.submitData(pagingData)
            }
        }
    }

    /**
     * Does not reload the list; the number is used on the next searchVoiceMail call.
     */
    fun setSearchPhoneNumber(phoneNumber: String) {
        this.searchPhoneNumber = phoneNumber
    }

    /**
     * Updates the highlight on the rows already loaded. The list itself is only filtered by the
     * new query on the next searchVoiceMail call.
     */
    fun setSearchQuery(searchQuery: String) {
        mQuery = searchQuery
        mAdapter?.mHighlightKeyword = mQuery
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the adapter receives the new value; the fragment's field still holds the value it was
     * created with, and that is what a newly built adapter uses.
     */
    fun setTranscriptionPreviewVisibility(isTranscriptionPreviewVisible: Boolean) {
        mAdapter?.setEnableTranscriptionPreview(isTranscriptionPreviewVisible)
        mAdapter?.notifyDataSetChanged()
    }

    fun setEnableDeleteMultipleMode(isEnabled: Boolean, voiceMailFragmentListener: VoiceMailFragmentListener) {
        // Only the first listener passed in is kept; later ones are ignored. The adapter's
        // selection is reset on every toggle.
        if (mVoiceMailFragmentListener == null) mVoiceMailFragmentListener = voiceMailFragmentListener
        mAdapter?.setEnableDeleteMultipleMode(isEnabled)
        mAdapter?.resetSelectedVoiceMailList()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onUpdateCountOfVoiceMailSelectedToDelete(countSelected: Int) {
        mVoiceMailFragmentListener?.onUpdateSelectedVoiceMailToDelete(countSelected)
    }

    /**
     * Deletes the given voicemails and dismisses their notifications, using the same list for both
     * calls.
     */
    override fun onRequestDeleteMultiple(voiceMailToDeleteIDsList: MutableList<VoiceMail>) {
        viewModel.deleteMultipleVoiceMail(voiceMailToDeleteIDsList)
        viewModel.dismissMultipleNotification(voiceMailToDeleteIDsList)
    }

    fun executeDeleteMultiple() {
        mAdapter?.executeDeleteMultiple()
    }

    fun markAllAsRead() {
        // A null searchPhoneNumber is passed as is when no phone filter is set.
        viewModel.markAllVoiceMailAsRead(searchPhoneNumber)
        viewModel.dismissAllNotifications()
    }

    interface VoiceMailFragmentListener {
        fun onUpdateSelectedVoiceMailToDelete(selectedVoiceMails: Int)
    }

    override fun onRequestUpdateVoiceMail(voiceMail: VoiceMail) {
        // Redraws every row once the view model reports the update is done.
        viewModel.updateVoiceMail(voiceMail) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onRequestUnMarkCallerAsSpammer(spammer: Spammer) {
    }

    override fun onRequestMarkSenderAsSpammer(voiceMail: VoiceMail) {
        viewModel.onRequestMarkSenderAsSpammer(voiceMail)
    }

    override fun onRequestMarkSenderNotSpammer(voiceMail: VoiceMail) {
        viewModel.onRequestMarkSenderNotSpammer(voiceMail)
    }

    override fun onRequestDeleteVoiceMailForever(voiceMail: VoiceMail) {
    }
}
