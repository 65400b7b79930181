/*
 * An empty MissionExecutionException subtype with no message, for catching this case by type.
 */
package com.valratec.sky.mission_execution

class UserSelectManualControlException : MissionExecutionException()
