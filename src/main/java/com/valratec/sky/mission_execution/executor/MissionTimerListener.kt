package com.valratec.sky.mission_execution.executor

interface MissionTimerListener {
    /**
     * The mission's flight time so far, in milliseconds.
     */
    fun onTimeUpdate(millis: Long)
}
