/*
 * Extends Playable with prepareMission, which takes the ScoutingMission to run.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.data.model.missions.ScoutingMission

interface MissionExecutor : Playable {
    fun prepareMission(mission: ScoutingMission)

}
