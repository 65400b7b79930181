/*
 * Turns a scouting mission into the ordered list of steps that fly it, either from the first
 * mission point or resuming from the last photo taken. When the drone is not yet flying, the list
 * starts with takeoff and a climb. It then moves to the start point, sets capture height and turns
 * toward the next point. It may take a calibration photo, then starts interval shooting and flies
 * each remaining leg with a turn between legs. It ends by stopping shooting and returning home.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.mission_execution.PrepareMissionType
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import kotlinx.coroutines.CoroutineScope

class ScoutingMissionStepsBuilder(
    var missionExecutor2: MissionExecutor2,
    private val coroutineScope: CoroutineScope
) : MissionStepsBuilder<ScoutingMission> {

    override fun buildMissionSteps(
        mission: ScoutingMission,
        prepareMissionType: PrepareMissionType
    ): List<MissionStep> {
        val points = mission.missionPoints
        val runningSteps: MutableList<MissionStep> = ArrayList()

        var lastPassedPoint: MyLatLng
        var nextFlyToPointIndex: Int

        // On resume, the start is where the last photo was taken and the next target is the stored
        // pathPointIndex. On a fresh start it is point 0 with point 1 next, so at least two
        // mission points are needed here.
        if (mission.picturesTaken.isNotEmpty()) {
            lastPassedPoint = mission.picturesTaken.last()
            nextFlyToPointIndex = mission.pathPointIndex
        } else {
            lastPassedPoint = mission.missionPoints[0]
            nextFlyToPointIndex = 1
        }

        val flightController =
            missionExecutor2.sdkConnector.flightControllerModule

        // A missing flight controller yields null, which counts as not flying, so takeoff and
        // climb are added.
        if (flightController?.isFlying() != true) {
            runningSteps.add(
                TakeoffStep(
                    missionExecutor2.sdkConnector,
                    lastPassedPoint,
                    missionExecutor2.onDroneTakeoffCompleted
                )
            )

            // The climb never targets below 9 m: a capturing height of 5 gives 9, while 12 gives
            // 12.
            runningSteps.add(
                GoToAltitude(
                    heightUpdater = missionExecutor2.heightUpdater,
                    heightTarget = if (mission.capturingHeightMeters >= 9f)
                        mission.capturingHeightMeters
                    else 9f
                )
            )
        }

        // The drone flies at 30 km/h to the start point before the capture-height step, so it may
        // descend after the safe climb (9 m down to 5 m).
        runningSteps.add(
            GoToPoint(
                groundPositionUpdater = missionExecutor2.groundPositionUpdater,
                myLatLng = lastPassedPoint,
                speedKph = 30f
            )
        )

        runningSteps.add(
            GoToAltitude(
                missionExecutor2.heightUpdater,
                mission.capturingHeightMeters
            )
        )

        // start mission
        runningSteps.add(
            TurnAircraftToNextPoint(
                points[nextFlyToPointIndex],
                missionExecutor2.sdkConnector,
                coroutineScope,
            )
        )

        // The calibration photo is skipped when preparing after a stop and return home.
        if (prepareMissionType != PrepareMissionType.AFTER_STOP_RTH)
            runningSteps.add(
                TakeCalibrationPhoto(
                    mission = mission,
                    coroutineScope = coroutineScope,
                    cameraController = missionExecutor2.cameraController,
                    proceedingAdmin = missionExecutor2.calibrationImageProceedingAdmin
                )
            )

        runningSteps.add(
            StartShootingInterval(
                intervalTime = mission.photoShootTimeInterval,
                cameraController = missionExecutor2.cameraController
            )
        )

        val lastMissionPointIndex = points.size - 1

        // With 4 points on a fresh start, the loop adds legs 0→1, 1→2 and 2→3, each followed by a
        // turn toward the next point except after index 3.
        for (pointIndex in nextFlyToPointIndex until points.size) {
            val nextPoint = points[pointIndex]

            val isLastMissionPoint = pointIndex == lastMissionPointIndex

            runningSteps.add(
                MissionPathGoToPoint(
                    groundPositionUpdater = missionExecutor2.groundPositionUpdater,
                    myLatLng = nextPoint,
                    speedKph = mission.speedKph.toFloat(),
                    pathPointIndex = pointIndex,
                    line = LineSegment(lastPassedPoint, nextPoint),
                )
            )

            // The last point has no next point, so no turn is added and points[pointIndex + 1]
            // stays in range.
            if (!isLastMissionPoint) {
                val pointAfterNext = points[pointIndex + 1]
                runningSteps.add(
                    TurnAircraftToNextPointMissionPath(
                        pointAfterNext,
                        missionExecutor2.sdkConnector,
                        coroutineScope
                    )
                )
            }

            // Each next leg's LineSegment starts where this one ended; on resume, the first leg
            // starts at the last photo position.
            lastPassedPoint = nextPoint
        }

        runningSteps.add(
            StopShootingInterval(
                cameraController = missionExecutor2.cameraController,
            )
        )
        // Returning home is always the final step, after interval shooting has stopped.
        runningSteps.add(ReturnToHome(missionExecutor2.sdkConnector))

        return runningSteps
    }
}
