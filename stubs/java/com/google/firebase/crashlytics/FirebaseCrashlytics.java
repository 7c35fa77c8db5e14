/*
 * Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which reports to Google's
 * servers and so cannot run here: what the app records goes to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded", throwable);
    }
}
