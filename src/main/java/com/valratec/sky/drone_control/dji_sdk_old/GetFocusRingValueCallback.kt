/*
 * Bridges an SDK callback that yields an Int focus ring value to a suspended coroutine. It resumes
 * the coroutine with the value on success, or with an exception on failure.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetFocusRingValueCallback(
    private val continuation: Continuation<Int>,
) : CommonCallbacks.CompletionCallbackWith<Int> {
    override fun onFailure(error: DJIError) {
        // The coroutine throws this DJIErrorException, which wraps the SDK error, at its
        // suspension point.
        continuation.resumeWithException(DJIErrorException(error))
    }

    override fun onSuccess(value: Int) {
        // The Int is passed through as received, with no range check.
        continuation.resume(value)
    }
}
