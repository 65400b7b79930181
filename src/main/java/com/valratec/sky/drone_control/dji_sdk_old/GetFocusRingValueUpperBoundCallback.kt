/*
 * Turns the SDK's reply for the focus ring upper bound into a coroutine resumption. Successful
 * values are also logged through Timber.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

class GetFocusRingValueUpperBoundCallback(
    private val continuation: Continuation<Int>,
) : CommonCallbacks.CompletionCallbackWith<Int> {
    override fun onFailure(djiError: DJIError) {
        // The SDK error is wrapped in DJIErrorException, so the awaiting coroutine throws it.
        continuation.resumeWithException(DJIErrorException(djiError))
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun onSuccess(integer: Int) {
        // The value is handed to the coroutine before the debug line is logged, and the log line
        // does not change the result.
        continuation.resume(integer)
        Timber.d("getFocusRingValueUpperBound() = $integer")
    }
}
