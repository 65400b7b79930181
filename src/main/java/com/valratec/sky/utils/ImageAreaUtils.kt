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
    fun calculatePhotoedAreaInSquareMeters(droneSpecs: DroneSpecs, picturesCount: Int, heightMeters: Float): Double {
        val ratio = droneSpecs.imageRatio
        val frameHeightMm = FULL_FRAME_DIAGONAL_MM / sqrt(1 + ratio * ratio)
        val frameWidthMm = frameHeightMm * ratio
        val scale = heightMeters / droneSpecs.equivalentFocalLength
        return picturesCount * (frameWidthMm * scale) * (frameHeightMm * scale)
    }
}
