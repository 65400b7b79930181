/*
 * Bridges the DJIError-typed completion of a single shoot-photo-mode setting to a coroutine,
 * resuming or failing the waiting caller.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetShootPhotoModeSingleCallback2(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<DJIError> {
    /**
     * A null result means success; otherwise the error reaches the caller as a DJIErrorException
     * thrown from the suspension point.
     */
    override fun onResult(e: DJIError?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
