/*
 * Lets the user pick up to three alternative transcription languages, then go on to the voicemail
 * screen. Once the host activity is created, the view model is fetched and two live lists are
 * observed. The selected list rebuilds the list adapter and the add-button state, and the
 * unselected list feeds the searchable picker dialog. Adding and removing both go through the view
 * model with a failure callback and a success callback, and each success callback logs a setup
 * event. Continue starts the voicemail activity and finishes the host.
 */
package com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brataro.mydialog.singleSelectionDialogWithSearchView.MySingleSelectionDialogWithSearchView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration

class SetUpAlternativeTranscriptionLanguageFragment : Fragment() {

    companion object {
        fun newInstance() = SetUpAlternativeTranscriptionLanguageFragment()
    }

    /**
     * Latest unselected languages from the view model; it stays null until that live data first
     * emits, and is passed as is to the dialog.
     */
    private var mUnSelectedTranscriptionLanguages: Array<String>? = null
    /**
     * Created on first open and reused, so later opens re-init the same dialog with the current
     * unselected list.
     */
    private var transcriptionLanguageSelectionDialog: MySingleSelectionDialogWithSearchView? = null
    /**
     * Remaining slots out of three, recomputed on each selected-list update; for example, two
     * selected gives 1.
     */
    private var selectableLanguageCount: Int? = null

    private lateinit var languageAdapter: TranscriptionLanguageListAdapter

    lateinit var viewModel: TranscriptionLanguageViewModel

    /**
     * Each of these looks its view up on every access through requireView(), so it throws if used
     * before onCreateView or after the view is destroyed.
     */
    private val transcriptionLanguageListView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.transcriptionLanguageListView)
    private val button_add_language get() = requireView().findViewById<View>(R.id.button_add_language)
    private val label_button_add_language get() = requireView().findViewById<android.widget.TextView>(R.id.label_button_add_language)
    private val button_continue get() = requireView().findViewById<View>(R.id.button_continue)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.setup_alternative_transcription_language_fragment,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model survives configuration changes for as long as
        // the fragment does.
        viewModel = ViewModelProvider(this).get(TranscriptionLanguageViewModel::class.java)
        initViews()
    }


    private fun initViews() {
        val separatorMargin = resources.getDimensionPixelSize(R.dimen.emailSpacing)
        transcriptionLanguageListView.addItemDecoration(
            ItemVerticalDecoration(
                separatorMargin,
                null,
                separatorMargin
            )
        )

        // Each emission builds a fresh adapter whose delete callback asks the view model to remove
        // the language by its code, showing a notice on failure.
        viewModel.getSelectedTranscriptionLanguageList().observe(viewLifecycleOwner) {

            languageAdapter = TranscriptionLanguageListAdapter(it) { requestedDeletingLanguage ->
                viewModel.removeAlternativeTranscriptionLanguage(
                    requestedDeletingLanguage.code,
                    {
                        // The view may already be gone when the callback fires, so the notice is
                        // shown only while it still exists.
                        view?.let { v -> v.notify(getString(R.string.unable_to_remove_alternative_language)) }
                    },
                    {
                        viewModel.logEventSetupAlternativeLanguages()
                    }
                )
            }

            transcriptionLanguageListView.adapter = languageAdapter
            // With three languages the add button is disabled; for example, two selected leaves it
            // enabled with one slot free.
            setAddLanguageButtonEnable(it.size < 3)
            viewModel.saveSelectedLanguageName(it)
            selectableLanguageCount = 3 - it.size
        }

        button_add_language.setOnClickListener {
            displayTranscriptionLanguageSelectionDialog()
        }
        label_button_add_language.setOnClickListener {
            displayTranscriptionLanguageSelectionDialog()
        }

        viewModel.getAllUnSelectedTranscriptionLanguageList().observe(viewLifecycleOwner) {
            mUnSelectedTranscriptionLanguages = it
        }

        button_continue.setOnClickListener {
            moveToVoiceMailActivity()
        }
    }


    private fun setAddLanguageButtonEnable(isEnabled: Boolean) {
        button_add_language.isEnabled = isEnabled
        // The label mirrors the button, so once the limit is reached neither of them can open the
        // dialog.
        label_button_add_language.isEnabled = button_add_language.isEnabled

        // Colors are applied only while a context is attached; the enabled flags above are set
        // either way.
        context?.let { context ->

            button_add_language?.backgroundTintList = ColorStateList.valueOf(
                if (isEnabled)
                    ContextCompat.getColor(context, R.color.buttonColorEnabled)
                else
                    ContextCompat.getColor(context, R.color.buttonColorDisabled)
            )

            label_button_add_language.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (label_button_add_language.isEnabled)
                        R.color.secondary_text_label
                    else
                        R.color.secondary_text
                )
            )
        }
    }

    private fun displayTranscriptionLanguageSelectionDialog() {
        if (transcriptionLanguageSelectionDialog == null) {
            // If the activity is gone, the dialog stays null and the init and show calls below do
            // nothing.
            activity?.supportFragmentManager?.let { fragmentManager ->
                transcriptionLanguageSelectionDialog =
                    MySingleSelectionDialogWithSearchView(
                        fragmentManager,
                        R.style.MyDialogTheme
                    )
            }
        }

        // The picked name goes to the view model as a one-element list, and cancelling does
        // nothing.
        transcriptionLanguageSelectionDialog?.init(
            getString(R.string.mutilple_transcription_language_dialog_title),
            mUnSelectedTranscriptionLanguages,
            getString(R.string.label_negative_button_cancel),
            { selectedLanguageName ->
                viewModel.updateSelectedTranscriptionLanguage(
                    arrayListOf(selectedLanguageName),
                    {
                        view?.let { v -> v.notify(getString(R.string.unable_to_set_alternative_language))  }
                    },
                    {
                        viewModel.logEventSetupAlternativeLanguages()
                    }
                )
            },
            {/*Nothing */ }
        )

        transcriptionLanguageSelectionDialog?.show()

    }

    /**
     * Finishing the host takes this setup screen off the back stack, so Back from the voicemail
     * screen does not return here.
     */
    private fun moveToVoiceMailActivity() {
        startActivity(Intent(context, VoiceMailActivity::class.java))
        activity?.finish()
    }
}
