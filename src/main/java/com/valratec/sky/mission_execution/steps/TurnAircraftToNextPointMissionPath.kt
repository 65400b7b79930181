/*
 * Reuses the turn-to-point step unchanged under its own type, passing all three arguments straight
 * to the parent.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.models.MyLatLng
import kotlinx.coroutines.CoroutineScope

class TurnAircraftToNextPointMissionPath(
  nextPoint: MyLatLng,
  droneSdkDelegate: Drone,
  coroutineScope: CoroutineScope
) : TurnAircraftToNextPoint(nextPoint, droneSdkDelegate, coroutineScope)
