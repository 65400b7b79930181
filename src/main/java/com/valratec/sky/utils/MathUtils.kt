/*
 * Unit conversions for speed and area, plus a float average; every acre result goes through the
 * exact size of an acre in square metres.
 */
package com.valratec.sky.utils

import kotlin.jvm.JvmStatic

private const val SQUARE_METERS_PER_ACRE = 4046.8564224

object MathUtils {
    /**
     * An empty list averages to NaN.
     */
    @JvmStatic
    fun average(values: List<Float>): Float = values.average().toFloat()

    @JvmStatic
    fun convertSpeedFromKphToMeterPerSecond(speedKph: Double): Double = speedKph / 3.6

    /**
     * Kph times 1000 gives metres per hour, and dividing by 60 gives metres per minute: 36 kph is
     * 600 m/min.
     */
    @JvmStatic
    fun convertSpeedFromKphToMeterPerMin(speedKph: Double): Double = speedKph * 1000 / 60

    @JvmStatic
    fun convertSpeedFromMpsToKph(speedMps: Double): Double = speedMps * 3.6

    @JvmStatic
    fun convertSquareMetersToAcres(squareMeters: Double): Double = squareMeters / SQUARE_METERS_PER_ACRE

    @JvmStatic
    fun convertSquareMetersToHectares(squareMeters: Double): Double = squareMeters / 10000

    /** A dunam is 1000 m². */
    @JvmStatic
    fun convertAcresToDunam(acres: Double): Double = acres * SQUARE_METERS_PER_ACRE / 1000

    @JvmStatic
    fun convertAcresToHectare(acres: Double): Double = acres * SQUARE_METERS_PER_ACRE / 10000
}
