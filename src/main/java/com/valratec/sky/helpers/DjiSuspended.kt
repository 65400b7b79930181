package com.valratec.sky.helpers

import com.valratec.sky.drone_control.dji_sdk_old.SuspendedInvocationCallback
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Calls an SDK method that reports through a completion callback and suspends until it does: it
 * returns on success and throws DJIErrorException on an error.
 */
suspend fun djiSuspended(func: (CommonCallbacks.CompletionCallback<DJIError>) -> Unit): Unit =
    suspendCancellableCoroutine { func(SuspendedInvocationCallback(it)) }
