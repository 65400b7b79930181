/*
 * Steers the drone toward the next point on the main dispatcher, resending the computed heading
 * every 50 ms until the drone's head direction matches it or attempts run out; success is reported
 * either way.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class TurnAircraftToNextPoint(
  var nextPoint: MyLatLng,
  var droneSdkDelegate: Drone,
  var coroutineScope: CoroutineScope
) : MissionStep() {
  override fun onExecuting() {
    coroutineScope.launch(Dispatchers.Main) {
      var isHeadingInRange = false
      var count = 50
      while (isActive && !isHeadingInRange) {
        // count starts at 50, so at most 50 passes (about 2.5 s of delays) run before giving up.
        if (count-- <= 0) {
          break
        }
        // Turn drone to the next point
        val droneLocation = droneSdkDelegate.droneLocation
        if (nextPoint.isValid() && droneLocation.isValid()) {

          val heading = MapUtils.computeHeading(droneLocation, nextPoint)
          droneSdkDelegate.flightControllerModule?.updateDirection(heading.toFloat())

          // This is an exact match against the heading truncated by toInt(), e.g. 45.7 must read
          // back as 45.
          if (droneSdkDelegate.headDirection == heading.toInt()) {
            isHeadingInRange = true
          }
        }


        delay(50)
      }
      executionListener?.onMissionExecutedSuccessfully()
    }
  }
}
