/*
 * Starts a RegisterDetectingContactChangeTask each time the service is created, started or given
 * queued work, and cancels the latest one when the service is destroyed. Callers queue work
 * through enqueueWork, which hands the intent to JobIntentService under JOB_ID, and
 * JobIntentService then calls onHandleWork on a background thread.
 */
package com.dalvidex.droidvoicemail.jobServices

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.dalvidex.droidvoicemail.asynTask.RegisterDetectingContactChangeTask

/**
 * Each lifecycle entry point executes a fresh task object, since a task accepts only one
 * execute call.
 */
class CheckContactChange : JobIntentService() {
    /**
     * Holds only the most recently started task; each entry point overwrites it, so onDestroy
     * cancels just that one.
     */
    private var mDetectContactChange: RegisterDetectingContactChangeTask? =
        null

    override fun onCreate() {
        super.onCreate()
        mDetectContactChange =
            RegisterDetectingContactChangeTask()
        mDetectContactChange!!.execute()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mDetectContactChange = RegisterDetectingContactChangeTask()
        mDetectContactChange?.execute()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleWork(intent: Intent) {
        mDetectContactChange = RegisterDetectingContactChangeTask()
        mDetectContactChange?.execute()
    }



    override fun onDestroy() {
        super.onDestroy()
        mDetectContactChange?.cancel(true)
    }

    companion object {
        const val JOB_ID = 1000

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, CheckContactChange::class.java, JOB_ID, work)
        }
    }
}
