/*
 * A mission step that switches the camera to mission capture mode and takes one photo inside a
 * coroutine, reporting success or the caught exception to its listener.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.CameraController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class SetCameraModeCapturingForMission(
    var coroutineScope: CoroutineScope,
    val cameraController: CameraController,
    val takePicture: Boolean = true,
) : MissionStep() {

    override fun onExecuting() {
        Timber.d("execute()")
        // onExecuting returns at once, and the step's result arrives later from the launched
        // coroutine.
        coroutineScope.launch {
            cameraController.setCameraModeCapturingForMission()
            try {
                cameraController.takePhotoForMission()
                executionListener?.onMissionExecutedSuccessfully()
            } catch (e: Exception) {
                Timber.e(e)
                executionListener?.onError(SimpleStepError(e))
            }
        }
    }
}
