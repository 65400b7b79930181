package com.valratec.sky.utils

import com.valratec.sky.drone_control.DroneSpecs
import kotlin.math.sqrt

/**
 * Ground area covered by photos taken straight down. The camera's 35 mm equivalent focal length
 * maps a 43.27 mm diagonal frame of the image's aspect ratio onto the ground: at height h, a side
 * of s mm covers h * s / focal length meters.
 */
object ImageAreaUtils {

    private const val FULL_FRAME_DIAGONAL_MM = 43.2666

    @JvmStatic
    fun calculatePhotoedAreaInSquareMeters(droneSpecs: DroneSpecs, picturesCount: Int, heightMeters: Float): Double =
        picturesCount * calculateAreaOfImage(heightMeters, droneSpecs.imageRatio, droneSpecs.equivalentFocalLength)

    /** Ground area in m² of one photo taken straight down from heightMeters. */
    @JvmStatic
    fun calculateAreaOfImage(heightMeters: Float, imageRatio: Double, equivalentFocalLength: Double): Double {
        val frameHeightMm = FULL_FRAME_DIAGONAL_MM / sqrt(1 + imageRatio * imageRatio)
        val scale = heightMeters / equivalentFocalLength
        return (frameHeightMm * imageRatio * scale) * (frameHeightMm * scale)
    }

    /** The long side in meters (across the flight line) of a photo of area m² and width:height imageRatio. */
    @JvmStatic
    fun imageWidthFromArea(area: Double, imageRatio: Double): Double = sqrt(area * imageRatio)

    /** The short side in meters (along the flight line) of a photo of area m² and width:height imageRatio. */
    @JvmStatic
    fun imageHeightFromArea(area: Double, imageRatio: Double): Double = sqrt(area / imageRatio)
}
