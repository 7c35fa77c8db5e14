/*
 * Shows the saved greetings as a paged list and routes each row gesture to the view model or to
 * navigation. onCreateView builds the binding, the adapter and the swipe handler. onViewCreated
 * may redirect to the voice assistant; otherwise it starts observing the active greeting and the
 * paged data, and creates a TextToSpeech engine that the view model uses to create a default
 * greeting. Playback is held in one MediaPlayer shared by playGreeting, stopPlayer and
 * onDestroyView, and stopPlayer also clears the adapter's playing marker.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal

import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.databinding.MyPersonalGreetingManagementFragmentBinding
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Lists the saved greetings: a tap makes a greeting the active one, the play control plays it,
 * a left swipe deletes it and a right swipe opens it for editing.
 */
class MyPersonalGreetingManagementFragment : Fragment() {

    private lateinit var binding: MyPersonalGreetingManagementFragmentBinding

    private val viewModel: MyPersonalGreetingManagementViewModel by viewModels()

    private lateinit var adapter: GreetingListAdapter

    /**
     * Last value from the view model's LiveData; it stays null until the first emission and is
     * passed to setGreetingActive as the greeting being replaced.
     */
    private var currentActiveGreeting: Greeting? = null

    private var mPlayer: MediaPlayer? = null

    private var mTextToSpeech: TextToSpeech? = null

    /**
     * Data-binding handler: the layout's menu button calls onUserClickMenuButton, which only
     * forwards the view to the lambda; this screen wires it to switchToVoiceAssistant and ignores
     * the view.
     */
    class Presenter(
        val onUserClickMenu: (View) -> Unit
    ) {
        fun onUserClickMenuButton(v: View) {
            onUserClickMenu(v)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyPersonalGreetingManagementFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.isVirtualAssistantEnabled = WorldVoiceMail.appInstance().isVirtualAssistantEnabled
        binding.presenter = Presenter { switchToVoiceAssistant() }

        adapter = GreetingListAdapter(
            onUserClickOnGreeting = { greeting -> setGreetingActive(greeting) },
            onRequestPlayAudioFile = { file -> playGreeting(file) },
            onRequestStopPlayer = { stopPlayer() }
        )
        binding.lvPersonalGreetings.adapter = adapter
        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.lvPersonalGreetings)

        // Opens the greeting editor without a greeting argument, for a new greeting; a right swipe
        // opens the same screen with the swiped greeting.
        binding.btnAddNewGreeting.setOnClickListener {
            findNavController().navigate(
                MyPersonalGreetingManagementFragmentDirections.actionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment()
            )
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val app = WorldVoiceMail.appInstance()
        // The voice assistant stays the greeting screen while the user has it switched on.
        if (app.isVirtualAssistantEnabled && !app.isEnabledMyPersonalGreeting) {
            findNavController().navigate(
                MyPersonalGreetingManagementFragmentDirections.actionMyPersonalGreetingManagementFragmentToVoiceAssistantFragment()
            )
            // Returning here skips the observers and the TextToSpeech engine, since this view is
            // being left.
            return
        }

        viewModel.currentActiveGreeting.observe(viewLifecycleOwner) { currentActiveGreeting = it }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.allSavedGreeting.collectLatest { adapter.submitData(it) }
        }

        viewModel.checkAndMigrateCustomGreeting()
        // The listener reads mTextToSpeech rather than a captured value because it can run after
        // the constructor returns; it is null again once onDestroyView has run, and then nothing
        // is created.
        mTextToSpeech = TextToSpeech(requireContext()) { status ->
            val textToSpeech = mTextToSpeech
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                viewModel.checkAndCreateDefaultGreeting(
                    textToSpeech,
                    app.useDefaultGreeting,
                    { (activity as? MyGreetingActivity)?.displayProgressBar(getString(R.string.save_greeting)) },
                    { (activity as? MyGreetingActivity)?.dismissProgressBar() }
                )
            }
        }
    }

    private fun setGreetingActive(greeting: Greeting) {
        // Tapping the greeting that is already active does nothing, so no upload or progress
        // dialog starts.
        if (greeting.active) return
        val greetingActivity = activity as? MyGreetingActivity
        viewModel.setGreetingActive(
            currentActiveGreeting,
            greeting,
            onMissingGreetingFile = { view?.notify(getString(R.string.missing_greeting_file)) },
            onPreUploadCustomGreeting = { greetingActivity?.displayProgressBar(getString(R.string.save_greeting)) },
            onSetGreetingActiveSuccess = {
                greetingActivity?.dismissProgressBar()
                adapter.refresh()
            },
            onSetGreetingActiveFail = {
                greetingActivity?.dismissProgressBar()
                view?.notify(getString(R.string.unknown_error))
            }
        )
    }

    /**
     * On success the personal greeting flag is cleared locally, so with the assistant enabled
     * onViewCreated will redirect to the assistant screen on later visits.
     */
    private fun switchToVoiceAssistant() {
        viewModel.requestServerToSwitchToVoiceAssistantSetting(
            onRequestSuccess = {
                WorldVoiceMail.appInstance().setEnabledPersonalGreeting(false)
                findNavController().navigate(
                    MyPersonalGreetingManagementFragmentDirections.actionMyPersonalGreetingManagementFragmentToVoiceAssistantFragment()
                )
            },
            onRequestFail = { view?.notify(getString(R.string.unknown_error)) }
        )
    }

    private fun playGreeting(file: File) {
        // mPlayer is assigned only after apply finishes; if setDataSource or prepare throws, the
        // new player is never stored and stopPlayer releases whichever player was held before,
        // then resets the row state.
        try {
            mPlayer = MediaPlayer().apply {
                setDataSource(file.path)
                setOnCompletionListener { stopPlayer() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            stopPlayer()
            view?.notify(getString(R.string.missing_greeting_file))
        }
    }

    /**
     * Also runs from the completion listener, so finishing playback clears the adapter's playing
     * marker as a manual stop does.
     */
    private fun stopPlayer() {
        mPlayer?.release()
        mPlayer = null
        adapter.resetGreetingPlayingState()
    }

    /**
     * The directions given here are zero; getSwipeDirs decides them per row. Example: a holder
     * with only isEnableLeftSwipe true returns LEFT, so it cannot be swiped right.
     */
    private val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, 0) {
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val holder = viewHolder as GreetingListAdapter.MyViewHolder
            return (if (holder.isEnableLeftSwipe) ItemTouchHelper.LEFT else 0) or
                    (if (holder.isEnableRightSwipe) ItemTouchHelper.RIGHT else 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // A position with no greeting loaded ends the swipe without action.
            val greeting = adapter.getGreeting(viewHolder.bindingAdapterPosition) ?: return
            if (direction == ItemTouchHelper.LEFT) {
                viewModel.deleteGreeting(greeting)
            } else {
                // The right swipe keeps the item, so notifying the change rebinds the row and
                // brings back its swiped-away view before navigating.
                adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
                findNavController().navigate(
                    MyPersonalGreetingManagementFragmentDirections.actionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment()
                        .setGreeting(greeting)
                )
            }
        }
    }

    /**
     * Release and shutdown happen before super, and nulling both fields lets the TextToSpeech
     * listener see that the view is gone.
     */
    override fun onDestroyView() {
        mPlayer?.release()
        mPlayer = null
        mTextToSpeech?.shutdown()
        mTextToSpeech = null
        super.onDestroyView()
    }
}
