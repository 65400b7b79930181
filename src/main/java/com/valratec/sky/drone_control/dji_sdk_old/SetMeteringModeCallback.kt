/*
 * Connects a DJI metering-mode completion callback to a suspended coroutine, resuming it on
 * success or failing it with the reported error.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetMeteringModeCallback<T : DJIError>(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<T> {
    /**
     * Null means success; a non-null error is rethrown, wrapped in DJIErrorException, at the
     * caller's suspension point.
     */
    override fun onResult(e: T?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
