package com.valratec.sky.mission_execution

/**
 * Thrown when the app goes to the background during mission execution.
 */
class AppGoToBackground : MissionExecutionException()
