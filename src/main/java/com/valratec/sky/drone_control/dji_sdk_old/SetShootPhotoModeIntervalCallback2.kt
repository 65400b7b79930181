/*
 * Bridges a DJIError-typed completion callback to a coroutine for interval shoot-photo-mode
 * setting, resuming on success or throwing on error.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetShootPhotoModeIntervalCallback2(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<DJIError> {
    /**
     * Null means the camera accepted the setting; any error is wrapped in DJIErrorException and
     * thrown to the waiting coroutine.
     */
    override fun onResult(e: DJIError?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
