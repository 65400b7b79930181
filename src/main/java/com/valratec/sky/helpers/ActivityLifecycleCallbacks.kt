package com.valratec.sky.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valratec.sky.ui.base.BaseActivity

/**
 * Keeps the activity that was started last, or null while no activity of the app is started (the
 * app is in the background).
 */
class ActivityLifecycleCallbacks private constructor() : Application.ActivityLifecycleCallbacks {

    var lastStartedActivity: Activity? = null
        private set

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        lastStartedActivity = activity
    }

    // The next activity starts before the previous one stops, so only the last started one clears it.
    override fun onActivityStopped(activity: Activity) {
        if (lastStartedActivity === activity) lastStartedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        val instance = ActivityLifecycleCallbacks()
    }
}

/** Runs block on the activity in the foreground; does nothing while the app is in the background. */
fun runOnCurrentActivity(block: (BaseActivity) -> Unit) {
    (ActivityLifecycleCallbacks.instance.lastStartedActivity as? BaseActivity)?.let(block)
}
