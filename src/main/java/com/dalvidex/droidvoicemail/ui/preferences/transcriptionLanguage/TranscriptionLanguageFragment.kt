/*
 * Shows the user's alternative transcription languages in a list and lets them add or remove
 * entries, capped at three. The view model is fetched once the view exists. Two LiveData observers
 * then keep the list, the add button and a cached array of unselected language names current.
 * Tapping the add button opens a searchable single-choice dialog fed from that array. Picking a
 * name or deleting a row is sent to the view model, which shows a notice on the root view on
 * failure and logs an event on success.
 */
package com.dalvidex.droidvoicemail.ui.preferences.transcriptionLanguage

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brataro.mydialog.singleSelectionDialogWithSearchView.MySingleSelectionDialogWithSearchView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage.TranscriptionLanguageListAdapter
import com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage.TranscriptionLanguageViewModel
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration
import com.dalvidex.droidvoicemail.widget.MyFloatingButton

class TranscriptionLanguageFragment : Fragment() {

    private var transcriptionLanguageSelectionDialog: MySingleSelectionDialogWithSearchView? = null
    /**
     * Latest unselected language names from the view model. This stays null until its observer
     * first emits and is passed to the dialog as it stands.
     */
    private var mUnSelectedTranscriptionLanguages: Array<String>? = null
    lateinit var viewModel: TranscriptionLanguageViewModel
    private var languageAdapter: TranscriptionLanguageListAdapter? = null
    /**
     * Remaining free slots. For example, one selected language gives 3 - 1 = 2.
     */
    private var selectableLanguageCount: Int? = null

    companion object {
        fun newInstance() = TranscriptionLanguageFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.transcription_language_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes but is
        // not shared with the activity.
        viewModel = ViewModelProvider(this).get(TranscriptionLanguageViewModel::class.java)
        initViews()
    }

    private fun initViews() {
        val dp = resources.getDimensionPixelSize(R.dimen.emailSpacing)
        requireView().findViewById<RecyclerView>(R.id.transcriptionLanguageListView)
            .addItemDecoration(
                ItemVerticalDecoration(dp, null, dp)
            )

        // Each emission builds a new adapter around the fresh list and attaches it, rather than
        // updating the old one.
        viewModel.getSelectedTranscriptionLanguageList().observe(viewLifecycleOwner) { selectedTranscriptionLanguageList ->

            //observe selected transcription languages
            //and update those items on the list view
            languageAdapter =
                TranscriptionLanguageListAdapter(selectedTranscriptionLanguageList) { requestedDeletingLanguage ->

                    viewModel.removeAlternativeTranscriptionLanguage(
                        requestedDeletingLanguage.code,
                        onUpdateFail = {

                            view?.let { rootView ->
                                getString(R.string.unable_to_remove_alternative_language)
                                    .apply(rootView::notify)

                            }
                        }
                    ) {
                        // Runs only when the removal succeeds.
                        viewModel.logEventSetupAlternativeLanguages()
                    }

                }
            requireView().findViewById<RecyclerView>(R.id.transcriptionLanguageListView).apply {
                this.adapter = languageAdapter
            }

            // The button is enabled only while fewer than three languages are chosen: two enables
            // it, three disables it. Below Lollipop its state is never changed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<MyFloatingButton>(R.id.button_add_language)
                    .setEnable(selectedTranscriptionLanguageList.size < 3)
            }

            // Stores the selected names again on every emission.
            viewModel.saveSelectedLanguageName(
                selectedTranscriptionLanguageList
            )

            selectableLanguageCount = 3 -
                    selectedTranscriptionLanguageList.size
        }

        //observe unselected languages and put them in mUnSelectedTranscriptionLanguages
        //We will use value to populate dialog

        requireView().findViewById<MyFloatingButton>(R.id.button_add_language).setOnClickListener {
            displayTranscriptionLanguageSelectionDialog()
        }

        // Observed up front so the array is already filled by the time the button is tapped.
        viewModel.getAllUnSelectedTranscriptionLanguageList().observe(viewLifecycleOwner) {
            mUnSelectedTranscriptionLanguages = it
        }
    }

    private fun displayTranscriptionLanguageSelectionDialog() {
        // The dialog is created once and reused. If the fragment has no activity, it stays null
        // and the safe calls below do nothing.
        if (transcriptionLanguageSelectionDialog == null) {
            activity?.supportFragmentManager?.also {
                transcriptionLanguageSelectionDialog = MySingleSelectionDialogWithSearchView(
                    it,
                    R.style.MyDialogTheme
                )
            }
        }

        // Re-initialised on every open so the dialog shows the newest unselected list. The chosen
        // name is wrapped in a one-item list for the update, and the trailing empty lambda leaves
        // the last callback with no action.
        transcriptionLanguageSelectionDialog?.init(
            getString(R.string.mutilple_transcription_language_dialog_title),
            mUnSelectedTranscriptionLanguages,
            getString(R.string.label_negative_button_cancel),
            { selectedLanguageName ->

                viewModel.updateSelectedTranscriptionLanguage(
                    arrayListOf(selectedLanguageName),
                    onUpdateFail = {

                        view?.let { rootView ->
                            getString(R.string.unable_to_set_alternative_language)
                                .apply(rootView::notify)
                        }
                    }
                ) {
                    // Logged only after the selection update succeeds.
                    viewModel.logEventSetupAlternativeLanguages()
                }
            }){}

        transcriptionLanguageSelectionDialog?.show()
    }

}
