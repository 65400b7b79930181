/*
 * Checks that DroneTypeUtils.getDroneSpecs maps each listed SDK model to its DroneSpecs entry and
 * returns null when there is no model.
 */
package com.valratec.sky.drone_control

import dji.common.product.Model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DroneTypeUtilsTest {

    @Test
    fun eachSupportedModelGivesItsCameraSpecsAndNoModelNone() {
        assertEquals(DroneSpecs.MAVIC_2_PRO, DroneTypeUtils.getDroneSpecs(Model.MAVIC_2_PRO))
        assertEquals(DroneSpecs.PHANTOM_4_PRO_V2, DroneTypeUtils.getDroneSpecs(Model.PHANTOM_4_PRO_V2))
        assertEquals(DroneSpecs.PHANTOM_4_RTK, DroneTypeUtils.getDroneSpecs(Model.PHANTOM_4_RTK))
        // The SDK's DJI_AIR_2S model maps to the MAVIC_AIR_2S entry, whose name differs.
        assertEquals(DroneSpecs.MAVIC_AIR_2S, DroneTypeUtils.getDroneSpecs(Model.DJI_AIR_2S))
        assertNull(DroneTypeUtils.getDroneSpecs(null))
    }
}
