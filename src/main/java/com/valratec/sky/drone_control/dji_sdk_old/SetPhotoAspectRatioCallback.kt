/*
 * Turns the DJI completion callback for setting the photo aspect ratio into a coroutine resume, so
 * suspended callers get success or an exception.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetPhotoAspectRatioCallback<T : DJIError>(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<T> {
    /**
     * Null signals success; any DJIError, including subtypes allowed by T, is wrapped in
     * DJIErrorException and rethrown.
     */
    override fun onResult(e: T?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
