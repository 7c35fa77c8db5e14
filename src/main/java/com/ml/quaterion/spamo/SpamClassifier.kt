/*
 * Runs the path from raw text to a model result. It owns a Classifier for loading the vocabulary
 * and tokenizing, and passes the padded ids to the supplied interpreter. Each classify call sets
 * the length, installs a new callback and starts a fresh vocabulary load. The real work therefore
 * happens asynchronously, after loadData has already returned.
 */
package com.ml.quaterion.spamo

import android.content.Context
import android.text.TextUtils
import java.util.Locale

class SpamClassifier(val context: Context, dictionaryFileName: String, containDictionaryFolderName: String, val mInterpreter: TensorFlowClassifier) {
    private val classifier = Classifier(context, dictionaryFileName, containDictionaryFolderName)

    fun classify(text: String,
        maxLength: Int,
        onPreClassify: () -> Unit,
        onMissingMessage:() -> Unit,
        onCompleteClassify: (Float, Float, IntArray) -> Unit,
        onFailClassify: (e: Exception) -> Unit
    ){
        classifier.setMaxLength(maxLength)
        classifier.setCallback(object : Classifier.DataCallback {
            override fun onDataProcessed(result: HashMap<String, Int>?) {
                try {
                    classifier.setVocab(result)
                    // The message is lowercased and trimmed here. A blank result goes to
                    // onMissingMessage and never reaches the interpreter.
                    val proceedMessage = text.lowercase(Locale.getDefault()).trim()
                    if (!TextUtils.isEmpty(proceedMessage)) {
                        val tokens = classifier.tokenize(proceedMessage)
                        val paddedMessage = classifier.padSequence(tokens)

                        mInterpreter.classifySequence(
                            paddedMessage,
                            maxLength,
                            {
                                onPreClassify.invoke()
                            },
                            {
                                // The completion passes on the two floats from the interpreter,
                                // together with the padded ids that were classified.
                                max, min ->
                                onCompleteClassify.invoke(max, min, paddedMessage)
                            },
                            onFailClassify
                        )
                    }else{
                        onMissingMessage.invoke()
                    }
                } catch (e: java.lang.IllegalStateException) {
                    e.printStackTrace()
                    onFailClassify(e)
                }

            }
        })
        classifier.loadData()
    }

    /**
     * Loads the vocabulary, then gives the ready Classifier and the interpreter to
     * onReadyClassify, so the caller can tokenize and classify on its own. An
     * IllegalStateException thrown from that callback is only printed.
     */
    fun classify(
        maxLength: Int,
        onReadyClassify: (classifier: Classifier, mInterpreter: TensorFlowClassifier) -> Unit
    ){
        classifier.setMaxLength(maxLength)
        classifier.setCallback(object : Classifier.DataCallback {
            override fun onDataProcessed(result: HashMap<String, Int>?) {
                try {
                    classifier.setVocab(result)
                    onReadyClassify.invoke(classifier, mInterpreter)
                } catch (e: java.lang.IllegalStateException) {
                    e.printStackTrace()
                }
            }
        })
        classifier.loadData()
    }

}
