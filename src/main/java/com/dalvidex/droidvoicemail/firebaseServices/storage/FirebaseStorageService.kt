/*
 * Downloads files from Firebase Storage into local folders and reports the outcome through success
 * and failure callbacks. getInstance hands out one shared instance. Both downloadFile overloads
 * make sure the target folder exists, then start an asynchronous getFile into the local file.
 */
package com.dalvidex.droidvoicemail.firebaseServices.storage

import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.io.File

class FirebaseStorageService {
    companion object {
        /**
         * Created on the first getInstance call and reused on every later call.
         */
        private var mInstance: FirebaseStorageService? = null
        fun getInstance(): FirebaseStorageService {
            return mInstance ?: FirebaseStorageService().also { mInstance = it }
        }
    }

    fun downloadFile(
        firebaseFileName: String,
        localContainerFolderPath: File,
        localFile: File,
        onDownloadSuccess: () -> Unit,
        onDownloadFail: (ex: Exception) -> Unit
    ) {
        val reference = Firebase.storage.reference.child(firebaseFileName)
        // mkdir creates only the last folder level, so the parent folder must already exist; its
        // result is not checked.
        if (!localContainerFolderPath.exists()) {
            // create it
            localContainerFolderPath.mkdir()
        }

        // Returns at once; one of the callbacks runs when the download task finishes.
        reference.getFile(
            localFile
        ).addOnSuccessListener {
            onDownloadSuccess()
        }
            .addOnFailureListener { onDownloadFail(it) }
    }


    fun downloadFile(
        firebaseFileName: String,
        localContainerFolderPathName: String,
        localFileName: String,
        onDownloadSuccess: () -> Unit,
        onDownloadFail: (ex: Exception) -> Unit,
        context: Context
    ) {
        // create file object
        val localContainerFolderPath = File(context.filesDir, localContainerFolderPathName)
        // For example, "voicemails" and "a.mp3" resolve to voicemails/a.mp3 under the app's
        // private files directory.
        val localFile =
            File(localContainerFolderPath, localFileName)

        val reference = Firebase.storage.reference.child(firebaseFileName)
        if (!localContainerFolderPath.exists()) {
            // create it
            localContainerFolderPath.mkdir()
        }

        reference.getFile(
            localFile
        ).addOnSuccessListener {
            onDownloadSuccess()
        }
            .addOnFailureListener { onDownloadFail(it) }
    }
}
