/*
 * Hosts the alternative transcription language setup screen: it sets the activity layout and, on
 * first creation only, puts a new setup fragment into the container view.
 */
package com.dalvidex.droidvoicemail.ui.transcriptionLanguage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage.SetUpAlternativeTranscriptionLanguageFragment

class SetUpAlternativeTranscriptionLanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.set_up_transcription_language_activity)
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    SetUpAlternativeTranscriptionLanguageFragment.newInstance()
                )
                .commitNow()
        }
    }
}
