/*
 * Bridges a DJIError-typed completion callback to a coroutine, resuming the caller when the
 * interval shoot-photo-mode setting call reports back.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetShootPhotoModeIntervalCallback1(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<DJIError> {
    /**
     * A null error resumes with Unit; a non-null one fails the continuation, wrapped in
     * DJIErrorException.
     */
    override fun onResult(e: DJIError?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
