/*
 * Turns a text message into a fixed-length array of integer word ids for a classifier. loadData
 * reads a JSON object that maps words to ids, first from a file in a folder under the app's files
 * directory and otherwise from an asset with the same name. It then parses that JSON on a
 * background AsyncTask and hands the resulting map to the DataCallback on the main thread. The
 * caller stores that map with setVocab and sets a length with setMaxLength, and tokenize and
 * padSequence depend on both.
 */
package com.ml.quaterion.spamo

import android.content.Context
import android.os.AsyncTask
import java.io.File
import java.io.IOException
import java.util.Locale
import org.json.JSONObject

class Classifier(private val context: Context, jsonFilename: String, private val containFolderName:String) {

    private var callback: DataCallback? = null

    private val filename: String = jsonFilename
    private var vocabData: HashMap<String, Int>? = null
    private var maxlen: Int? = null

    fun loadData() {
        // The task takes the callback when it is constructed, so setCallback has to come before
        // loadData, and a later setCallback does not reach this task.
        val task = LoadVocabularyTask(this.callback)
        var jsonString = loadJSONFromFile(filename)
        // loadJSONFromFile turns any failure, including a missing file, into null, which sends the
        // read to the bundled asset instead.
        if(jsonString == null){
            jsonString = loadJSONFromAsset(filename)
        }
        task.execute(jsonString)
    }

    private fun loadJSONFromFile(filename: String): String? {
        return try {
            val folder = File(context.filesDir, containFolderName)
            val file = File(folder, filename)
            file.readText()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    private fun loadJSONFromAsset(filename: String?): String? {
        var json: String? = null
        try {
            val `is` = filename?.let { context.assets.open(it) }
            val size = `is`?.available()

            val buffer = size?.let { ByteArray(it) }
            `is`?.read(buffer)
            `is`?.close()
            json = buffer?.let { String(it, Charsets.UTF_8) }
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json

    }

    interface DataCallback {
        fun onDataProcessed(result: HashMap<String, Int>?)
    }

    fun setCallback(callback: DataCallback) {
        this.callback = callback
    }

    private inner class LoadVocabularyTask(private val callback: DataCallback?) :
        AsyncTask<String, Void, HashMap<String, Int>>() {

        override fun doInBackground(vararg params: String): HashMap<String, Int> {
            val jsonString = JSONObject(params[0])
            val keySetIterator = jsonString.keys()
            val temp: HashMap<String, Int> = HashMap<String, Int>()
            while (keySetIterator.hasNext()) {
                val key = keySetIterator.next()
                // Each value is cast to Int, so a JSON value of any other type makes this cast
                // throw.
                val value = jsonString.get(key) as Int

                temp[key] = value
            }
            return temp
        }

        override fun onPostExecute(result: HashMap<String, Int>?) {
            super.onPostExecute(result)
            callback?.onDataProcessed(result)
        }
    }

    /**
     * Splits the message on spaces, then on the characters - . , / : &. Each piece loses
     * everything outside letters, digits, hyphen, apostrophes and space, has its curly apostrophe
     * turned straight, and is lowercased. Each piece that is left non-blank maps to its vocabulary
     * id, or to 0 when the word is absent or no vocabulary is set. For example, "Don’t-stop!"
     * becomes "don't" and "stop".
     */
    fun tokenize(message: String): IntArray {
        val message_final: ArrayList<Int> = ArrayList()
        val words = message.split(" ")
        for (word in words) {
            val split_sym = word.split("-", ".", ",", "/", ":", "&")
            for (w in split_sym) {
                var cleaned_word: String =
                    w.replace("[^A-Za-z0-9-'’ ]".toRegex(), "").replace("’", "'").lowercase(Locale.getDefault())
                if (cleaned_word.trim() != "") {
                    val temp: Int = vocabData?.get(cleaned_word) ?: kotlin.run {
                        println("Not found $cleaned_word")
                        0
                    }

                    message_final.add(temp)
                }
            }
        }
        var message_finalarr = message_final.toIntArray()

        return message_finalarr
    }

    /**
     * Pads with zeros at the front or keeps only the first maxlen ids, so the result always has
     * exactly maxlen entries. With maxlen 5, [3, 7] gives [0, 0, 0, 3, 7], and [1, 2, 3, 4, 5, 6,
     * 7] gives [1, 2, 3, 4, 5]. maxlen must be set first, because the !! throws otherwise.
     */
    fun padSequence(sequence: IntArray): IntArray {
        maxlen!!.let {
            if (sequence.size > it) {
                return sequence.sliceArray(IntRange(0, it - 1))

            } else if (sequence.size < it) {
                val result = ArrayList<Int>()
                val seq = sequence.asList()
                val remainingSpaces = it - seq.size
                if (remainingSpaces > 0) {
                    for (i in 1..remainingSpaces) {
                        result.add(0)
                    }
                }
                result.addAll(seq)
                return result.toIntArray()
            } else {
                return sequence
            }
        }
    }

    fun setVocab(data: HashMap<String, Int>?) {
        this.vocabData = data
    }

    fun setMaxLength(maxlen: Int) {
        this.maxlen = maxlen
    }
}
