/*
 * Resumes a cancellable coroutine from a DJI completion callback, logs every result, and ignores
 * results that arrive once the continuation is no longer active.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SuspendedInvocationCallback<T : DJIError>(
    private val continuation: CancellableContinuation<Unit>
) : CommonCallbacks.CompletionCallback<T> {
    override fun onResult(e: T?) {
        // On success both logged fields print as null.
        Timber.d("invoke suspendedInvocation ${e?.errorCode} ${e?.description}")
        if (e != null) {
            // isActive is false after cancellation or an earlier resume, and skipping the resume
            // then avoids the IllegalStateException a second resume would throw.
            if (continuation.isActive)
                continuation.resumeWithException(
                    DJIErrorException(
                        e
                    )
                )
        } else if (continuation.isActive)
            continuation.resume(Unit)
    }
}
