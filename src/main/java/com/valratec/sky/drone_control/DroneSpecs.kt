/*
 * Lists supported drone models with their camera's equivalent focal length, image aspect ratio and
 * display name. UNKNOWN uses zeros.
 */
package com.valratec.sky.drone_control

enum class DroneSpecs(
    var equivalentFocalLength: Double,
    val imageRatio: Double,
    val modelName: String
) {
    MAVIC_2_PRO(28.0, 1.5, "Mavic 2 Pro"),
    PHANTOM_4_PRO_V2(24.0, 1.5, "Phantom 4 Pro V2"),
    PHANTOM_4_RTK(24.0, 1.5, "Phantom 4 RTK"),
    MAVIC_AIR_2S(22.0, 1.5, "Air 2S"),
    UNKNOWN(0.0, 0.0, "Unknown model")
}
