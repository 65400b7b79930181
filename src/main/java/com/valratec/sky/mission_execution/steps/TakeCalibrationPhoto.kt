/*
 * Mission step that, inside a coroutine on the shared scope, points the gimbal at the ground,
 * picks camera defaults from the concrete mission type and takes a calibration photo. A gimbal
 * failure is only logged, while a photo failure reports an error to the execution listener. In
 * both cases the step then asks the ProceedingAdmin to go on, and success is reported only when
 * that request's proceed() is called. onExecuting returns before any of this finishes.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.mission_execution.getCameraDefaults
import com.valratec.sky.mission_execution.executor.CameraController
import com.valratec.sky.services.cwCritical
import com.valratec.sky.services.cwDebug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class TakeCalibrationPhoto(
    val mission: Mission,
    val coroutineScope: CoroutineScope,
    val cameraController: CameraController,
    var proceedingAdmin: ProceedingAdmin,
) : MissionStep() {
    override fun onExecuting() {
        Timber.d("execute()")

        cwDebug("taking calibration photo") {
            it["mission"] = mission::class.java.simpleName
        }

        coroutineScope.launch {
            try {
                // point camera to ground in order to do photo calibration
                try {
                    // A null gimbalModule skips the gimbal move without an error.
                    cameraController.droneSdkDelegate.gimbalModule?.pointGimbalToTheGround()
                } catch (e: Exception) {
                    Timber.e(e)
                    cwCritical("failed to point gimbal to the ground")
                }

                // Each listed mission type uses its own getCameraDefaults extension, and any other
                // Mission falls back to a plain CameraDefaults().
                val cameraDefaults = when (mission) {
                    is SquaresMission -> mission.getCameraDefaults()
                    is ScoutingMission -> mission.getCameraDefaults()
                    is MappingMission -> mission.getCameraDefaults()
                    is LinearMission -> mission.getCameraDefaults()
                    else -> CameraDefaults()
                }
                cameraController.takeCalibrationPhoto(cameraDefaults)
            } catch (e: Exception) {
                executionListener?.onError(SimpleStepError(e))
                Timber.e(SkyNonFatalException(message = "Calibration photo failed.", throwable = e))
                cwCritical("taking calibration photo failed, error message: ${e.message}") {
                    it["mission"] = mission::class.java.simpleName
                }
            }

            // Reached after both success and failure, so a failed calibration can report onError
            // and later also success if the admin calls proceed().
            proceedingAdmin.onRequestToProceeding(object : ProceedingAdmin.Request {
                override fun proceed() {
                    executionListener?.onMissionExecutedSuccessfully()
                }
            })
        }
    }
}
