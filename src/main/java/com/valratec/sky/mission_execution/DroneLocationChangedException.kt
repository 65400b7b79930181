/*
 * Mission execution failure that carries the aircraft's last known mission location.
 */
package com.valratec.sky.mission_execution

import com.valratec.sky.models.MyLatLng3D

class DroneLocationChangedException(val lastMissionAircraftLocation: MyLatLng3D) : MissionExecutionException()
