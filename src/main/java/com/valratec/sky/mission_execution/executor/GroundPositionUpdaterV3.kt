package com.valratec.sky.mission_execution.executor

import android.os.Handler
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Play in thread (update values and callbacks)
 */
class GroundPositionUpdaterV3(
    var droneDelegate: DroneDelegate
) : Playable {

    private var stepsList: List<MyLatLng> = emptyList()
    private var currentStepIndex: Int = -1
    private var targetPoint: MyLatLng = MyLatLng()
    private var currentPosition: MyLatLng = MyLatLng()
    /**
     * -400 lies outside [-180, 180] and marks a direction not yet computed.
     */
    private var targetDirection: Float = -400.0f //target angle of drone according to North,
    private var speedMps: Float = DEFAULT_SPEED_MPS //speed in m/s (default 10kph)
    private var arrived: AtomicBoolean = AtomicBoolean(false)
    private var reachingPointListener: OnReachingPointListener? = null
    private var stepAngleDeviationCalculator: DroneAngleDeviationCalculator? = null

    interface OnReachingPointListener {
        fun droneReachedPoint(point: MyLatLng)
    }

    private var decelerationDistance = DEFAULT_DECELERATION_DISTANCE
    private var distance = 0.0 //variable to store distance in the current calculation cycle

    private val isPlaying = AtomicBoolean(false)

    /**
     * A Handler built without a Looper is bound to the creating thread's Looper. Delayed runnables
     * run on that thread.
     */
    private val handler = Handler()

    private val stopRunnable = Runnable {
        droneDelegate.updateSpeed(0f)
    }


    override fun play() {
        start()
    }

    override fun resume() {
        start()
    }

    override fun pause(cause: Throwable?) {
        stop()
    }

    override fun stop(cause: Throwable?) {
        stop()
    }

    override fun isPlaying() = isPlaying.get()

    private fun start() {
        Timber.d("start(), isPlaying=${isPlaying.get()}")
        // This only raises the flag; movement is driven by external calls to update().
        isPlaying.getAndSet(true)
    }

    private fun stop() {
        Timber.d("stop(), isPlaying=${isPlaying.get()}")
        // Zero speed is sent only when switching from playing to stopped.
        if (isPlaying.getAndSet(false)) {
            droneDelegate.updateSpeed(0f)
        }
    }

    /**
     * Set drone moving speed
     */
    fun setSpeedKph(speed: Float) {
        // Speed is capped at 15 m/s (54 kph). Step spacing and deceleration distance are both
        // derived from the capped value.
        speedMps = MathUtils.convertSpeedFromKphToMeterPerSecond(speed.toDouble()).toFloat()
        Timber.d("setSpeedKph(speed: $speed), speedMps=$speedMps")
        if (speedMps > 15.0f) {
            Timber.d("speedMps>15, set to 15f")
            speedMps = 15.0f
        }
        calculateDecelerationDistance()
    }

    private fun calculateDecelerationDistance() {
        // Deceleration distance is the distance covered in DEFAULT_DECELERATION_TIME at full
        // speed. At 10 kph (2.78 m/s) it is 5.56 m; at the 15 m/s cap it is 30 m.
        decelerationDistance = speedMps * DEFAULT_DECELERATION_TIME
        Timber.d("${Integer.toHexString(hashCode())} calculateDecelerationDistance() => speedMps=$speedMps, decelerationDistance=$decelerationDistance")
    }

    fun goToPoint(speedKph: Float, point: MyLatLng, reachingPointListener: OnReachingPointListener?) {
        Timber.d("goToPoint($point), reachingPointListener=$reachingPointListener")
        currentPosition = droneDelegate.getDroneLocation()
        // When a previous target is valid, the new line starts there instead of at the drone's
        // current location, so consecutive points form connected lines.
        goThroughLine(speedKph,
            LineSegment(if (targetPoint.isValid()) targetPoint else currentPosition, point), reachingPointListener
        )
    }

    /**
     * Update goToPoint
     */
    fun goThroughLine(speedKph: Float, line: LineSegment, reachingListener: OnReachingPointListener?) {
        Timber.d("goThroughLine($line), reachingListener=$reachingListener")
        setSpeedKph(speedKph)
        // toInt truncates the spacing. At 15 m/s the spacing is 10 * 15 / 2.77778 = 54.0, giving
        // 54 m.
        val stepDistance = calculateStepDistanceFromSpeed().toInt()
        Timber.d("stepDistance=$stepDistance")
        val steps = mutableListOf<MyLatLng>()
        val a = line.a
        val b = line.b
        val distance = MapUtils.distance(a, b)
        val heading = MapUtils.computeHeading(a, b)

        //calculate steps
        val segments = if (stepDistance > 0) distance.toInt() / stepDistance else 0
        Timber.d("distance=$distance, segmentsCount=$segments")
        if (segments == 0) {
            steps.add(b)
        } else if (segments == 1) {
            steps.add(b)
        } else if (segments > 1) {
            for (i in 1 until segments) {
                val step = MapUtils.computeOffset(a, i * stepDistance.toDouble(), heading)
                steps.add(step)
            }
            steps.add(b)
        }
        Timber.d("steps=$steps")

        this.stepsList = steps
        currentStepIndex = 0
        stepAngleDeviationCalculator = DroneAngleDeviationCalculator(MapUtils.computeHeading(a, b))
        targetPoint = b
        arrived.set(false)
        // The new listener takes effect immediately, so an early arrival still notifies it.
        reachingPointListener = reachingListener

        // Cancels a zero-speed command still pending from the previous arrival, so it cannot halt
        // the drone on the new line.
        handler.removeCallbacks(stopRunnable)
    }

    /**
     * calculate new distance between steps, scaled by the current speed
     */
    private fun calculateStepDistanceFromSpeed(): Double {
        // Spacing grows linearly with speed: 10 m at the default 2.78 m/s, 54 m at 15 m/s.
        val stepDistance = DEFAULT_STEP_DISTANCE.toDouble() * speedMps / DEFAULT_SPEED_MPS
        Timber.d("calculateStepDistanceFromSpeed()=$stepDistance")
        return stepDistance
    }

    /**
     * calculate drone location, change direction and speed and send it to drone in realtime
     * Implements step-by-step style of movement
     */
    fun update() {
        //update current position
        currentPosition = droneDelegate.getDroneLocation()

        //check if move is required
        if (!currentPosition.isValid()
            || !targetPoint.isValid()
            || arrived.get()
            || stepsList.isEmpty()
            || !isCurrentStepIndexValid()
        ) return

        // Order matters: updateSpeed can clear the steps on arrival, and updateCurrentStep then
        // finds no valid index and does nothing.
        updateDirection()

        updateSpeed()

        updateCurrentStep()

        //logging
        if (System.currentTimeMillis() - lastLog > LOG_TIME_INTERVAL) {
            Timber.d("currentPosition=$currentPosition, goToPoint=$targetPoint, distance=$distance, targetDirection=$targetDirection")
            lastLog = System.currentTimeMillis()
        }
    }

    private fun updateCurrentStep() {
        currentPosition = droneDelegate.getDroneLocation()
        if (!currentPosition.isValid()) {
            if (!isCurrentStepIndexValid()) return
        }

        if (isCurrentStepIndexValid()) { //move on to the next step when needed
            val step = stepsList[currentStepIndex]
            val stepAngle = MapUtils.computeHeading(currentPosition, step)
            val deviate =
                stepAngleDeviationCalculator != null && !stepAngleDeviationCalculator!!.isAngleValid(
                    stepAngle
                )
            // A step is also skipped when the calculator rejects the heading to it. The index
            // never passes the last step, so the final heading always aims at the line end.
            if (MapUtils.distance(
                    currentPosition,
                    step
                ) < STEP_ARRIVAL_THRESHOLD || deviate
            ) { //update step if we are close to the step or the angle to it is no longer valid
                if (currentStepIndex < stepsList.size - 1) {
                    currentStepIndex++
                }
            }
        }
    }

    private fun updateSpeed() {
        calculateDistance()
        val distance = this.distance
        if (distance > decelerationDistance) {
            droneDelegate.updateSpeed(speedMps)
        } else if (distance !in DISTANCE_THRESHOLD..decelerationDistance) {
            Timber.d("arrived point")
            // getAndSet fires the listener once per line. Afterwards, arrived makes update()
            // return early until the next goThroughLine.
            if (!arrived.getAndSet(true)) {
                updateListener()
            }
            // Zero speed is sent STOP_DELAY later unless a new goThroughLine cancels it first.
            handler.postDelayed(stopRunnable, STOP_DELAY)

            //clear step data
            synchronized(this) {
                currentStepIndex = -1
                stepsList = emptyList()
            }
        } else { //decrease speed
            val speed = calculateSpeedFromDistance(distance)
            Timber.d("distance=$distance ==> speed=$speed")
            droneDelegate.updateSpeed(speed)
        }
    }

    private fun updateDirection() {
        calculateTargetDirection()
        if (isValidDirection(targetDirection)) {
            droneDelegate.updateDirection(targetDirection)
        } else {
            Timber.e(SkyNonFatalException("target direction is not valid"))
        }
    }


    /**
     * Calculate speed [MIN_DECELERATION_SPEED-speedMps] from distance
     */
    private fun calculateSpeedFromDistance(distance: Double): Float {
        // Speed falls linearly with remaining distance. With 2.78 m/s and a 5.56 m deceleration
        // distance, 2.78 m left gives 1.39 m/s. It never drops below 0.8 m/s before arrival.
        var speed = distance.toFloat() / decelerationDistance.toFloat() * speedMps
        if (speed > speedMps) {
            speed = speedMps
        }
        if (speed < MIN_DECELERATION_SPEED) {
            speed = MIN_DECELERATION_SPEED
        }
        Timber.d("calculateSpeedFromDistance($distance): speed=$speed")
        return speed
    }

    private fun isCurrentStepIndexValid(): Boolean {
        synchronized(this) {
            return currentStepIndex in 0 until stepsList.size
        }
    }

    /**
     * Calculate (set) new value of target direction (heading)
     */
    private fun calculateTargetDirection() {
        if (isCurrentStepIndexValid()) {
            val step = stepsList[currentStepIndex]
            targetDirection = MapUtils.computeHeading(currentPosition, step).toFloat()
        }
    }

    /**
     * Calculate distance between current position and go-to point
     */
    private fun calculateDistance() {
        distance = MapUtils.distance(currentPosition, targetPoint)
    }

    private fun updateListener() {
        Timber.d("updateListener() $reachingPointListener")
        reachingPointListener?.apply {
            droneReachedPoint(targetPoint)
            reachingPointListener = null
        }
    }

    /**
     * Headings are accepted only within the range documented by DroneDelegate.updateDirection.
     */
    private fun isValidDirection(direction: Float) = direction >= -180.0f && direction <= 180.0f


    var lastLog: Long = System.currentTimeMillis()


    interface DroneDelegate {
        fun getDroneLocation(): MyLatLng

        /**
         * Update direction angle in real time
         * @param direction drone angle according to the north, range [-180, 180]
         */
        fun updateDirection(direction: Float)

        /**
         * Update speed in real time
         * @param speed speed is meters per second
         */
        fun updateSpeed(speed: Float)
    }


    companion object {
        private const val DEFAULT_STEP_DISTANCE = 10 //in meters
        private const val DEFAULT_DECELERATION_DISTANCE =
            4.0 //in meters; at which distance drone start to decrease it speed and stop
        private const val DEFAULT_DECELERATION_TIME = 2.0 //in seconds
        private const val MIN_DECELERATION_SPEED = 0.8f //minimal speed for deceleration
        private const val DEFAULT_SPEED_MPS = 2.77778f //default speed in m/s (10kph)
        private const val LOG_TIME_INTERVAL = 1000L
        private const val STOP_DELAY = 500L //delay in ms before stop the drone
        private const val STEP_ARRIVAL_THRESHOLD =
            2.0 //distance in meters from the step, where the step should be updated
        private const val DISTANCE_THRESHOLD = 1.0 //in meters
    }

}
