/*
 * Lets a coroutine suspend until the DJI shooting time interval setter reports back, then resumes
 * it or throws the error.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetShootingTimeIntervalCallback<T : DJIError>(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<T> {
    /**
     * Null signals success; a DJIError of type T is wrapped in DJIErrorException and passed to the
     * continuation as a failure.
     */
    override fun onResult(e: T?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
