/*
 * Shows a paged list of greetings and tracks which one is playing. Each row is bound through data
 * binding to its greeting and to two shared click listeners. One listener hands the tapped
 * greeting to the owner. The other starts or stops playback through the owner's callbacks. Playing
 * state is kept both in the adapter-wide isPlayingGreeting flag and in each greeting's isPlaying
 * field, and the two are always changed together. Rows are matched by _id, and their swipe
 * permissions are set again each time they are bound.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.databinding.PersonalGreetingItemLayoutBinding
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract
import com.dalvidex.droidvoicemail.ui.listView.BaseViewHolder
import java.io.File

/**
 * The adapter does no audio work itself; it only decides when to call these three callbacks.
 */
class GreetingListAdapter(
    private val onUserClickOnGreeting: (Greeting) -> Unit,
    private val onRequestPlayAudioFile: (File) -> Unit,
    private val onRequestStopPlayer: () -> Unit

) : PagingDataAdapter<Greeting, GreetingListAdapter.MyViewHolder>(POST_COMPARATOR) {


    /**
     * While true, taps on the play control of any greeting other than the playing one do nothing,
     * so only one greeting at a time is started from this adapter.
     */
    private var isPlayingGreeting: Boolean = false


    /**
     * Clears isPlaying on each loaded item and the adapter flag, then rebinds every row so all
     * play controls show the stopped state.
     */
    fun resetGreetingPlayingState() {
        val size = itemCount
        if (size > 0)
            for (i in 0 until size) {
                // A position whose page is not loaded yet returns null, so the safe call skips it.
                getGreeting(i)?.isPlaying = false
            }
        notifyDataSetChanged()
        isPlayingGreeting = false
    }

    private val greetingClickListener = View.OnClickListener {
        // The cast throws if the clicked view's tag does not hold a Greeting.
        val greetingItem = it.tag as Greeting
        onUserClickOnGreeting(greetingItem)
    }

    private val clickPlayControlListener = View.OnClickListener {
        val greetingItem = it.tag as Greeting
        // With something playing, only a tap on that same greeting stops it. With nothing playing,
        // the tapped greeting starts.
        if (isPlayingGreeting) {
            if (greetingItem.isPlaying) {
                onRequestStopPlayer()
                greetingItem.isPlaying = false
                notifyDataSetChanged()
                isPlayingGreeting = false
            }
        } else {
            isPlayingGreeting = true
            greetingItem.isPlaying = true
            // The audio file path comes from formatting the greeting's _id into
            // ApplicationContract.getSavingGreetingFilePath().
            val filePath = String.format(ApplicationContract.getSavingGreetingFilePath(), greetingItem._id)
            val f = File(filePath)
            onRequestPlayAudioFile(f)
            // A full rebind is used because the row's look depends on isPlaying, which was just
            // changed in place on the item.
            notifyDataSetChanged()
        }
    }

    class MyViewHolder(private val binding: PersonalGreetingItemLayoutBinding) :
        BaseViewHolder(binding.root) {

        fun bind(
            greeting: Greeting,
            greetingClickListener: View.OnClickListener,
            clickPlayControlListener: View.OnClickListener
        ) {
            binding.greeting = greeting
            binding.clickListener = greetingClickListener
            binding.clickPlayControlListener = clickPlayControlListener
            // Applies the bound values at once rather than on the next frame, so a recycled row
            // never shows its previous greeting.
            binding.executePendingBindings()
        }

    }

    companion object {

        private val PAYLOAD_SCORE = Any()

        private fun sameExceptScore(oldItem: Greeting, newItem: Greeting): Boolean {
            val updatedGreeting = oldItem
            return updatedGreeting == newItem
        }

        val POST_COMPARATOR = object : DiffUtil.ItemCallback<Greeting>() {
            override fun areItemsTheSame(oldItem: Greeting, newItem: Greeting): Boolean =
                oldItem._id == newItem._id

            override fun areContentsTheSame(oldItem: Greeting, newItem: Greeting): Boolean {
                return oldItem == newItem
            }

            // onBindViewHolder here takes no payloads, so the row is fully rebound whether this
            // returns the marker or null.
            override fun getChangePayload(oldItem: Greeting, newItem: Greeting): Any? {
                return if (sameExceptScore(oldItem, newItem)) {
                    PAYLOAD_SCORE
                } else {
                    null
                }
            }
        }
    }

    /**
     * May return null for a placeholder position that is not loaded yet.
     */
    fun getGreeting(position: Int) = getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = PersonalGreetingItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val greeting = getItem(position)
        // Null placeholders are not bound, and their swipe flags are left unchanged.
        if (greeting != null) {
            val isCustomGreeting = greeting.greeting_type == DatabaseContract.GREETING_CUSTOM_TYPE

            // Left swipe is only allowed on a custom greeting that is not active; right swipe on
            // any custom greeting.
            holder.isEnableLeftSwipe = isCustomGreeting && !greeting.active
            holder.isEnableRightSwipe = isCustomGreeting

            holder.bind(greeting, greetingClickListener, clickPlayControlListener)
        }
    }
}
