/*
 * Steers a drone toward one target point at a time by pushing heading and ground speed through a
 * DroneDelegate on each update() call, and reports arrival to a one-shot listener. goToPoint
 * records the start point, the target and the leg length, then computes a heading. Each update()
 * then re-aims and sends speed until the drone is past halfway and is either within 2 of the
 * target or has covered the whole leg; at that point it sends zero speed and fires the listener.
 * The playback methods only flip the isPlaying flag, and update() itself does not read it.
 */
package com.valratec.sky.mission_execution.executor

import android.os.Handler
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class GroundPositionUpdater() : Playable {

    private var reachingPointListener: OnReachingPointListener? = null
    lateinit var droneDelegate: DroneDelegate
    private var speedMps = 0f
    private var targetPoint = MyLatLng()
    private var curPosition = MyLatLng()
    private var fromPosition = MyLatLng()
    private var distance = 1000.0
    /**
     * Stays at MAX_VALUE until goToPoint measures a leg, so passedTargetPoint cannot fire before
     * then.
     */
    private var legLength = Double.MAX_VALUE
    /**
     * -400 lies outside -180..180, so isValidDirection treats it as "no heading yet".
     */
    private var targetDirection = -400f

    private val isPlaying = AtomicBoolean(false)
    private val handler = Handler()

    constructor(droneDelegate: DroneDelegate) : this() {
        this.droneDelegate = droneDelegate
    }

    /**
     * Replaces the target and start points and zeroes speed, so the previous leg's values are not
     * reused.
     */
    override fun play() {
        targetPoint = MyLatLng()
        fromPosition = MyLatLng()
        speedMps = 0f
        startGroundPositionTimer()
    }

    override fun resume() {
        startGroundPositionTimer()
    }

    override fun pause(throwable: Throwable?) {
        killGroundPositionTimer()
    }

    override fun stop(throwable: Throwable?) {
        killGroundPositionTimer()
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }

    private fun startGroundPositionTimer() {
        Timber.d("startGroundPositionTimer(), isPlaying=${isPlaying.get()}")
        isPlaying.getAndSet(true)
    }

    private fun killGroundPositionTimer() {
        Timber.d("killGroundPositionTimer(), isPlaying=${isPlaying.get()}")
        // Only the first stop after playing, once a heading is known, sends zero speed. The last
        // heading is kept.
        if (isPlaying.getAndSet(false) && isValidDirection(targetDirection)) {
            droneDelegate.updateDirectionAndGroundSpeed(targetDirection, 0f)
        }
    }

    fun setSpeedKph(speed: Float) {
        speedMps = MathUtils.convertSpeedFromKphToMeterPerSecond(speed.toDouble()).toFloat()
    }

    fun goToPoint(point: MyLatLng, reachingPointListener: OnReachingPointListener?) {
        Timber.d("goToPoint($point), reachingPointListener=$reachingPointListener")
        curPosition = droneDelegate.droneLocation
        targetPoint = point
        fromPosition = MyLatLng(curPosition)
        legLength = MapUtils.distance(fromPosition, targetPoint)

        calculateTargetDirection()
        // The listener is attached 500 ms later, so an arrival found within that half second is
        // not reported to it, and any earlier listener stays attached until then.
        handler.postDelayed(
            {
                this.reachingPointListener = reachingPointListener
            },
            500
        )
    }

    fun update() {
        // Until a heading exists, update only tries to compute one and sends no command.
        if (!isValidDirection(targetDirection)) {
            calculateTargetDirection()
            return
        }

        // If any of the three points fails isValid(), update just refreshes the current position
        // and waits.
        if (!areAllPointsValid()) {
            curPosition = droneDelegate.droneLocation
            return
        }

        calculateDistance()
        if (arrivedToPoint()) {
            droneDelegate.updateDirectionAndGroundSpeed(targetDirection, 0f)
            updateListener()
            distance = 10000.0
        } else {
            calculateTargetDirection()
            droneDelegate.updateDirectionAndGroundSpeed(targetDirection, speedMps)
        }
    }

    private fun calculateTargetDirection() {
        curPosition = droneDelegate.droneLocation
        // With an invalid target the previous heading is kept.
        if(targetPoint.isValid()){
            targetDirection = MapUtils.computeHeading(curPosition, targetPoint).toFloat()
        }
    }

    private fun calculateDistance() {
        distance = MapUtils.distance(curPosition, targetPoint)
    }

    private fun updateListener() {
        Timber.d("updateListener() $reachingPointListener")
        // The listener is cleared after firing, so each goToPoint is reported at most once.
        reachingPointListener?.let {
            reachingPointListener?.droneReachedPoint(targetPoint)
            reachingPointListener = null
        }
    }

    private fun areAllPointsValid(): Boolean {
        val res = curPosition.isValid() && targetPoint.isValid() && fromPosition.isValid()
        Timber.d("areAllPointsValid()= $res")
        return res
    }

    /**
     * The halfway gate stops a short leg from counting as arrived at its start. For a 1.5 leg the
     * drone begins within 2 of the target, but arrival waits until it has moved more than 0.75.
     * Overshooting the leg also counts: 101 from the start on a 100 leg.
     */
    private fun arrivedToPoint(): Boolean =
        if(!passedHalfWay()) false
        else distance < DISTANCE_THRESHOLD || passedTargetPoint()

    private fun passedTargetPoint(): Boolean =
        MapUtils.distance(fromPosition, curPosition) >= legLength

    private fun passedHalfWay(): Boolean = MapUtils.distance(fromPosition, curPosition) > MapUtils.distance(fromPosition, targetPoint)/2

    interface OnReachingPointListener {
        fun droneReachedPoint(point: MyLatLng)
    }

    /**
     * Both ends are inclusive, which excludes the -400 sentinel.
     */
    private fun isValidDirection(direction: Float) = direction >= -180 && direction <= 180

    interface DroneDelegate {
        fun updateDirectionAndGroundSpeed(direction: Float, speed: Float)
        val droneLocation: MyLatLng
    }

    /**
     * Lets update() be scheduled on a java.util.Timer.
     */
    inner class UpdateTask : TimerTask() {
        override fun run() {
            update()
        }
    }

    companion object {
        private const val ONE_SECOND = 1000L
        private const val UPDATES_PER_SECOND = 10L
        /**
         * Compared with MapUtils.distance results, in its units.
         */
        private const val DISTANCE_THRESHOLD = 2F
    }
}//GroundPositionUpdater
