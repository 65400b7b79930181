package com.valratec.sky.ui.planmission.linear

import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.helpers.RemovableCommand
import com.valratec.sky.models.MyLatLng

/**
 * An undoable edit of a linear mission's points as the map reports it: it gives the mission the
 * points the map now has, and undo gives back the ones it had. Either way the route is planned
 * again.
 */
abstract class LinearPointCommand(
    private val mission: LinearMission,
    private val previousLinearPoints: List<MyLatLng>,
    private val updatedLinearPoints: List<MyLatLng>,
    private val viewModel: LinearMissionViewModel
) : RemovableCommand {

    override fun execute() = setPoints(updatedLinearPoints)

    override fun undo() = setPoints(previousLinearPoints)

    private fun setPoints(points: List<MyLatLng>) {
        mission.linearPointsList = points
        viewModel.calculateMission()
        viewModel.updateButtons()
    }
}

class LinearPointAddedCommand(
    mission: LinearMission, previousLinearPoints: List<MyLatLng>, updatedLinearPoints: List<MyLatLng>, viewModel: LinearMissionViewModel
) : LinearPointCommand(mission, previousLinearPoints, updatedLinearPoints, viewModel)

class LinearPointRemovedCommand(
    mission: LinearMission, previousLinearPoints: List<MyLatLng>, updatedLinearPoints: List<MyLatLng>, viewModel: LinearMissionViewModel
) : LinearPointCommand(mission, previousLinearPoints, updatedLinearPoints, viewModel)

class LinearPointDraggedCommand(
    mission: LinearMission, previousLinearPoints: List<MyLatLng>, updatedLinearPoints: List<MyLatLng>, viewModel: LinearMissionViewModel
) : LinearPointCommand(mission, previousLinearPoints, updatedLinearPoints, viewModel)
