/*
 * Turns a linear mission into the ordered list of steps the executor runs. A fresh mission starts
 * at the first point, while a resumed one starts from the last photo position and the stored path
 * index. When the drone is not flying, a takeoff, climb, turn and transit to that start are put
 * first. Then come capture height, heading, an optional calibration photo, timed shooting and each
 * path point with turns between them. The list ends with stop shooting and return home.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.mission_execution.PrepareMissionType
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.models.MyLatLng

import kotlinx.coroutines.CoroutineScope

import kotlin.math.max

class LinearMissionStepsBuilder(var missionExecutor2: MissionExecutor2) : MissionStepsBuilder<LinearMission> {
    /**
     * The executor itself serves as the coroutine scope handed to the turn and calibration steps.
     */
    private val coroutineScope: CoroutineScope = missionExecutor2
    override fun buildMissionSteps(
        mission: LinearMission,
        prepareMissionType: PrepareMissionType
    ): List<MissionStep> {
        val points = mission.missionPoints
        val steps = mutableListOf<MissionStep>()

        val nextFlyToPointIndex: Int
        val fromP: MyLatLng
        // Resuming: fly on from where the last picture was taken, continuing at the saved path
        // index.
        if (mission.picturesTaken.isNotEmpty()) {
            fromP = mission.picturesTaken.last()
            nextFlyToPointIndex = mission.pathPointIndex
        } else {
            // The mission needs at least two points, because points[nextFlyToPointIndex] is
            // read below.
            fromP = mission.missionPoints[0]
            nextFlyToPointIndex = 1

        }
        // A null flight controller module counts as not flying, so the takeoff sequence is added.
        if (missionExecutor2.sdkConnector.flightControllerModule?.isFlying() != true) {

            steps.add(
                TakeoffStep(
                    missionExecutor2.sdkConnector,
                    fromP,
                    missionExecutor2.onDroneTakeoffCompleted
                )
            )
            // The transit height is at least 9. A capturing height of 5 climbs to 9, and one of 20
            // climbs to 20. The later GoToAltitude then settles at the capturing height.
            val h = max(mission.capturingHeightMeters, 9f)

            steps.add(
                GoToAltitude(
                    missionExecutor2.heightUpdater,
                    h
                )
            )
            steps.add(
                TurnAircraftToNextPoint(
                    fromP,
                    missionExecutor2.sdkConnector,
                    coroutineScope
                )
            )
            steps.add(GoToPoint(missionExecutor2.groundPositionUpdater, fromP, 30f))
        }


        // go to the capturing height before starting the mission path
        steps.add(
            GoToAltitude(
                missionExecutor2.heightUpdater,
                mission.capturingHeightMeters
            )
        )

        // Faces the first path point to fly to, so nextFlyToPointIndex must be a valid index into
        // points.
        steps.add(
            TurnAircraftToNextPoint(
                points[nextFlyToPointIndex],
                missionExecutor2.sdkConnector,
                coroutineScope
            )
        )
        if (prepareMissionType != PrepareMissionType.AFTER_STOP_RTH) {
            // the calibration photo is skipped after a stop with return to home
            steps.add(
                TakeCalibrationPhoto(
                    mission,
                    coroutineScope,
                    missionExecutor2.cameraController,
                    missionExecutor2.calibrationImageProceedingAdmin
                )
            )
        }
        steps.add(
            StartShootingInterval(
                mission.photoShootTimeInterval,
                missionExecutor2.cameraController
            )
        )
        // Example with 4 points starting at index 1: go to 1, turn to 2, go to 2, turn to 3, go to
        // 3. The last point gets no turn, since points[next] would be out of range.
        for (i in nextFlyToPointIndex until points.size) {
            val next = i + 1
            val isLastPoint = i == points.size - 1
            // go to next point
            steps.add(
                MissionPathGoToPoint(
                    missionExecutor2.groundPositionUpdater,
                    points[i], mission.speedKph.toFloat(), i
                )
            )
            if (!isLastPoint) {
                steps.add(
                    TurnAircraftToNextPointMissionPath(
                        points[next],
                        missionExecutor2.sdkConnector,
                        coroutineScope
                    )
                )
            }
        }
        steps.add(StopShootingInterval(missionExecutor2.cameraController))
        steps.add(ReturnToHome(missionExecutor2.sdkConnector))
        return steps
    }
}
