/*
 * Lets a tester try the spam classifier on typed text. The intent supplies the maximum text
 * length, the spam threshold, the model names for TensorFlowClassifier and the dictionary file and
 * folder for SpamClassifier. The classify button stays disabled until the interpreter reports it
 * is initialized, and an init error is shown in the result view instead.
 */
package com.dalvidex.droidvoicemail.ui.spam

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.ui.BaseActivity
import com.ml.quaterion.spamo.SpamClassifier
import com.ml.quaterion.spamo.TensorFlowClassifier

/**
 * Testing screen for the TensorFlow spam classifier: the typed text is classified with the
 * dictionary and model named in the launching intent, and the ham and spam scores are shown with
 * the verdict against the spam threshold.
 */
class SpamClassificationTestingActivity : BaseActivity() {

    private lateinit var spamClassifier: SpamClassifier

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spam_classification_testing)
        title = getString(R.string.drawer_testing_spam_classification)

        // Missing extras give 0 for the length, 0f for the threshold and empty strings for the
        // names.
        val maxLength = intent.getIntExtra("defaultMaxLength", 0)
        val percentageDetermineASpamText = intent.getFloatExtra("percentageDeterminASpamText", 0f)
        val interpreter = TensorFlowClassifier(
            intent.getStringExtra("localModelFileName") ?: "",
            intent.getStringExtra("remoteModelName") ?: ""
        )
        spamClassifier = SpamClassifier(
            this,
            intent.getStringExtra("dictionaryFileNameKey") ?: "",
            intent.getStringExtra("dictionaryFileFolderNameKey") ?: "",
            interpreter
        )

        val textViewResult = findViewById<TextView>(R.id.textView_classification_result)
        val buttonClassify = findViewById<Button>(R.id.button_classify)
        // Enabled only from the interpreter's success callback, so classify cannot run before the
        // model is ready.
        buttonClassify.isEnabled = false
        interpreter.initInterpreter({ buttonClassify.isEnabled = true }, { e -> textViewResult.text = e.toString() })

        buttonClassify.setOnClickListener {
            val text = findViewById<EditText>(R.id.editText_text_to_classify).text.toString()
            // The first two callbacks only clear the result text; the last one shows the exception
            // text.
            spamClassifier.classify(text, maxLength,
                { textViewResult.text = "" },
                { textViewResult.text = "" },
                { ham, spam, _ ->
                    val verdict = if (spam > percentageDetermineASpamText) "SPAM" else "HAM"
                    textViewResult.text = "$verdict (ham $ham, spam $spam)"
                },
                { e -> textViewResult.text = e.toString() })
        }
    }
}
