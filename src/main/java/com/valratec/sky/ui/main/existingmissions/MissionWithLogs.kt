/*
 * Pairs a mission with its log entries and an optional lastResumeLogs entry that defaults to null.
 */
package com.valratec.sky.ui.main.existingmissions

import com.valratec.sky.data.MissionLogs
import com.valratec.sky.data.model.missions.Mission

data class MissionWithLogs(
    val mission: Mission,
    val missionLogs: List<MissionLogs>,
    val lastResumeLogs: MissionLogs? = null
)
