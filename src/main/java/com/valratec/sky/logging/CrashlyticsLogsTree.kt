/*
 * Routes Timber records by priority: DEBUG and INFO messages go to cwDebug and cwInfo without tag
 * or throwable, while WARN, ERROR and ASSERT go to Crashlytics as a "tag: message" log line plus
 * any recorded exception.
 */
package com.valratec.sky.logging

import android.util.Log
import com.valratec.sky.services.cwDebug
import com.valratec.sky.services.cwInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsLogsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // VERBOSE and any other priority match no branch and are dropped.
        when (priority) {
            Log.DEBUG -> {
                cwDebug(message)
            }
            Log.INFO -> {
                cwInfo(message)
            }
            Log.WARN, Log.ERROR, Log.ASSERT-> {
                FirebaseCrashlytics.getInstance().log(String.format("%s: %s", tag, message))
                if (t != null) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }
    }
}
