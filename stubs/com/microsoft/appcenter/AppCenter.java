// Stand-in for AppCenter (stubs/, see README): the served SDK sends its analytics and crash logs to
// its own servers once its batch timer fires. Here start and the user id are only written to logcat.
package com.microsoft.appcenter;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;

public final class AppCenter {
    private static final String TAG = "AppCenter";

    public static void start(Application application, String appSecret, Class<?>... services) {
        Log.i(TAG, "started " + Arrays.toString(services));
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id: " + userId);
    }
}
