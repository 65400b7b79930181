/*
 * Builds, once at construction, a predicate telling whether a heading lies within angle ±
 * deviation on a circle of degrees running from -180 to 180. It picks one of three range checks,
 * depending on whether the window spills past the +180 end, the -180 end, or neither.
 */
package com.valratec.sky.mission_execution.executor

import timber.log.Timber

class DroneAngleDeviationCalculator(
    val angle: Double,
    deviationAngle: Double = DEFAULT_DEVIATION_ANGLE,
) {

    val isDroneAngleInRange:   (Double) -> Boolean

    init {
        val maxDeviationAngle = angle + deviationAngle
        val minDeviationAngle = angle - deviationAngle

        val actualMaxDeviationAngle = wrap(maxDeviationAngle,
                                MIN_ANGLE, MAX_ANGLE)
        val actualMinDeviationAngle = wrap(minDeviationAngle,
                                MIN_ANGLE, MAX_ANGLE)

        // Example: angle 160 with deviation 45 gives 115..205, and 205 wraps to -155, so case 2
        // accepts 115..<180 or -180..-155. Angle -160 gives -205..-115, and -205 wraps to 155, so
        // case 3 accepts -180..-115 or 155..<180. Case 2 is checked first, so it wins whenever the
        // max wraps.
        isDroneAngleInRange = when {
            minDeviationAngle == actualMinDeviationAngle && maxDeviationAngle == actualMaxDeviationAngle -> {
                Timber.d("function will be used: 1");

                {  currentDroneAngleValue: Double ->
                    currentDroneAngleValue in minDeviationAngle..maxDeviationAngle
                }
            }
            maxDeviationAngle != actualMaxDeviationAngle -> {
                Timber.d("function will be used: 2");

                {  currentDroneAngleValue: Double ->
                    currentDroneAngleValue >= minDeviationAngle && currentDroneAngleValue < MAX_ANGLE
                            || currentDroneAngleValue in MIN_ANGLE..actualMaxDeviationAngle
                }
            }
            else -> {
                Timber.d("function will be used: 3");

                {  currentDroneAngleValue: Double ->
                    currentDroneAngleValue in MIN_ANGLE..maxDeviationAngle
                            || currentDroneAngleValue < MAX_ANGLE && currentDroneAngleValue >= actualMinDeviationAngle
                }
            }
        }
    }

    fun isAngleValid(currentAngle: Double): Boolean {
        return isDroneAngleInRange(currentAngle)
    }

    companion object {
        val MIN_ANGLE = -180.0
        val MAX_ANGLE = 180.0
        val DEFAULT_DEVIATION_ANGLE = 45.0

        // Wraps n into the range [min, max)
        fun wrap(n: Double, min: Double, max: Double): Double = when {
                // Values already in [min, max) come back unchanged. Otherwise the value is shifted
                // by a whole number of periods: wrap(205, -180, 180) = mod(385, 360) - 180 = 25 -
                // 180 = -155.
                n >= min && n < max -> n
                else -> mod(n - min, max - min) + min
            }

        /**
         * Kotlin's % keeps the dividend's sign, so adding m and taking % again lands the result in
         * [0, m): mod(-25, 360) = 335.
         */
        fun mod(x: Double, m: Double): Double = (x % m + m) % m
    }
}
