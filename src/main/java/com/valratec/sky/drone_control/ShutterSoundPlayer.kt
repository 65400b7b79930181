/*
 * Single-method contract for playing a shutter sound on demand.
 */
package com.valratec.sky.drone_control

interface ShutterSoundPlayer {
    fun play()
}
