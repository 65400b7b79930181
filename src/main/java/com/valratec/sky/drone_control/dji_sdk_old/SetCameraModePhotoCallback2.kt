/*
 * Completion callback that finishes a Unit coroutine. It succeeds on a null error and throws
 * DJIErrorException in the caller otherwise.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SetCameraModePhotoCallback2<T : DJIError> (

    private val continuation: Continuation<Unit>,
) : CommonCallbacks.CompletionCallback<T> {
    override fun onResult(error: T?) {
        // The SDK reports success by passing null, so null is the only case that resumes normally.
        if (error == null) {
            continuation.resume(Unit)
        } else {
            continuation.resumeWithException(DJIErrorException(error))
        }
    }
}
