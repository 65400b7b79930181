package com.valratec.sky.utils

import android.app.Application
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapUtilsTest {

    private val origin = MyLatLng(32.0, 35.0)

    @Test
    fun distancesAndHeadingsAreOnTheSphere() {
        // A degree of latitude is about 111.2 km; headings run clockwise from north.
        assertEquals(111_195.0, MapUtils.distance(origin, MyLatLng(33.0, 35.0)), 5.0)
        assertEquals(0.0, MapUtils.computeHeading(origin, MyLatLng(33.0, 35.0)), 1e-9)
        assertEquals(90.0, MapUtils.computeHeading(MyLatLng(0.0, 35.0), MyLatLng(0.0, 35.1)), 1e-9)
        assertEquals(-90.0, MapUtils.computeHeading(MyLatLng(0.0, 35.1), MyLatLng(0.0, 35.0)), 1e-9)

        val offset = MapUtils.computeOffset(origin, 250.0, 135.0)
        assertEquals(250.0, MapUtils.distance(origin, offset), 1e-6)
        assertEquals(135.0, MapUtils.computeHeading(origin, offset), 1e-6)
        assertEquals(500.0, MapUtils.computeLength(listOf(origin, offset, origin)), 1e-6)
    }

    @Test
    fun polygonAreasAreInSquareMetersAndAcres() {
        val east = MapUtils.computeOffset(origin, 100.0, 90.0)
        val square = MyPolygon(
            listOf(origin, east, MapUtils.computeOffset(east, 100.0, 0.0), MapUtils.computeOffset(origin, 100.0, 0.0))
        )
        assertEquals(10_000.0, MapUtils.calculatePolygonAreaInSquareMeter(square), 1.0)
        assertEquals(2.471, MapUtils.calculatePolygonAreaInAcre(square), 1e-3)
        assertEquals(10.0, MathUtils.convertAcresToDunam(MapUtils.calculatePolygonAreaInAcre(square)), 1e-3)
    }
}
