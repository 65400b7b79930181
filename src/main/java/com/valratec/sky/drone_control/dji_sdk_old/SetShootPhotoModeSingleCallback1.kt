/*
 * Makes the single shoot-photo-mode setter's completion resume a waiting coroutine: success
 * returns Unit, and a reported DJIError becomes an exception.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class SetShootPhotoModeSingleCallback1(
    private val continuation: Continuation<Unit>
) : CommonCallbacks.CompletionCallback<DJIError> {
    /**
     * Should run once per continuation, because a second resume of the same Kotlin continuation
     * throws IllegalStateException.
     */
    override fun onResult(e: DJIError?) {
        if (e == null) continuation.resume(Unit)
        else continuation.resumeWithException(DJIErrorException(e))
    }
}
