/*
 * Drives a drone toward a target point by sending heading and speed separately through a
 * DroneDelegate on every update() call, slowing linearly inside a deceleration distance. goToPoint
 * sets the target, clears the arrived flag, attaches the listener at once and cancels any pending
 * stop. Each update() reads the location and, while not arrived and both points are valid, sends
 * heading and speed. Once the distance drops below 1, it marks the point arrived, notifies the
 * listener once and posts a zero-speed command after 500 ms. The playback methods only flip
 * isPlaying, and stop sends zero speed only if the updater was playing.
 */
package com.valratec.sky.mission_execution.executor

import android.os.Handler
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class GroundPositionUpdaterV2() : Playable {

    private var reachingPointListener: OnReachingPointListener? = null
    lateinit var droneDelegate: DroneDelegate
    private var speedMps = 0f
    private var stopAtPoint: Boolean = true
    private var targetPoint = MyLatLng()
    private var currentPosition = MyLatLng()
    private var targetDirection = -400f
    private var distance: Double = 0.0
    /** distance from the target point at which the drone starts slowing down */
    private var decelerationDistance: Double = DEFAULT_DECELERATION_DISTANCE


    /**
     * Gates update(): once set, no further commands go out until goToPoint clears it. getAndSet
     * makes the arrival notice fire once.
     */
    private var arrived: AtomicBoolean = AtomicBoolean(false)

    private val isPlaying = AtomicBoolean(false)
    private val handler = Handler()
    /**
     * Posted after arrival. goToPoint removes it so a pending stop cannot halt the next leg.
     */
    private val stopRunnable = Runnable {
        droneDelegate.updateSpeed(0f)
    }

    constructor(droneDelegate: DroneDelegate) : this() {
        this.droneDelegate = droneDelegate
    }

    override fun play() {
        start()
    }

    override fun resume() {
        start()
    }

    override fun pause(throwable: Throwable?) {
        stop()
    }

    override fun stop(throwable: Throwable?) {
        stop()
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }

    private fun start() {
        Timber.d("start(), isPlaying=${isPlaying.get()}")
        isPlaying.getAndSet(true)
    }

    private fun stop() {
        Timber.d("stop(), isPlaying=${isPlaying.get()}")
        if (isPlaying.getAndSet(false)) {
            droneDelegate.updateSpeed(0f)
        }
    }

    fun setSpeedKph(speed: Float) {
        Timber.d("setSpeedKph(speed: $speed)")
        speedMps = MathUtils.convertSpeedFromKphToMeterPerSecond(speed.toDouble()).toFloat()
        calculateDecelerationDistance()
    }

    private fun calculateDecelerationDistance() {
        // Covers 1.5 s of travel at cruise speed. If the conversion yields 5 m/s, slowing starts
        // 7.5 from the target. Before setSpeedKph is called, the default of 4.0 applies.
        decelerationDistance = speedMps * 1.5
        Timber.d("${Integer.toHexString(hashCode())} calculateDecelerationDistance() => speedMps=$speedMps, decelerationDistance=$decelerationDistance")
    }

    fun goToPoint(point: MyLatLng, reachingPointListener: OnReachingPointListener?) {
        Timber.d("goToPoint($point), reachingPointListener=$reachingPointListener")
        currentPosition = droneDelegate.droneLocation
        targetPoint = point
        arrived.set(false)
        this.stopAtPoint = true
        this.reachingPointListener = reachingPointListener
        handler.removeCallbacks(stopRunnable)
    }

    /**
     * Throttles the status log to about once per second.
     */
    var lastLog = System.currentTimeMillis()
    fun update() {
        currentPosition = droneDelegate.droneLocation
        if (currentPosition.isValid() && targetPoint.isValid() && !arrived.get()) {
            updateDirection()
            updateSpeed()
            if (System.currentTimeMillis() - lastLog > 1000L) {
                Timber.d("currentPosition=$currentPosition, goToPoint=$targetPoint, distance=$distance, targetDirection=$targetDirection")
                lastLog = System.currentTimeMillis()
            }
        }
    }

    private fun updateSpeed() {
        calculateDistance()

        // Three bands: beyond the deceleration distance the drone gets full speed, from 1 up to it
        // the speed is scaled down, and below 1 it has arrived. When decelerationDistance is under
        // 1, the middle band is empty.
        when {
            distance > decelerationDistance -> droneDelegate.updateSpeed(speedMps)
            distance in DISTANCE_THRESHOLD..decelerationDistance -> {
                val speed = calculateSpeedFromDistance(distance)
                Timber.d("distance=$distance ==> speed=$speed")
                droneDelegate.updateSpeed(speed)
            }
            else -> {
                Timber.d("arrived point")

                if(!arrived.getAndSet(true)) {
                    updateListener()
                }
                // Reached only on the update that first sets arrived, since later updates skip
                // this method.
                handler.postDelayed(stopRunnable, 500)
            }
        }
    }

    private fun updateDirection() {
        calculateTargetDirection()
        if (!isValidDirection(targetDirection)) {
            Timber.e(SkyNonFatalException("target direction is not valid"))
            return
        }

        droneDelegate.updateDirection(targetDirection)
    }

    private fun calculateSpeedFromDistance(distance: Double): Float {
        // Speed scales with remaining distance. With decelerationDistance 7.5 and speedMps 5,
        // distance 3 gives 2.0, and distance 1.5 gives 1.0, which is raised to 1.2. The floor is
        // applied last, so it wins even when speedMps is below 1.2.
        var speed = distance.toFloat()/decelerationDistance.toFloat() * speedMps
        if(speed > speedMps) speed = speedMps
        if(speed < MIN_DECELERATION_SPEED) speed = MIN_DECELERATION_SPEED

        Timber.d("calculateSpeedFromDistance($distance): speed=$speed")
        return speed
    }

    private fun calculateTargetDirection() {
        targetDirection = MapUtils.computeHeading(currentPosition, targetPoint).toFloat()
    }

    private fun calculateDistance() {
        distance = MapUtils.distance(currentPosition, targetPoint)
    }

    private fun updateListener() {
        Timber.d("updateListener() $reachingPointListener")
        // Cleared after firing, so a listener hears at most one arrival.
        reachingPointListener?.let {
            reachingPointListener?.droneReachedPoint(targetPoint)
            reachingPointListener = null
        }
    }

    interface OnReachingPointListener {
        fun droneReachedPoint(point: MyLatLng)
    }

    private fun isValidDirection(direction: Float) = direction >= -180 && direction <= 180

    interface DroneDelegate {
        fun updateDirection(direction: Float)
        fun updateSpeed(speed: Float)
        val droneLocation: MyLatLng
    }

    companion object {
        private const val DEFAULT_DECELERATION_DISTANCE = 4.0
        /** a distance to the target point below this counts as arrived */
        private const val DISTANCE_THRESHOLD = 1.0
        /**
         * Lowest speed sent while decelerating, in the same units as speedMps.
         */
        private const val MIN_DECELERATION_SPEED = 1.2F
    }
}//GroundPositionUpdaterV2
