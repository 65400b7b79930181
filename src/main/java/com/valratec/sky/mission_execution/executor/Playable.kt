package com.valratec.sky.mission_execution.executor

/**
 * A part of a mission's flight that follows the executor's play, pause, resume and stop.
 */
interface Playable {
    fun play()
    fun resume()
    fun pause(cause: Throwable?)
    fun stop(cause: Throwable? = null)
    fun isPlaying(): Boolean
}
