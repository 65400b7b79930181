package com.valratec.sky.ui.planmission

import com.valratec.sky.algorithms.CorridorAlgorithm
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.ImageAreaUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules the planners rest on: a photo's footprint (mapping passes and speed), a corridor of no width (linear). */
class PlanningRulesTest {

    @Test
    fun aPhotosFootprintGrowsWithTheHeightOverTheFocalLength() {
        // Mavic 2 Pro, 28 mm equivalent, 3:2: at 100 m a photo covers 128.6 m across by 85.7 m along.
        val specs = DroneSpecs.MAVIC_2_PRO
        val area = ImageAreaUtils.calculateAreaOfImage(100f, specs.imageRatio, specs.equivalentFocalLength)
        assertEquals(128.6, ImageAreaUtils.imageWidthFromArea(area, specs.imageRatio), 0.1)
        assertEquals(85.7, ImageAreaUtils.imageHeightFromArea(area, specs.imageRatio), 0.1)
        assertEquals(area * 20, ImageAreaUtils.calculatePhotoedAreaInSquareMeters(specs, 20, 100f), 1e-6)
    }

    @Test(timeout = 5000)
    fun aCorridorOfNoWidthIsFlownAlongTheLine() {
        val line = listOf(MyLatLng(32.1001, 34.8501), MyLatLng(32.1010, 34.8520), MyLatLng(32.1020, 34.8510))
        val corridor = CorridorAlgorithm(0.0, 30)
        corridor.calculateAlgorithm(line)
        assertEquals(line, corridor.path)
    }
}
