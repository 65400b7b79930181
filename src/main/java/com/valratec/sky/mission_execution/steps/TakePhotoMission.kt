/*
 * Takes a photo through the camera controller inside a coroutine on the given scope, then tells
 * the step's execution listener whether it succeeded or failed.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.CameraController
import com.valratec.sky.services.cwCritical
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class TakePhotoMission(
  var coroutineScope: CoroutineScope,
  val cameraController: CameraController
) : MissionStep() {

  override fun onExecuting() {
    Timber.d("execute()")
    coroutineScope.launch {
      try {
        cameraController.takePhotoForMission()
        executionListener?.onMissionExecutedSuccessfully()
      } catch (ex: Exception) {
        Timber.e(ex)
        cwCritical("failed to take photo")
        // Any exception from the camera call is logged first and then reaches the listener wrapped
        // in SimpleStepError.
        executionListener?.onError(
          SimpleStepError(ex)
        )
      }
    }
  }
}
