/*
 * Turns a SquaresMission into the ordered list of MissionStep objects that the executor runs. The
 * list starts with an optional takeoff and positioning, then reaches the capturing height, takes a
 * calibration photo and switches the camera to capture mode. Next comes a go-to-point and a photo
 * for each remaining path point, with heading turns in between, and it ends with return to home.
 * The drone, camera and position collaborators come from the injected MissionExecutor2, and the
 * shared CoroutineScope is handed to the steps that launch asynchronous work.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.mission_execution.PrepareMissionType
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class SquaresMissionStepsBuilder(
    var missionExecutor2: MissionExecutor2,
    private val coroutineScope: CoroutineScope,
) : MissionStepsBuilder<SquaresMission> {
    override fun buildMissionSteps(
        mission: SquaresMission,
        prepareMissionType: PrepareMissionType,
    ): List<MissionStep> {
        // Requires at least one mission point, because index 0 or pathPointIndex - 1 is read
        // without a bounds check.
        val missionPoints = mission.missionPoints
        val steps: MutableList<MissionStep> = mutableListOf()

        val tookOffLastPoint: MyLatLng
        val pathPointIndex: Int
        // On resume, take off over the last reached point and continue from the next one: the saved
        // pathPointIndex is the point the interrupted leg was flying to (0 before the first leg).
        if (!mission.picturesTaken.isNullOrEmpty()) {
            // Example: a saved index of 3 takes off over point 2 and resumes the path at point 3,
            // while a saved 0 is raised to 1 so point 0 is used instead of index -1.
            pathPointIndex = mission.pathPointIndex.coerceAtLeast(1)
            tookOffLastPoint = mission.missionPoints[pathPointIndex - 1]
        } else {
            tookOffLastPoint = mission.missionPoints[0]
            pathPointIndex = 1
        }

        val flightControllerModule = missionExecutor2.sdkConnector.flightControllerModule
        // take off unless the drone is known to be flying already
        if (flightControllerModule == null || !flightControllerModule.isFlying()) {
            steps += TakeoffStep(
                missionExecutor2.sdkConnector,
                tookOffLastPoint,
                missionExecutor2.onDroneTakeoffCompleted,
            )

            // The first climb goes to at least 9: a capturing height of 5 climbs to 9, and the
            // later GoToAltitude descends to 5, while 40 climbs straight to 40.
            val upperBoundGoToAltitudeStepHeightMeters =
                if (mission.capturingHeightMeters >= 9F) {
                    mission.capturingHeightMeters
                } else 9f

                steps += GoToAltitude(
                    missionExecutor2.heightUpdater,
                    upperBoundGoToAltitudeStepHeightMeters
                )

            steps += GoToPoint(missionExecutor2.groundPositionUpdater, tookOffLastPoint, 30.0F)
        }
        // Added even when the drone is already flying, so a resumed in-air mission still settles
        // at capturing height before the calibration photo.
        steps += GoToAltitude(missionExecutor2.heightUpdater, mission.capturingHeightMeters)
        // Skipped for a single-point mission, where missionPoints[pathPointIndex] would be out of
        // range.
        if(missionPoints.size > 1) {
            steps += TurnAircraftToNextPoint(missionPoints[pathPointIndex], missionExecutor2.sdkConnector, coroutineScope)
        }
        steps += TakeCalibrationPhoto(
            mission = mission,
            coroutineScope = coroutineScope,
            missionExecutor2.cameraController,
            missionExecutor2.calibrationImageProceedingAdmin,
        )
            steps += SetCameraModeCapturingForMission(
                coroutineScope,
                missionExecutor2.cameraController
            )

        // if last mission point is already taken, then don't take it again...
        if (missionPoints.lastOrNull() != tookOffLastPoint) {
            // Each remaining point from pathPointIndex onward gets a MissionPathGoToPoint at the
            // mission speed, tagged with its index, followed by a photo step.
            for (i in pathPointIndex until missionPoints.size) {
                val point = missionPoints[i]
                val isLastWaypoint = i == missionPoints.size - 1
                val isFirstWaypoint = i == 0
                val nextPointIndex = i
                val nextWaypoint = point
                steps += MissionPathGoToPoint(
                    groundPositionUpdater = missionExecutor2.groundPositionUpdater,
                    myLatLng = point,
                    mission.speedKph.toFloat(),
                    pathPointIndex = i
                )

                steps += TakePhotoMission(coroutineScope, missionExecutor2.cameraController)

                // don't bother with last and first waypoint
                if (!isLastWaypoint && !isFirstWaypoint) {
                    val previousWaypoint = missionPoints[i - 1]
                    val previousToNextWayPointHeading =
                        MapUtils.computeHeading(previousWaypoint, nextWaypoint)
                    val nextPointToAfterNextPointHeading =
                        MapUtils.computeHeading(nextWaypoint, missionPoints[i + 1])
                    Timber.d("targetDirection=$nextPointToAfterNextPointHeading, previousDirection=$previousToNextWayPointHeading")

                    // Any difference between the incoming and outgoing heading adds a turn towards
                    // missionPoints[i + 1]. Collinear points give equal headings, a turn of 0 and
                    // no turn step.
                    val turn =
                        abs(nextPointToAfterNextPointHeading - previousToNextWayPointHeading)
                    if (turn > 0) {
                        steps += TurnAircraftToNextPointMissionPath(
                            missionPoints[nextPointIndex + 1],
                            missionExecutor2.sdkConnector,
                            coroutineScope
                        )
                    }
                }
            }
        }
        // Return to home always ends the list, also when the path loop was skipped.
        steps += ReturnToHome(missionExecutor2.sdkConnector)
        return steps
    }
}
