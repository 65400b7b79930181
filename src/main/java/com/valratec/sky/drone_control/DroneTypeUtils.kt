/*
 * Maps a DJI SDK product model to the app's matching DroneSpecs entry; four models are recognized,
 * and any other model or null yields null.
 */
package com.valratec.sky.drone_control

import dji.common.product.Model

object DroneTypeUtils {

    @JvmStatic
    fun getDroneSpecs(djiModel: Model?): DroneSpecs? = when (djiModel) {
        Model.MAVIC_2_PRO -> DroneSpecs.MAVIC_2_PRO
        Model.PHANTOM_4_PRO_V2 -> DroneSpecs.PHANTOM_4_PRO_V2
        Model.PHANTOM_4_RTK -> DroneSpecs.PHANTOM_4_RTK
        Model.DJI_AIR_2S -> DroneSpecs.MAVIC_AIR_2S
        else -> null
    }
}
