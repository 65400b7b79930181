package com.valratec.sky.ui.planmission

import backend.BackendServer
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/** A planner as its screen drives it: the backend stand-in with the user logged in, the map loaded. */
object Planner {

    fun startBackend(): BackendServer = StandInDrone.startBackend().also {
        runBlocking { DefaultDataRepository.instance.login(Credentials("pilot@fieldapp.example", "SkyPilot-2024"), false).toList() }
    }

    /** The map is ready and the user copies a field's boundary (choose field, tap it, next); then the route. */
    fun <VM : MissionPlanViewModel> VM.copyField(fieldId: String = "field-1", waitForRoute: Boolean = true): VM = apply {
        onMapLoad()
        waitUntil { fieldGeoJson.value != null }
        onChooseFieldButtonClick()
        onFieldSelected(fieldGeoJson.value!!.features.first { it.id == fieldId })
        onNextFieldSelected()
        if (waitForRoute) waitUntil { _mission.missionPoints.isNotEmpty() }
    }

    /** Waits for the route to change from the one given, then returns its length. */
    fun MissionPlanViewModel.newRouteLength(old: Double): Double {
        waitUntil { _mission.missionPoints.isNotEmpty() && _mission.totalRouteDistance != old }
        return _mission.totalRouteDistance
    }
}
