package com.valratec.sky.mission_execution.executor

import com.valratec.sky.drone_control.dji_sdk_old.SdkConnector
import com.valratec.sky.drone_control.drone.FlightControllerModule
import com.valratec.sky.utils.MathUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import timber.log.Timber

class HeightUpdater(
    val sdkConnector: SdkConnector
) : Playable {

    private var heightToFly = -1.0f
    private var currentHeight = -1.0f
    private var reachedHeight = false
    private var averageHeightInLastSecond = 2.0f
    private var timer = Timer()
    private val queueOfAltitudes = mutableListOf<Float>()

    private var reachingHeightListener: UpdateReachingHeightListener? = null

    interface UpdateReachingHeightListener {
        fun onReachedHeight(height: Float)
    }

    private val isPlaying = AtomicBoolean(false)

    override fun play() {
        startHeightControlTimer()
    }

    override fun resume() {
        startHeightControlTimer()
    }

    @Synchronized
    override fun pause(cause: Throwable?) {
        killHeightControlTimer()
        // Pause keeps the target, so resume continues toward it. Stop also clears the target.
        sdkConnector.flightControllerModule?.updateVerticalSpeed(0f)
    }

    @Synchronized
    override fun stop(cause: Throwable?) {
        killHeightControlTimer()
        sdkConnector.flightControllerModule?.updateVerticalSpeed(0f)
        heightToFly = -1.0f
        currentHeight = -1.0f
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }

    fun goToHeight(heightToFly: Float, reachingHeightListener: UpdateReachingHeightListener?) {
        Timber.d("goToHeight(%s)", heightToFly)
        this.heightToFly = heightToFly
        reachedHeight = false
        this.reachingHeightListener = reachingHeightListener
    }


    private fun startHeightControlTimer() {
        isPlaying.set(true)
        val owner = timer
        val task = object : TimerTask() {
            override fun run() {
                synchronized(this@HeightUpdater) {
                    if (owner === timer) update()
                }
            }
        }
        // Runs every 1000 / 10 = 100 ms with fixed delay between runs.
        timer.schedule(task, 0, (1000f / UPDATES_PER_SECOND).toLong())
    }

    private fun killHeightControlTimer() {
        timer.cancel()
        // A cancelled Timer cannot schedule again, so a fresh one replaces it.
        timer = Timer()
        isPlaying.set(false)
    }

    fun update() {
        // A negative target means no target. stop() resets it to -1 so the loop idles.
        if (heightToFly < 0) return

        currentHeight = sdkConnector.getDroneHeight()

        calculateAverageHeightInLastSecond()

        // Outside ±0.3 m the drone climbs at 1 m/s or drops at 0.6 m/s. Inside, the listener fires
        // once and fine correction takes over.
        if (abs(heightToFly - currentHeight) > AT_HEIGHT_THRESHOLD) {
            changeHeight()
        } else {
            if (!reachedHeight) {
                reachedHeight = true
                updateListener()
            }
            adjustHeight()
        }
    }

    private fun updateListener() {
        reachingHeightListener?.let {
            it.onReachedHeight(heightToFly)
            reachingHeightListener = null
        }
    }

    /**
     * Correct the height with [HEIGHT_CORRECTION_SPEED] (m/s) when the average height deviates
     * by more than [HEIGHT_CORRECTION_THRESHOLD] (m)
     */
    private fun adjustHeight() {
        // Uses the one-second average, not the last reading. Example: target 30 m, average 29.7 m
        // gives diff 0.3 > 0.2, so +0.2 m/s.
        val diff = heightToFly - averageHeightInLastSecond
        val speed = when {
            diff > HEIGHT_CORRECTION_THRESHOLD -> HEIGHT_CORRECTION_SPEED
            diff < -HEIGHT_CORRECTION_THRESHOLD -> -HEIGHT_CORRECTION_SPEED
            else -> 0f
        }
        sdkConnector.flightControllerModule?.updateVerticalSpeed(speed)
    }

    /**
     * Set height change speed to [HEIGHT_CLIMB_SPEED] or [HEIGHT_DROP_SPEED] depending on [heightToFly]
     * Height Speed in m/s
     */
    private fun changeHeight() {
        sdkConnector.flightControllerModule?.updateVerticalSpeed(
            if (heightToFly > currentHeight) HEIGHT_CLIMB_SPEED else HEIGHT_DROP_SPEED
        )
    }


    /**
     * calculate average value of altitude in last second, where amount of values are defined by UPDATES_PER_SECOND
     */
    private fun calculateAverageHeightInLastSecond() {
        // Keeps the last 10 readings, covering one second at 100 ms per update. The result is
        // their average.
        queueOfAltitudes.add(sdkConnector.getDroneHeight())

        if (queueOfAltitudes.size > UPDATES_PER_SECOND) {
            queueOfAltitudes.removeAt(0)
        }
        averageHeightInLastSecond = MathUtils.average(queueOfAltitudes)
    }


    companion object {
        private const val HEIGHT_CLIMB_SPEED = 1.0f // The rate of climb in meters per second
        private const val HEIGHT_DROP_SPEED = -0.6f // The rate of drop in meters per second
        private const val AT_HEIGHT_THRESHOLD =
            0.3f // if the height difference of UAV is no more than threshold, the UAV is at height
        private const val HEIGHT_CORRECTION_SPEED =
            0.2f // the speed of height correction in AT_HEIGHT state
        private const val HEIGHT_CORRECTION_THRESHOLD =
            0.2f // the height deviation above which correction is applied in AT_HEIGHT state
        private const val UPDATES_PER_SECOND = 10
    }



}
