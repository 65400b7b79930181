/*
 * Camera step that stops interval shooting and reports success immediately, so the next step
 * starts as soon as stopIntervalMode returns.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.CameraController

import timber.log.Timber

class StopShootingInterval(
    val cameraController: CameraController,
) : MissionStep() {
    override fun onExecuting() {
        Timber.d("execute()")
        cameraController.stopIntervalMode()
        executionListener?.onMissionExecutedSuccessfully()
    }
}
