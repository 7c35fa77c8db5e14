/*
 * Loads a serialized NaiveBayes knowledge base from the app's files directory, seeding it from the
 * bundled asset when no local copy exists, and wraps it in a classifier that labels text. If
 * loading fails, the classifier stays null and predict returns null. A newer knowledge base can be
 * downloaded over the same local file, but this instance does not reload it, so a new instance is
 * needed to use the download.
 */
package com.dalvidex.droidvoicemail.spamClassifier

import android.content.Context
import com.datumbox.opensource.classifiers.NaiveBayes
import com.datumbox.opensource.dataobjects.NaiveBayesKnowledgeBase
import com.dalvidex.droidvoicemail.firebaseServices.storage.FirebaseStorageService
import com.dalvidex.droidvoicemail.utils.copyFileToLocalStorage
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

class NaiveBayesClassifier(knowledgeBaseFileName: String, containerFolderPath: String,
                           val context: Context) {
    /**
     * Both paths resolve under context.filesDir: the folder path is relative to it, and the file
     * sits inside that folder.
     */
    private var containFolder = File(context.filesDir, containerFolderPath)
    private var knowledgeBaseFile = File(containFolder, knowledgeBaseFileName)
    private var mClassifier: NaiveBayes? = null
    init {
        // Kotlin runs the initializers above first, so knowledgeBaseFile is set before
        // loadKnowledgeBase reads it.
        val knowledgeBase = loadKnowledgeBase(knowledgeBaseFileName, containerFolderPath)
        if (knowledgeBase != null) {
            mClassifier = NaiveBayes(knowledgeBase)
        }
    }

    private fun loadKnowledgeBase(knowledgeBaseFileName: String, containerFolderPath: String): NaiveBayesKnowledgeBase? {
        // Without a local copy, the bundled asset is copied to local storage first
        val sourceUrl = if (knowledgeBaseFile.exists()) knowledgeBaseFile
            .inputStream()
        else context.assets.copyFileToLocalStorage(knowledgeBaseFileName, containerFolderPath, context)

        // Deserializes from knowledgeBaseFile itself; any exception, including a failed cast,
        // yields null.
        return try {
            sourceUrl?.let {
                val inputStream = FileInputStream(knowledgeBaseFile)
                val objectInputStream = ObjectInputStream(inputStream)
                val knowledgeBase = objectInputStream.readObject() as NaiveBayesKnowledgeBase
                objectInputStream.close()
                return@let knowledgeBase
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun predict(text: String): String? {
        return mClassifier?.predict(text)
    }

    fun downloadLatestKnowledgeBaseFile(firebaseFileName: String,
                                        onDownloadSuccess: () -> Unit,
                                        onDownloadFail: (Exception) -> Unit) {
        // If getInstance returns null, no download starts and neither callback runs.
        FirebaseStorageService.getInstance()?.downloadFile(
            firebaseFileName,
            containFolder,
            knowledgeBaseFile,
            onDownloadSuccess,
            onDownloadFail
        )
    }
}
