/*
 * Mutable record of one mission's counts, status, timing, route geometry and device metadata.
 */
package com.valratec.sky.mission_execution.data

import com.valratec.sky.models.MyLatLng

/**
 * missionId defaults to 0 and missionType to w_scouting. Every list and metadata field defaults to
 * null, so readers must null-check them.
 */
data class MissionSummary(
    var missionId: Long = 0,
    var missionName: String,
    var missionType: MissionType = MissionType.w_scouting,
    var plannedImagesCount: Int,
    var capturedImagesCount: Int,
    var status: MissionStatus,
    var completionPercentage: Int,
    var startTime: Long,
    var endTime: Long,

    var routeCoordinates: List<MyLatLng>? = null,
    var polygon: List<MyLatLng>? = null,
    var capturedImages: List<MyLatLng>? = null,

    var logFilesPaths: List<String>? = null,

    var droneHeight: Double? = null,
    var appVersion: String? = null,
    var deviceName: String? = null,

    var takeoff: String? = null
)
