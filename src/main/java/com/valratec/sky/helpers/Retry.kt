package com.valratec.sky.helpers

import kotlinx.coroutines.delay
import timber.log.Timber

/** retryPolicy2 with the defaults: 3 attempts, 1 s apart. */
suspend fun <T> retry(times: Int = 3, retryDelay: Long = 1000L, block: suspend () -> T): T =
    retryPolicy2(times, 0L, retryDelay, block)

/**
 * Waits initialDelay ms, then runs block up to times attempts, retryDelay ms apart, and returns
 * the first result. A failed attempt is logged; the exception of the last attempt is thrown.
 */
suspend fun <T> retryPolicy2(times: Int, initialDelay: Long, retryDelay: Long, block: suspend () -> T): T {
    delay(initialDelay)
    repeat(times - 1) { attempt ->
        try {
            return block()
        } catch (e: Exception) {
            Timber.w(e, "attempt ${attempt + 1} of $times failed")
        }
        delay(retryDelay)
    }
    return block()
}
