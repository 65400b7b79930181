/*
 * Camera step that sets the interval time, starts interval shooting and reports success at once,
 * without waiting for any capture.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.CameraController

import timber.log.Timber

class StartShootingInterval(
    val intervalTime: Int,
    val cameraController: CameraController,
) : MissionStep() {
    override fun onExecuting() {
        Timber.d("execute()")
        cameraController.setIntervalTime(intervalTime)
        cameraController.startIntervalMode()
        executionListener?.onMissionExecutedSuccessfully()
    }
}
