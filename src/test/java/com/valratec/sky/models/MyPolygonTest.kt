/*
 * Checks that MyPolygon.hasIntersections is false for four corners taken in order around a square,
 * and true once their order makes two edges cross.
 */
package com.valratec.sky.models

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyPolygonTest {

    @Test
    fun onlyEdgesThatCrossMakeAnIntersection() {
        // The corners run in turn around a square 0.01 degree on a side, so no two edges meet
        // except at shared corners.
        val square = listOf(MyLatLng(32.0, 35.0), MyLatLng(32.0, 35.01), MyLatLng(32.01, 35.01), MyLatLng(32.01, 35.0))
        assertFalse(MyPolygon(square).hasIntersections())
        // Swapping two corners draws a bow tie.
        assertTrue(MyPolygon(listOf(square[0], square[2], square[1], square[3])).hasIntersections())
    }
}
