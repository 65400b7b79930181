/*
 * Collects the callbacks a mission executor can report: state changes, playback control, image
 * captures, mission updates and errors. Every method has an empty default body, so an implementer
 * overrides only the events it needs.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.mission_execution.MissionExecutionException
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.models.MyLatLng

interface MissionExecutorListener {
    /**
     * The new state comes first and the previous state second.
     */
    fun onStateChange(newState: MissionExecutorState, oldState: MissionExecutorState) {}
    fun onPlay() {}
    fun onResume() {}
    fun onPause(cause:Throwable?) {}
    fun onStop(cause:Throwable?) {}
    fun onIntervalImageCaptured(location: MyLatLng) {}
    fun onErrorFixed( error: MissionExecutionException) {}
    fun onImageCaptured( mediaFile: Result<MediaFileInfo>) {}
    fun onActiveMissionUpdated(mission: Mission) {}
    fun onMissionFinish(mission: Mission) {}
    fun onMissionStepError(error: MissionStepError) {}
    fun onImageCapturedForMission(image: ImageCapturedForMission) {}
}
