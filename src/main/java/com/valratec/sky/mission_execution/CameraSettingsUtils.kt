/*
 * Builds default camera exposure and focus settings for each mission type from the capture height,
 * the drone model and a brightness step. Height is cut to whole meters and sorted into bands. The
 * three models MAVIC_2_PRO, PHANTOM_4_PRO_V2 and PHANTOM_4_RTK take their own branches. Shutter
 * speed and exposure compensation then come either from nine-entry tables indexed by brightness +
 * 4 or from the shared brightnessBasedEV map, which falls back to N_0_0. Linear and scouting
 * missions share one builder. getBrightnessLevelsByMission gives the brightness steps each mission
 * allows, and all of them fit the table ranges.
 */
package com.valratec.sky.mission_execution

import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.dji_sdk_old.CameraModuleImpl
import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.drone_control.drone.CameraSettings

fun MappingMission.getCameraDefaults(brightness: Int = 0): CameraDefaults {
    // Truncated to whole meters, so 19.9 m counts as 19 and keeps 1/640 in the branch below.
    val height = capturingHeightMeters.toInt()

    return when (droneModel) {
        // new drones
        DroneSpecs.MAVIC_2_PRO, DroneSpecs.PHANTOM_4_PRO_V2, DroneSpecs.PHANTOM_4_RTK ->
            CameraDefaults(
                    iso = CameraSettings.ISO.AUTO,
                    shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_640,
                    focusRingValue = null,
                    autoFocus = true
            ).apply {
                // Only the shutter speed depends on height here; for example, 25 m gives 1/800 and
                // 15 m keeps 1/640.
                if (height >= 20) shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800

                // A brightness outside -4..4 has no map entry and falls back to N_0_0.
                exposureCompensation = brightnessBasedEV[brightness] ?: CameraSettings.ExposureCompensation.N_0_0
            }

        // old drones
        else -> {
            // Indexed by brightness + 4, so brightness must lie in -4..4: -4 picks 1/8000, 0 picks
            // 1/1000 and 4 picks 1/800.
            val shutterSpeeds = listOf(
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,       // -4
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800
            )

            // Brightness 0 to 2 all map to N_0_0, so for these steps only the shutter speed
            // changes; unlike brightnessBasedEV, the positive side stops at +0.7.
            val ev = mapOf(
                    -4 to CameraSettings.ExposureCompensation.N_1_3,
                    -3 to CameraSettings.ExposureCompensation.N_1_0,
                    -2 to CameraSettings.ExposureCompensation.N_0_7,
                    -1 to CameraSettings.ExposureCompensation.N_0_3,
                    0 to CameraSettings.ExposureCompensation.N_0_0,
                    1 to CameraSettings.ExposureCompensation.N_0_0,
                    2 to CameraSettings.ExposureCompensation.N_0_0,
                    3 to CameraSettings.ExposureCompensation.P_0_3,
                    4 to CameraSettings.ExposureCompensation.P_0_7
            )

            CameraDefaults(
                    iso = CameraSettings.ISO.AUTO,
                    shutterSpeed = shutterSpeeds[brightness + 4],
                    exposureCompensation = ev[brightness] ?: CameraSettings.ExposureCompensation.N_0_0,
                    focusRingValue = null,
                    autoFocus = true
            )
        }
    }
}


fun SquaresMission.getCameraDefaults(brightness: Int = 0): CameraDefaults {
    // The same nine-step table as the mapping builder, indexed by brightness + 4.
    val shutterSpeeds = listOf(
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800
    )
    // Whole meters; a height of 0 or below, or of 10 and up, falls to the last branch of each
    // drone group, which switches to autofocus.
    val height = capturingHeightMeters.toInt()

    return when (droneModel) {
        // for new drones, Δev = (+0.3) * brightness
        DroneSpecs.MAVIC_2_PRO, DroneSpecs.PHANTOM_4_PRO_V2, DroneSpecs.PHANTOM_4_RTK -> CameraDefaults(
                iso = CameraSettings.ISO.AUTO,
                shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                exposureMode = CameraSettings.ExposureMode.SHUTTER_PRIORITY,
                focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters),
                autoFocus = false
        ).apply {
            // default exposureCompensation
            exposureCompensation = brightnessBasedEV[brightness] ?: CameraSettings.ExposureCompensation.N_0_0

            // Below 5 m, ISO is pinned to 200 and focus stays on the height-based ring value; the
            // shutter speed matches the constructor's 1/1250.
            if (height in 1..4) {
                iso = CameraSettings.ISO.ISO_200
                shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250
            } else if (height in 5..9) {
                shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250
            } else {
                // From 10 m up, and at 0 m or below, the fixed focus value is dropped in favour of
                // autofocus.
                shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000
                autoFocus = true
                focusRingValue = null
            }
        }
        // for old drones
        else -> {
            val ev = mapOf(
                    -4 to CameraSettings.ExposureCompensation.N_1_3,
                    -3 to CameraSettings.ExposureCompensation.N_1_0,
                    -2 to CameraSettings.ExposureCompensation.N_0_7,
                    -1 to CameraSettings.ExposureCompensation.N_0_3,
                    0 to CameraSettings.ExposureCompensation.N_0_0,
                    1 to CameraSettings.ExposureCompensation.N_0_0,
                    2 to CameraSettings.ExposureCompensation.N_0_0,
                    3 to CameraSettings.ExposureCompensation.P_0_3,
                    4 to CameraSettings.ExposureCompensation.P_0_7
            )

            // Older drones keep shutter priority and fixed focus like the newer ones, but take
            // their shutter speed from the brightness table in every height band.
            CameraDefaults(
                    iso = CameraSettings.ISO.AUTO,
                    shutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    exposureMode = CameraSettings.ExposureMode.SHUTTER_PRIORITY,
                    focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters),
                    autoFocus = false
            ).apply {
                // In this band exposure compensation is not assigned, so only ISO and shutter
                // speed follow the settings; for example, brightness -2 gives ISO 200 at 1/3200.
                if (height in 1..4) {
                    iso = CameraSettings.ISO.ISO_200
                    shutterSpeed = shutterSpeeds[brightness + 4]
                } else if (height in 5..9) {
                    shutterSpeed = shutterSpeeds[brightness + 4]
                    exposureCompensation = ev[brightness] ?: CameraSettings.ExposureCompensation.N_0_0
                } else {
                    shutterSpeed = shutterSpeeds[brightness + 4]
                    exposureCompensation = ev[brightness] ?: CameraSettings.ExposureCompensation.N_0_0

                    autoFocus = true
                    focusRingValue = null
                }
            }
        }
    }
}


/**
 * Linear and scouting missions both go to the shared builder below.
 */
fun LinearMission.getCameraDefaults(brightness: Int = 0) = getCameraDefaultsForLinearAndW(brightness)

fun ScoutingMission.getCameraDefaults(brightness: Int = 0) = getCameraDefaultsForLinearAndW(brightness)

// used for Linear and W missions
fun Mission.getCameraDefaultsForLinearAndW(brightness: Int = 0): CameraDefaults {
    val height = capturingHeightMeters.toInt()

    // The three listed models get shutter-priority exposure, and all other models get MANUAL in
    // every height band.
    val isDlogProfile = droneModel in listOf(
            DroneSpecs.MAVIC_2_PRO,
            DroneSpecs.PHANTOM_4_PRO_V2,
            DroneSpecs.PHANTOM_4_RTK
    )

    // Indexed by brightness + 4: -4 and -3 both give 1/8000, 0 gives 1/2500, and 1 to 4 all give
    // 1/2000.
    val shutterSpeedsForMainMode = listOf(
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000
    )

    // Used from 5 m up only for models outside the list: -4 and -3 give 1/4000, and 0 and above
    // give 1/2000.
    val shutterSpeedsForDlogMode = listOf(
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000
    )

    // Symmetric list indexed by brightness + 4, so -4 gives -1.3 and 4 gives +1.3; there is no
    // fallback here, so brightness must be in -4..4.
    val ev = listOf(
            CameraSettings.ExposureCompensation.N_1_3,
            CameraSettings.ExposureCompensation.N_1_0,
            CameraSettings.ExposureCompensation.N_0_7,
            CameraSettings.ExposureCompensation.N_0_3,
            CameraSettings.ExposureCompensation.N_0_0,
            CameraSettings.ExposureCompensation.P_0_3,
            CameraSettings.ExposureCompensation.P_0_7,
            CameraSettings.ExposureCompensation.P_1_0,
            CameraSettings.ExposureCompensation.P_1_3
    )

    // The height bands are 1..4, 5..9 and everything else, including 0 and below; that last band
    // gets 1/1600 for the listed models, autofocus and no focus ring value.
    return when {
        // Under 5 m, ISO is fixed at 200, the shutter speed comes from the main-mode table for
        // every model, and no exposure compensation is set.
        height in 1..4 -> CameraDefaults(
                iso = CameraSettings.ISO.ISO_200,
                shutterSpeed = shutterSpeedsForMainMode[brightness + 4],
                focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters),
                exposureMode = if (isDlogProfile) CameraSettings.ExposureMode.SHUTTER_PRIORITY
                else CameraSettings.ExposureMode.MANUAL,
                autoFocus = false
        )
        // For the listed models the shutter stays at 1/2000, so brightness only moves exposure
        // compensation; for example, brightness 2 gives 1/2000 at +0.7.
        height in 5..9 -> CameraDefaults(
                iso = CameraSettings.ISO.AUTO,
                shutterSpeed = if (isDlogProfile) CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000 else shutterSpeedsForDlogMode[brightness + 4],
                focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters),
                exposureMode = if (isDlogProfile) CameraSettings.ExposureMode.SHUTTER_PRIORITY
                else CameraSettings.ExposureMode.MANUAL,
                exposureCompensation = ev[brightness + 4],
                autoFocus = false
        )
        else -> CameraDefaults(
                iso = CameraSettings.ISO.AUTO,
                shutterSpeed = if (isDlogProfile) CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600 else shutterSpeedsForDlogMode[brightness + 4],
                exposureMode = if (isDlogProfile) CameraSettings.ExposureMode.SHUTTER_PRIORITY
                else CameraSettings.ExposureMode.MANUAL,
                exposureCompensation = ev[brightness + 4],
                autoFocus = true
        )
    }
}

/**
 * Returns the brightness steps offered for a mission; each list stays within -4..4, the range that
 * the brightness + 4 indexing above accepts.
 */
fun Mission.getBrightnessLevelsByMission(): List<Int> {
    var list = listOf(-4, -3, -2, -1, 0, 1, 2, 3, 4)
    // Scouting and linear missions lose -4 at every height, and are capped at 1 below 5 m and at 3
    // otherwise.
    if (this is ScoutingMission || this is LinearMission) {
        val height = capturingHeightMeters.toInt()
        if (height in 1..4) {
            list = listOf(-3, -2, -1, 0, 1)
        } else {
            list = listOf(-3, -2, -1, 0, 1, 2, 3)
        }
    } else if (this is SquaresMission) {
        // Among squares missions only this model narrows the range, dropping 3 and 4.
        if (droneModel == DroneSpecs.MAVIC_AIR_2S) {
            list = listOf(-4, -3, -2, -1, 0, 1, 2)
        }
    }
    return list
}

// brightness: -4..4
val brightnessBasedEV: Map<Int, CameraSettings.ExposureCompensation> = mapOf(
        -4 to CameraSettings.ExposureCompensation.N_1_3,
        -3 to CameraSettings.ExposureCompensation.N_1_0,
        -2 to CameraSettings.ExposureCompensation.N_0_7,
        -1 to CameraSettings.ExposureCompensation.N_0_3,
        0 to CameraSettings.ExposureCompensation.N_0_0,
        1 to CameraSettings.ExposureCompensation.P_0_3,
        2 to CameraSettings.ExposureCompensation.P_0_7,
        3 to CameraSettings.ExposureCompensation.P_1_0,
        4 to CameraSettings.ExposureCompensation.P_1_3
)
