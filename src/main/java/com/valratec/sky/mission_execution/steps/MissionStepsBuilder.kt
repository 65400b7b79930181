/*
 * Contract for turning a mission of type M into the ordered steps that execute it, given how the
 * mission is being prepared.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.mission_execution.PrepareMissionType

interface MissionStepsBuilder<M : Mission> {
    fun buildMissionSteps(
        mission: M,
        prepareMissionType: PrepareMissionType
    ): List<MissionStep>
}
