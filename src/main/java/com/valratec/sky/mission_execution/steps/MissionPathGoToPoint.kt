/*
 * A GoToPoint that also records the path index of its target point, with its movement inherited
 * unchanged from GoToPoint.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.GroundPositionUpdaterV3
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng

class MissionPathGoToPoint(
    groundPositionUpdater: GroundPositionUpdaterV3,
    myLatLng: MyLatLng,
    speedKph: Float,
    var pathPointIndex: Int,
    line: LineSegment? = null
) : GoToPoint(groundPositionUpdater, myLatLng, speedKph, line) {

}
