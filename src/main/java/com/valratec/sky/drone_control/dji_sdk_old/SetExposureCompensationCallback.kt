/*
 * Adapts an SDK completion callback to a Unit coroutine. A null error resumes normally, and any
 * error is rethrown as DJIErrorException.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The generic bound lets this callback accept any DJIError subtype as its error type.
 */
internal class SetExposureCompensationCallback<T : DJIError>(
    private val continuation: Continuation<Unit>,
) : CommonCallbacks.CompletionCallback<T> {
    override fun onResult(error: T?) {
        if (error == null) {
            continuation.resume(Unit)
        } else {
            continuation.resumeWithException(DJIErrorException(error))
        }
    }
}
