/*
 * Receives the drone's connection state from DroneManager on registration and on each change.
 */
package com.valratec.sky.drone_control

interface DroneConnectionListener {
    fun onDroneConnectionChanged(isConnected: Boolean)
}
