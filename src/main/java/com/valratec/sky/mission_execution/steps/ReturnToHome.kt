/*
 * A mission step that levels the gimbal and commands the drone to fly home, reporting the outcome
 * to its execution listener.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.drone_control.drone.CompletionCallback
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneError
import timber.log.Timber

class ReturnToHome(
    val sdkConnector: Drone
) : MissionStep() {
    override fun onExecuting() {
        Timber.d("execute()")
        // The gimbal callback is empty and the home command is sent without waiting for it, so
        // both start together.
        sdkConnector.gimbalModule?.setGimbalTo0Degrees {

        }
        // A non-null interruptionError is reported as the step's error; with no flight controller
        // module, nothing is reported.
        sdkConnector.flightControllerModule?.goHome(
            object : CompletionCallback<DroneError> {
                override fun onResult(interruptionError: DroneError?) {
                    if (interruptionError != null) executionListener?.onError(SimpleStepError(interruptionError))
                    else executionListener?.onMissionExecutedSuccessfully()
                }
            })
    }

}
