/*
 * Runs retry and retryPolicy2 inside runTest, where delays skip ahead on a virtual clock and
 * currentTime is the total delay waited, so each test pins both the number of attempts and the
 * waits between them.
 */
package com.valratec.sky.helpers

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric: runTest looks up Dispatchers.Main, which needs Android's classes.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class RetryTest {

    @Test
    fun retryReturnsTheFirstSuccessAfterOneSecondBetweenAttempts() = runTest {
        var calls = 0
        // Two failures then success: 3 calls with two waits, and 2000 ms of virtual time means
        // 1000 ms per wait.
        val result = retry { if (++calls < 3) error("fail $calls") else "done" }
        assertEquals("done", result)
        assertEquals(3, calls)
        assertEquals(2000L, currentTime)
    }

    @Test
    fun retryPolicy2WaitsFirstAndThrowsTheLastAttemptsException() = runTest {
        var calls = 0
        // All three attempts fail: 500 ms before the first plus 2000 ms before each of the other
        // two gives 4500 ms, and the third failure's exception is the one that surfaces.
        val e = runCatching { retryPolicy2(3, 500L, 2000L) { error("fail ${++calls}") } }.exceptionOrNull()
        assertEquals("fail 3", e?.message)
        assertEquals(3, calls)
        assertEquals(500L + 2 * 2000L, currentTime)
    }
}
