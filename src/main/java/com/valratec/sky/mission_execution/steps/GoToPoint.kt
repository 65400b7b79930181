/*
 * Flies the drone horizontally to one target as a mission step. On execution it picks a start
 * delay from the drone's current distance to the target. Then, on the main thread, it sets the
 * updater's speed and either follows the given line segment or heads straight for the point. It
 * reports success when the updater says the point is reached.
 */
package com.valratec.sky.mission_execution.steps

import android.os.Handler
import android.os.Looper

import com.valratec.sky.algorithms.distance
import com.valratec.sky.mission_execution.executor.GroundPositionUpdaterV3
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng

import timber.log.Timber

open class GoToPoint(
    var groundPositionUpdater: GroundPositionUpdaterV3,
    var myLatLng: MyLatLng,
    var speedKph: Float,
    var line: LineSegment? = null
) : MissionStep() {

    val handler = Handler(Looper.getMainLooper())
    override fun onExecuting() {
        Timber.d("execute()")
        // wait a second before moving when the drone is already close to the target
        val delay = if (distance(groundPositionUpdater.droneDelegate.getDroneLocation(), myLatLng) < 2.0) {
            1000L
        } else {
            0L
        }

        val reachingListener = object : GroundPositionUpdaterV3.OnReachingPointListener {
            override fun droneReachedPoint(point: MyLatLng) {
                Timber.d("droneReachedPoint($point)")

                executionListener?.onMissionExecutedSuccessfully()
            }
        }

        // The local copy lets the null check smart-cast, and it fixes the value that the delayed
        // block will use.
        val line = line
        handler.postDelayed({
            groundPositionUpdater.setSpeedKph(speedKph)
            if (line != null) {
                groundPositionUpdater.goThroughLine(speedKph, line, reachingListener)
            } else {
                groundPositionUpdater.goToPoint(speedKph, myLatLng, reachingListener)
            }
        }, delay)

    }
}
