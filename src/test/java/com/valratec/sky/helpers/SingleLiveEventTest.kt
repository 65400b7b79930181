/*
 * Checks that SingleLiveEvent hands each value to one observer. A value set before anyone observes
 * goes to the first observer, and a value set later reaches that observer but not the second.
 */
package com.valratec.sky.helpers

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleLiveEventTest {

    /**
     * A lifecycle held at RESUMED keeps observers active, so delivery happens as soon as observe
     * or a value assignment is called.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun eachValueIsDeliveredOnceAndNotToLaterObservers() {
        val event = SingleLiveEvent<String>()
        val first = mutableListOf<String>()
        val later = mutableListOf<String>()
        // Set while no observer exists, so the first observe must pick up this pending value.
        event.value = "a"
        event.observe(owner) { first.add(it) }
        event.observe(owner) { later.add(it) }
        event.value = "b"
        assertEquals(listOf("a", "b"), first)
        assertEquals(emptyList<String>(), later)
    }
}
