/*
 * Drives the drone toward a target height by repeatedly reading a height sample through
 * sdkDelegate and sending back a vertical speed. goToHeight sets the target and an optional
 * listener, and an outside caller must then invoke update periodically. Each update picks a height
 * source, measures the rounded distance to the target and sends a clamped speed proportional to
 * that distance. When the distance first falls to AT_HEIGHT_THRESHOLD or below, a zero speed is
 * sent and the listener fires once. pause and stop send zero speed, and stop also clears the
 * target so update does nothing until goToHeight is called again.
 */
package com.valratec.sky.mission_execution.executor

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

/**
 * Adjusts the vertical speed of the drone through [sdkDelegate] until it reaches the requested height.
 * The current height is taken from ultrasonic, dtm or altitude data.
 **/
class HeightUpdaterV2() : Playable {

    /**
     * When the no-argument constructor is used, this must be assigned before update, pause or stop
     * run, because reading an unassigned lateinit property throws.
     */
    lateinit var sdkDelegate: SdkDelegate

    constructor(sdkDelegate: SdkDelegate) : this() {
        this.sdkDelegate = sdkDelegate
    }

    companion object {
        /**
         * This is the distance in meters at or below which the target counts as reached. It is
         * compared with a value rounded to two decimals, so a distance of 0.104 m rounds to 0.10
         * and counts as reached.
         */
        const val AT_HEIGHT_THRESHOLD: Float = 0.1f
        private const val UP_MIN_SPEED = 0.1f
        private const val UP_MAX_SPEED = 2f
        private const val DOWN_MIN_SPEED = 0.1f
        private const val DOWN_MAX_SPEED = 1.5f

        /**
         * Targets between these bounds, inclusive, are measured only from ultrasonic readings.
         */
        private const val MIN_HEIGHT_FOR_ULTRASONIC = 1f
        private const val MAX_HEIGHT_FOR_ULTRASONIC = 5f
        /**
         * For targets outside the ultrasonic range, an ultrasonic reading above this value is
         * ignored.
         */
        private const val MAX_HEIGHT_TO_TAKE_FROM_ULTRASONIC = MAX_HEIGHT_FOR_ULTRASONIC + 2.0f
        /**
         * This is used when the target is in the ultrasonic range but neither the current sample
         * nor the previous one has an ultrasonic value. It lies above every such target, so the
         * computed speed is always downward.
         */
        private const val ARBITRARY_ULTRASONIC_HEIGHT = 6f

        private const val INTERVAL = 100L

    }

    /**
     * A negative value means there is no target, and update returns at once.
     */
    private var heightToFly: Float = -1f
    private var currentHeight = -1f
    private var reachingHeightListener: UpdateReachingHeightListener? = null
    /**
     * This is set when the threshold is first met. While it is true, update keeps sending
     * corrective speeds instead of re-entering the reached branch, until goToHeight clears it.
     */
    private var reachedHeight = false
    private var droneHeight = DroneHeight(0f, 0f)

    private val isPlaying: AtomicBoolean = AtomicBoolean(false)

    /**
     * Holds the time of the last throttled movement log.
     */
    var lastLog:Long = System.currentTimeMillis()

    interface UpdateReachingHeightListener {
        fun onReachedHeight(heightInMeters: Float)
    }

    interface SdkDelegate {
        fun getDroneHeight(): DroneHeight
        fun updateVerticalSpeed(verticalSpeedInMetersPerSecond: Float)
    }

    /**
     * extender must have an active worker thread which periodically calls
     * [update]
     */
    override fun play() {
        start()
    }

    override fun resume() {
        start()
    }

    /**
     * Unlike stop, this keeps heightToFly and reachedHeight.
     */
    override fun pause(cause:Throwable?) {
        stop()
        sdkDelegate.updateVerticalSpeed(0f)
    }

    override fun stop(cause:Throwable?) {
        stop()
        sdkDelegate.updateVerticalSpeed(0f)
        heightToFly = -1f
        currentHeight = -1f
    }


    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }

    /**
     * Only stores the target, so no speed is sent until the next update. Resetting reachedHeight
     * makes the next arrival send zero speed and notify this listener, which replaces any earlier
     * listener that was not yet notified.
     */
    fun goToHeight(heightInMeters: Float, reachedListener: UpdateReachingHeightListener?) {
        Timber.d("goToHeight(%s)", heightInMeters)
        heightToFly = heightInMeters
        reachedHeight = false
        reachingHeightListener = reachedListener
    }

    private fun start() {
        isPlaying.set(true)
        isPlaying.getAndSet(true)
    }

    private fun stop() {
        isPlaying.getAndSet(false)
    }

    /**
     * update height speed using the current [DroneHeight] by [SdkDelegate]
     * according to the required height
     */
    fun update() {

        if (heightToFly < 0) {
            return
        }

        // The previous sample is kept before it is replaced so that getAccurateCurrentHeight can
        // fall back to its ultrasonic value.
        val oldDroneHeight = droneHeight
        droneHeight = sdkDelegate.getDroneHeight()
        val accurateCurrentHeight = getAccurateCurrentHeight(oldDroneHeight)

        // A negative height, such as a negative altitude, skips this tick without sending any
        // speed.
        if (accurateCurrentHeight < 0) {
            return
        }

        val heightVariation = getHeightVariation(heightToFly, accurateCurrentHeight)
        val isTimeToStopFlying = heightVariation <= AT_HEIGHT_THRESHOLD
        // Example: with target 10 and current 10.05 the variation is 0.05, so on first arrival
        // zero speed is sent and the listener fires. After that, reachedHeight routes every tick
        // to this branch, where the smallest speed sent is 0.1 m/s.
        if (!isTimeToStopFlying || reachedHeight) {
            val speed = calculateSpeedNeeded(accurateCurrentHeight, heightToFly)
            sdkDelegate.updateVerticalSpeed(speed)
            // Limits this log to at most once per second.
            if (System.currentTimeMillis() - lastLog > 1000L)
            {
                Timber.d("update(currentHeight:" + accurateCurrentHeight+",heightToFly:"+heightToFly+"), speed="+speed+", heightVariation="+heightVariation)
                lastLog = System.currentTimeMillis()
            }
        } else {
            reachedHeight = true
            sdkDelegate.updateVerticalSpeed(0f)
            updateListener()
            Timber.d("update(currentHeight:" + accurateCurrentHeight+",heightToFly:"+heightToFly+"), reachedHeight=true, heightVariation="+heightVariation)
        }


    }


    /**
     * Sometimes altitude is not the height we want. In case of flying under MIN_HEIGHT_FOR_ULTRASONICm
     * sometimes it is better to look at ultrasonic. Since ultrasonic isn't 100% accurate, this function
     * have all the cases we want to choose altitude or ultrasonic.
     */
    private fun getAccurateCurrentHeight(oldDroneHeight:DroneHeight): Float {
        var accurateHeight: Float
        // For a target of 1 to 5 m, only ultrasonic is used: the current value, else the previous
        // sample's value, else the fixed 6 m.
        if (heightToFly in MIN_HEIGHT_FOR_ULTRASONIC..MAX_HEIGHT_FOR_ULTRASONIC) {
            if (droneHeight.ultrasonicHeightInMeters != null) {
                accurateHeight = droneHeight.ultrasonicHeightInMeters!!.toFloat()
                logAccurateCurrentHeight(oldDroneHeight,this,"ultrasonic" )
            } else if (oldDroneHeight.ultrasonicHeightInMeters != null) {
                accurateHeight = oldDroneHeight.ultrasonicHeightInMeters!!.toFloat()
                logAccurateCurrentHeight(oldDroneHeight,this,"ultrasonic" )
            } else {
                logAccurateCurrentHeight(oldDroneHeight,this,"ARBITRARY_ULTRASONIC_HEIGHT" )
                accurateHeight = ARBITRARY_ULTRASONIC_HEIGHT
            }

        } else if (isUltrasonicHegyoni(droneHeight)) {
            accurateHeight = droneHeight.ultrasonicHeightInMeters!!.toFloat()
            logAccurateCurrentHeight(oldDroneHeight, this,"ultrasonic" )
        } else if (droneHeight.dtm != null) {
            accurateHeight = droneHeight.dtm!!.toFloat()
            logAccurateCurrentHeight(oldDroneHeight, this,"dtm" )
        } else {
            accurateHeight = droneHeight.altitude
            logAccurateCurrentHeight(oldDroneHeight,this, "altitude" )
        }

        return accurateHeight
    }

    /**
     * Logs which source was chosen, together with the instance hash in hex.
     */
    private fun logAccurateCurrentHeight(oldDroneHeight: DroneHeight, heightUpdaterV2: HeightUpdaterV2, type:String) {
        Timber.d("getAccurateCurrentHeight(oldDroneHeight:$oldDroneHeight), droneHeight= ${heightUpdaterV2.droneHeight}, get height from: $type, ${Integer.toHexString(heightUpdaterV2.hashCode())}")
    }

    /**
     * An ultrasonic value is accepted only if it is present, at most 7 m, and within 1.5 m of
     * altitude. For example, ultrasonic 6.5 with altitude 6.8 passes, but with altitude 9 it
     * fails.
     */
    private fun isUltrasonicHegyoni(droneHeight: DroneHeight): Boolean {

        return if (droneHeight.ultrasonicHeightInMeters == null) {
            false
        } else if (droneHeight.ultrasonicHeightInMeters!! > MAX_HEIGHT_TO_TAKE_FROM_ULTRASONIC) {
            false
        } else if (Math.abs(droneHeight.ultrasonicHeightInMeters!! - droneHeight.altitude) > 1.5) {
            false
        } else {
            true
        }
    }

    /**
     * The sign gives the direction, and the result is negative when the target is below the
     * current height. Example: current 8 and target 3 give variation 5, a down speed of 7.5
     * clamped to 1.5, and so a result of -1.5.
     */
    fun calculateSpeedNeeded(currentHeight: Float, heightToFly: Float): Float {
        val heightVariation = getHeightVariation(heightToFly, currentHeight)

        val speed: Float
        if (heightToFly < currentHeight) { // descending
            speed = -1 * getDownSpeedFromHeightVariation(heightVariation)
        } else {
            speed =  getUpSpeedFromHeightVariation(heightVariation)
        }
        return speed
    }

    // returns always a non-negative value
    fun getHeightVariation(
        heightToFly: Float,
        currentHeight: Float
    ): Float {
        // Example: target 12.3456 and current 10 give 2.3456, which scales to 234.56, rounds to
        // 235 and returns 2.35.
        val exactHeightVar = Math.abs(heightToFly - currentHeight)

         // rounded to two decimal places
        val commonHeightVar = Math.rint((100 * exactHeightVar).toDouble()).toFloat() / 100f
         println("getHeightVariation(heightToFly:$heightToFly,currentHeight:$currentHeight) = $commonHeightVar")
         return commonHeightVar;
    }

    /**
     * Notifies at most once per goToHeight, because the listener is cleared after the call.
     */
    private fun updateListener() {
        reachingHeightListener?.let {
            it.onReachedHeight(heightToFly)
            reachingHeightListener = null
        }
    }


    fun getDownSpeedFromHeightVariation(
        heightVariation: Float
    ): Float {
        // Speed is proportional to distance at 1.5 m/s per meter, clamped to 0.1 to 1.5. For
        // example, 0.5 m gives 0.75 and 0.02 m gives 0.1.
        var speed = heightVariation * DOWN_MAX_SPEED
        return if (speed > DOWN_MAX_SPEED) {
            DOWN_MAX_SPEED
        } else if (speed < DOWN_MIN_SPEED) {
            DOWN_MIN_SPEED
        } else {
            speed
        }
    }

    fun getUpSpeedFromHeightVariation(
        heightVariation: Float
    ): Float {
        // The same rule applies upward at 2 m/s per meter, clamped to 0.1 to 2. For example, 0.5 m
        // gives 1.0 and 3 m gives 2.
        var speed = heightVariation * UP_MAX_SPEED
        return if (speed > UP_MAX_SPEED) {
            UP_MAX_SPEED
        } else if (speed < UP_MIN_SPEED) {
            UP_MIN_SPEED
        } else {
            speed
        }
    }

}
