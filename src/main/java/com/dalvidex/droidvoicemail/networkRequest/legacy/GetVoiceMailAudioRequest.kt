/*
 * Downloads a voicemail's audio from its remote path, writes it to the voicemail's local file path
 * and reports the outcome to a listener. The public constructor stores the listener and queues the
 * request, so creating the object starts the download. The class is its own Volley success and
 * error listener. An error is logged through two channels and reported as Fail. A successful byte
 * array is written to disk on an IO coroutine, and Success or Fail is reported after the write.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GetVoiceMailAudioRequest private constructor(private val mVoiceMail: VoiceMail) : BaseRequest(),
        Response.Listener<ByteArray>, Response.ErrorListener {

    /**
     * execute sets this before the request is queued, so both callbacks can rely on it.
     */
    private lateinit var mListener: BaseRequest.RequestCompleteListener

    constructor(voiceMail: VoiceMail, listener: BaseRequest.RequestCompleteListener) : this(voiceMail) {
        execute(listener)
    }

    override fun execute(listener: BaseRequest.RequestCompleteListener) {
        this.mListener = listener
        val url = mVoiceMail.remoteFilePath
        val request =
                InputStreamVolleyRequest(Request.Method.GET, url, this,
                        this, null)
        addRequest(request)
    }

    override fun onErrorResponse(error: VolleyError) {
        WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, "GetVoiceMailAudioRequest url: " + mVoiceMail.remoteFilePath)
        WorldVoiceMail.appInstance().sendLogToServer("GetVoiceMailAudioRequest error: " + error.message.toString() + " - " + Log.getStackTraceString(error), "DEBUG")

        mListener.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
    }

    override fun onResponse(response: ByteArray?) {
        saveAudio(response)
    }

    private fun saveAudio(response: ByteArray?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null response skips the write but still reports Success.
                response?.let { byte ->
                    val file = File(mVoiceMail.filePath)
                    if (file.exists() == false) {
                        file.createNewFile();
                    }
                    // FileOutputStream truncates existing content, so a repeated download replaces
                    // the old audio instead of appending to it.
                    val outputStream = FileOutputStream(file)
                    outputStream.write(byte)
                    outputStream.close()
                }

                // This runs on an IO dispatcher thread rather than the main thread, so a listener
                // that touches the UI must switch threads itself.
                mListener.onRequestComplete(BaseRequest.RequestStatuses.Success, null)

            } catch (e: Exception) {
                e.printStackTrace()

                WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(e, "GetVoiceMailAudioRequest url: " + mVoiceMail.remoteFilePath)
                WorldVoiceMail.appInstance().sendLogToServer("Storage error: " + e.message.toString() + " - " + Log.getStackTraceString(e), "DEBUG")

                mListener.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
            }
        }
    }
}
