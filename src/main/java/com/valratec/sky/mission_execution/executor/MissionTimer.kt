/*
 * Adds up a mission's playing time in totalTime and hands the total to missionTimerListener about
 * once a second. play launches a coroutine that calls count after each TICK; count adds the
 * milliseconds since countedUntil and moves countedUntil to now. stop cancels that coroutine and
 * counts the last partial span, so time spent paused is left out.
 */
package com.valratec.sky.mission_execution.executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts the time a mission plays, from totalTime on, and tells its listener once a second.
 */
class MissionTimer(private val coroutineScope: CoroutineScope) : Playable {

    var totalTime: Long = 0
    var missionTimerListener: MissionTimerListener? = null

    private var job: Job? = null
    private var countedUntil = 0L

    @Synchronized
    override fun play() {
        // A second play keeps the job that is already running.
        if (job != null) return
        countedUntil = System.currentTimeMillis()
        job = coroutineScope.launch {
            while (true) {
                delay(TICK)
                missionTimerListener?.onTimeUpdate(count())
            }
        }
    }

    override fun resume() = play()

    override fun pause(cause: Throwable?) = stop(cause)

    @Synchronized
    override fun stop(cause: Throwable?) {
        job?.cancel() ?: return
        job = null
        count()
    }

    override fun isPlaying(): Boolean = job != null

    @Synchronized
    private fun count(): Long {
        val now = System.currentTimeMillis()
        totalTime += now - countedUntil
        countedUntil = now
        return totalTime
    }

    companion object {
        private const val TICK = 1000L
    }
}
