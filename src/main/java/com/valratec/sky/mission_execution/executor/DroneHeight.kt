/*
 * Mutable holder for a drone's altitude, plus ultrasonic height in meters and a dtm value that
 * stay null when absent.
 */
package com.valratec.sky.mission_execution.executor

data class DroneHeight(
        var altitude: Float = 0f,
        var ultrasonicHeightInMeters: Float? = null,
        var dtm: Float? = null)
