/*
 * Mission execution failure raised when the drone connection is lost.
 */
package com.valratec.sky.mission_execution

class DroneDisconnectedException : MissionExecutionException()
