// Stand-in for Firebase Crashlytics (stubs/, see README): the served one runs only in a FirebaseApp
// that the merged manifest's component registrars and the google-services values set up, and
// reports to Google's servers. Here its logs, non-fatal exceptions and user id go to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "user id: " + identifier);
    }
}
