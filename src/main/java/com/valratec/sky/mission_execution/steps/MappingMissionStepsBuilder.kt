/*
 * Builds the ordered step list for a mapping mission. A new mission begins at its first point, and
 * a resumed one begins at the last photo location and the saved path index. If the drone is on the
 * ground, a takeoff, climb, turn and flight to that start come first. Next come capturing height,
 * heading, a calibration photo unless resuming after return to home, interval shooting, and every
 * remaining path point with turns between. Shooting stop and return home close the list.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.mission_execution.PrepareMissionType
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.models.MyLatLng

import kotlinx.coroutines.CoroutineScope

import kotlin.math.max

class MappingMissionStepsBuilder(var missionExecutor2: MissionExecutor2) : MissionStepsBuilder<MappingMission> {
    /**
     * The mission executor doubles as the coroutine scope given to the turn and calibration steps.
     */
    private val coroutineScope: CoroutineScope = missionExecutor2
    override fun buildMissionSteps(
        mission: MappingMission,
        prepareMissionType: PrepareMissionType
    ): List<MissionStep> {
        val points = mission.missionPoints
        val steps = mutableListOf<MissionStep>()

        val nextFlyToPointIndex: Int
        val fromP: MyLatLng
        // When pictures exist, the mission resumes from the latest picture position and the stored
        // path index.
        if (mission.picturesTaken.isNotEmpty()) {
            fromP = mission.picturesTaken.last()
            nextFlyToPointIndex = mission.pathPointIndex
        } else {
            // At least two mission points are required, because points[nextFlyToPointIndex] is
            // indexed below.
            fromP = mission.missionPoints[0]
            nextFlyToPointIndex = 1

        }
        // A missing flight controller module is treated like being on the ground, which adds the
        // takeoff steps.
        if (missionExecutor2.sdkConnector.flightControllerModule?.isFlying() != true) {

            steps.add(
                TakeoffStep(
                    missionExecutor2.sdkConnector,
                    fromP,
                    missionExecutor2.onDroneTakeoffCompleted
                )
            )
            // The climb after takeoff never goes below 9. For example, a capturing height of 6
            // gives 9 and 15 gives 15. The next GoToAltitude adjusts to the capturing height.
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

        // Turns toward the first point still to fly, which requires nextFlyToPointIndex to be
        // inside points.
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
        // With 3 points starting at 1: go to 1, turn to 2, go to 2. Only non-final points add a
        // turn, because points[next] does not exist after the last one.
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
