/*
 * Wraps a Firebase ML custom model that scores an integer token sequence as ham or spam, choosing
 * between an already downloaded remote model and a model bundled as an asset. The constructor only
 * builds the model descriptors and a Wi-Fi-only download condition. initInterpreter must succeed
 * before classifySequence can do anything, because the interpreter field stays null until then.
 * updateModelRemotely downloads a fresh model and, only once that succeeds, fetches a dictionary
 * file from Firebase Storage, reporting progress as strings. Every step is asynchronous through
 * Task listeners, so results arrive in callbacks rather than as return values.
 */
package com.ml.quaterion.spamo

import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager
import com.google.firebase.ml.custom.FirebaseCustomLocalModel
import com.google.firebase.ml.custom.FirebaseCustomRemoteModel
import com.google.firebase.ml.custom.FirebaseModelDataType
import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import com.google.firebase.ml.custom.FirebaseModelInputs
import com.google.firebase.ml.custom.FirebaseModelInterpreter
import com.google.firebase.ml.custom.FirebaseModelInterpreterOptions
import com.google.firebase.storage.ktx.storage
import java.io.File

class TensorFlowClassifier(localModelFileName: String, remoteModelName: String){

    /**
     * Null until the success listener in initInterpreter assigns it; while it is null,
     * classifySequence runs no inference and fires no result callback.
     */
    private var mInterpreter: FirebaseModelInterpreter? = null
    private val remoteModel: FirebaseCustomRemoteModel
    private val localModel: FirebaseCustomLocalModel
    /**
     * Built with requireWifi and passed only to the download in downloadRemoteModelInterpreter.
     */
    private val downloadModelCondition: FirebaseModelDownloadConditions

    init {
        remoteModel = FirebaseCustomRemoteModel.Builder(remoteModelName).build()
        localModel = FirebaseCustomLocalModel.Builder()
            .setAssetFilePath(localModelFileName).build()
        downloadModelCondition = FirebaseModelDownloadConditions.Builder()
            .requireWifi()
            .build()
    }

    fun initInterpreter(onInitSuccess: () -> Unit, onInitFail: (Exception) -> Unit) {
        FirebaseModelManager.getInstance().isModelDownloaded(remoteModel)
            .addOnSuccessListener {isDownloaded ->
                val options: FirebaseModelInterpreterOptions
                // A remote model already on the device is preferred; otherwise the asset named by
                // localModelFileName is used.
                if (isDownloaded) {
                    Log.d(TensorFlowClassifier::class.simpleName, "Remote model exist! using the remote model")
                    options = FirebaseModelInterpreterOptions.Builder(remoteModel).build()
                } else {
                    Log.d(TensorFlowClassifier::class.simpleName, "Remote model not exist! using the local model")
                    options = FirebaseModelInterpreterOptions.Builder(localModel).build()
                }
                mInterpreter = FirebaseModelInterpreter.getInstance(options)
                // Runs after the interpreter is assigned, so the caller can classify as soon as
                // this fires.
                onInitSuccess()
            }
            .addOnFailureListener {
                it.printStackTrace()
                // onInitSuccess is not called on this path, and mInterpreter keeps whatever value
                // it had before.
                onInitFail(it)
            }
            .addOnCompleteListener {
                Log.d(TensorFlowClassifier::class.simpleName, "Complete checking model existing! and initialize interpreter")
            }
    }

    fun updateModelRemotely(
        onUpdateStatus: (String) -> Unit,
        onUpdateSuccessfully: () -> Unit,
        onUpdateFail: (Exception?) -> Unit,
        onCompleteUpdate: () -> Unit,
        dictionaryFileName: String,
        detectingSpamFolder: File,
        localWordDictionaryFile: File
    )
    {


        onUpdateStatus("Starting update model files")
        // On every path, onCompleteUpdate fires exactly once: after the dictionary succeeds or
        // fails, or after the model download fails. The empty onCompleteDownload adds no second
        // call.
        downloadRemoteModelInterpreter(
            onPreDownloadModel = { onUpdateStatus("Start downloading model file") },
            onDownloadSuccessfully = {
                onUpdateStatus("Download new model successfully")
                onUpdateStatus("Start downloading dictionary file")
                downloadDictionaryFile(
                    dictionaryFileName,
                    detectingSpamFolder,
                    localWordDictionaryFile,
                    onDownloadSuccess = {
                        onUpdateStatus("Download dictionary file successfully")
                        onUpdateSuccessfully()
                        onCompleteUpdate()
                    },
                    onDownloadFail = {
                        onUpdateStatus("Fail to download dictionary file")
                        onUpdateFail(it)
                        onCompleteUpdate()
                    }
                )
            },
            onDownloadFail = {
                onUpdateStatus("Download new model fail")
                onUpdateFail(it)
                onCompleteUpdate()
            },
            onCompleteDownload = {

            }
        )
    }

    fun downloadRemoteModelInterpreter(
        onPreDownloadModel: () -> Unit,
        onDownloadSuccessfully: () -> Unit,
        onDownloadFail: (Exception?) -> Unit,
        onCompleteDownload: () -> Unit
    )
    {

        val modelManager = FirebaseModelManager.getInstance()
        onPreDownloadModel()
        // The stored copy is deleted first so the model is fetched again rather than reused.
        // continueWithTask starts the download whatever the delete result was.
        modelManager.deleteDownloadedModel(remoteModel)
            .continueWithTask { modelManager.download(remoteModel, downloadModelCondition) }
            .addOnCompleteListener {
                // A failed Task may carry a null exception, which is why onDownloadFail takes
                // Exception?.
                if(!it.isSuccessful) onDownloadFail(it.exception) else onDownloadSuccessfully()
                onCompleteDownload()
            }
    }

    fun downloadDictionaryFile(
        dictionaryFileName: String,
        detectingSpamFolder: File,
        localWordDictionaryFile: File,
        onDownloadSuccess: () -> Unit,
        onDownloadFail: (Exception) -> Unit
    )
    {
        val dictStorageRef = Firebase.storage.reference
        val dictionaryFileReference = dictStorageRef.child(dictionaryFileName)
        if(!detectingSpamFolder.exists())
            // mkdir creates only the last directory level, and its boolean result is ignored.
            detectingSpamFolder.mkdir() // If spamDetectFolder doesn't exist in device storage, create one
        // Only the success and failure listeners are attached, so no progress is reported to the
        // caller.
        dictionaryFileReference.getFile(localWordDictionaryFile)
            .addOnSuccessListener { onDownloadSuccess() }
            .addOnFailureListener { onDownloadFail(it) }
    }

    fun downloadLatestRemoteModelInterpreter(
        onPreDownloadModel: () -> Unit,
        onDownloadSuccessfully: () -> Unit,
        onDownloadFail: (Exception?) -> Unit,
        onCompleteDownload: () -> Unit
    )
    {
        val modelManager =  FirebaseModelManager.getInstance()
        onPreDownloadModel()
        // Nothing is deleted or downloaded here; success only means the lookup finished, and the
        // returned File is discarded.
        modelManager.getLatestModelFile(remoteModel)
            .addOnCompleteListener {
                if(!it.isSuccessful) onDownloadFail(it.exception) else onDownloadSuccessfully()
                onCompleteDownload()
            }
    }

    fun classifySequence(sequence: IntArray,
                         maxLength: Int?,
                         onPreClassify: () -> Unit,
                         onCompleteClassify: (Float, Float) -> Unit,
                         onFailClassify: (Exception) -> Unit = { it.printStackTrace() }
    ) {
        onPreClassify()
        // maxLength!! throws a NullPointerException when it is null, before any callback other
        // than onPreClassify and outside onFailClassify. The output is declared as one row of two
        // floats.
        val inputOutputOptions = FirebaseModelInputOutputOptions.Builder()
            .setInputFormat(0, FirebaseModelDataType.FLOAT32, intArrayOf(maxLength!!))
            .setOutputFormat(0, FirebaseModelDataType.FLOAT32, intArrayOf(1, 2))
            .build()

        val modelInputs = FirebaseModelInputs.Builder()
            .add(sequence.map{ it.toFloat() }.toFloatArray())
            .build()

        // Because of the safe calls, a null interpreter means no listener is attached and neither
        // result callback runs, although onPreClassify has already fired.
        mInterpreter?.run(modelInputs, inputOutputOptions)?.addOnSuccessListener {outputs->
            val result = outputs.getOutput<Array<FloatArray>>(0)
            val probabilities = result[0]
            // Index 0 is read as ham and index 1 as spam; for example, an output of [[0.1, 0.9]]
            // reports ham 0.1 and spam 0.9.
            val ham = probabilities[0]
            val spam = probabilities[1]
            onCompleteClassify(ham, spam)
        }?.addOnFailureListener {
            onFailClassify(it)
        }
    }
}
