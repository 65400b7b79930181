/*
 * Builds camera settings (ISO, shutter speed, exposure compensation and focus) for squares,
 * mapping and linear/W2 missions from the mission's drone model, its capturing height and a
 * brightness level. The squares and mapping functions create a CameraDefaults with ISO AUTO, a
 * 1/1600 shutter and autofocus on, then overwrite fields in place inside with(). The linear/W2
 * function works out each field first and builds the object at the end. Brightness is an offset
 * into nine-entry shutter tables read at index 4 + brightness, so only -4..4 stays in bounds. Low
 * capturing heights switch to ISO 200 and a fixed focus ring value that CameraModuleImpl computes
 * from the height.
 */
package com.valratec.sky.mission_execution

import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.dji_sdk_old.CameraModuleImpl
import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.drone_control.drone.CameraSettings

import timber.log.Timber

/**
 * Camera defaults for squares missions: drones with focus control get a brightness-based exposure compensation,
 * other drones get a shutter speed picked by capturing height and brightness.
 */
fun SquaresMission.getCameraDefaultsOld(brightness: Int = 0): CameraDefaults {

    // Models in this set take brightness through exposure compensation and keep the starting
    // 1/1600 shutter; every other model gets its shutter from the height table below.
    val droneModelsThatAreUseFocusValue = setOf(
            DroneSpecs.MAVIC_2_PRO,
            DroneSpecs.PHANTOM_4_PRO_V2,
            DroneSpecs.PHANTOM_4_RTK,
    )

    val defaultIso = CameraSettings.ISO.AUTO
    val defaultShutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600
    val defaultExposureCompensation = CameraSettings.ExposureCompensation.N_0_0
    // This object is changed inside with() below and then returned, so any field that is not
    // reassigned keeps these starting values.
    val cameraDefaults = CameraDefaults(defaultIso, shutterSpeed = defaultShutterSpeed, exposureCompensation = defaultExposureCompensation, focusRingValue = null, autoFocus = true)
    // Keys are inclusive height ranges in metres; each list holds one shutter speed per brightness
    // level, index 0 for -4 through index 8 for 4. Higher ranges shift toward slower speeds: at
    // brightness 0 (index 4) the four ranges give 1/2500, 1/2500, 1/2000 and 1/1600.
    val map = mapOf(
            (1..9) to listOf(
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
            ),
            (10..14) to listOf(
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000,
            ),
            (15..29) to listOf(
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800,
            ),
            (30..120) to listOf(
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800,
                    CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_640,
            ),
    )

    // Walks the entries in the map's insertion order and returns from the first range containing
    // height; height 12 with brightness 1 selects the 10..14 list at index 5, which is 1/2000. A
    // height outside 1..120 matches no range and throws IllegalStateException, and a brightness
    // outside -4..4 throws IndexOutOfBoundsException.
    fun getShutterByHeight(height: Int, brightness: Int): CameraSettings.ShutterSpeed {
        map.forEach { entry ->
            val heightRange = entry.key
            if (height <= heightRange.last && height >= heightRange.first) {
                return entry.value[4 + brightness]
            }
        }
        throw IllegalStateException()
    }

    Timber.d("%s", map)
    // toInt truncates, so 9.8 m counts as 9 and takes the low-height branches, while the focus
    // value still receives the exact height.
    val h = capturingHeightMeters.toInt()
    with (cameraDefaults) {
        if (droneModel in droneModelsThatAreUseFocusValue) {
            // If brightnessBasedEV has no entry for this brightness, the EV falls back to 0.0.
            exposureCompensation = brightnessBasedEV[brightness] ?: defaultExposureCompensation
            // For these models only heights 1..9 go manual, with ISO 200, autofocus off and a
            // focus ring value for that height; any other height, including 0, resets to auto ISO
            // and autofocus.
            if (h in 1..9) {
                iso = CameraSettings.ISO.ISO_200
                autoFocus = false
                focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters)
            }
            else {
                iso = CameraSettings.ISO.AUTO
                autoFocus = true
                focusRingValue = null
            }
        }
        else { // other drone models
            // Only the 1..9 band changes ISO and focus; the other branches set just the shutter
            // and keep ISO AUTO and autofocus from the starting object. A truncated height of 0 or
            // above 120 reaches the last branch and throws from getShutterByHeight.
            if (h in 1..9) {
                iso = CameraSettings.ISO.ISO_200
                autoFocus = false
                focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters)

                shutterSpeed = getShutterByHeight(h, brightness)
            }
            else if (h in 10..14) {
                shutterSpeed = getShutterByHeight(h, brightness)
            }
            else if (h in 15..29) {
                shutterSpeed = getShutterByHeight(h, brightness)
            }
            else {
                shutterSpeed = getShutterByHeight(h, brightness)
            }
        }
    }

    return cameraDefaults
}

fun MappingMission.getCameraDefaultsOld(brightness: Int = 0): CameraDefaults {
    val defaultIso = CameraSettings.ISO.AUTO
    val defaultShutterSpeed = CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600
    val defaultExposureCompensation = CameraSettings.ExposureCompensation.N_0_0

    // No exposureCompensation is passed here, so CameraDefaults' own default applies unless a
    // model branch below sets one; defaultExposureCompensation serves only as the fallback for
    // brightnessBasedEV.
    val cameraDefaults = CameraDefaults(defaultIso, shutterSpeed = defaultShutterSpeed, focusRingValue = null, autoFocus = true)

    with(cameraDefaults) {
        // Height plays no part here: only the model and brightness decide the overrides, and
        // models not listed keep the starting values.
        when (droneModel) {
            // Brightness -4 maps to 1/4000 and each step up slows the shutter by one stop-third,
            // ending at 1/640 for 4.
            DroneSpecs.MAVIC_AIR_2S -> {
                // shutter speed per brightness level; other levels keep the current shutter speed
                shutterSpeed = when (brightness) {
                    -4 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000
                    -3 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200
                    -2 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500
                    -1 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000
                    0 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600
                    1 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250
                    2 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000
                    3 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800
                    4 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_640
                    else -> shutterSpeed
                }
            }
            // Same brightness-to-EV lookup as in the squares path, falling back to 0.0 EV when
            // brightnessBasedEV has no entry.
            DroneSpecs.MAVIC_2_PRO, DroneSpecs.PHANTOM_4_PRO_V2, DroneSpecs.PHANTOM_4_RTK -> {
                exposureCompensation = brightnessBasedEV[brightness] ?: defaultExposureCompensation
            }
            else -> {}
        }
    }

    return cameraDefaults
}

fun Mission.getCameraDefaultsForLinearAndW2(brightness: Int = 0): CameraDefaults {
    // Picks one of two tables by height and reads index 4 + brightness, so brightness must be
    // -4..4. The 1..9 m table levels off at 1/2000 and the other at 1/1600: brightness 2 gives
    // index 6, which is 1/2000 at 5 m and 1/1600 at 20 m. Heights of 0 or below use the second
    // table.
    fun getShutterSpeed(height: Int, brightness: Int): CameraSettings.ShutterSpeed {
        val speedMap = if (height in 1..9) {
            listOf(
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
            )
        } else {
            listOf(
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
                CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600,
            )
        }
        return speedMap[4 + brightness]
    }

    // Truncated to whole metres, so 9.9 m is treated as 9 and gets the manual-focus settings.
    val h = capturingHeightMeters.toInt()

    // Each value is assigned exactly once in one of the two branches below and only then combined;
    // exposure compensation is left to CameraDefaults' default.
    val iso: CameraSettings.ISO
    val shutterSpeed: CameraSettings.ShutterSpeed
    val autoFocus: Boolean
    val focusRingValue: Int?

    if (h >= 10) {
        iso = CameraSettings.ISO.AUTO
        shutterSpeed = getShutterSpeed(h, brightness)
        autoFocus = true
        focusRingValue = null
    } else {
        iso = CameraSettings.ISO.ISO_200
        shutterSpeed = getShutterSpeed(h, brightness)
        autoFocus = false
        focusRingValue = CameraModuleImpl.getFocusValueForHeight(capturingHeightMeters)
    }

    return CameraDefaults(iso, shutterSpeed = shutterSpeed, focusRingValue = focusRingValue, autoFocus = autoFocus)
}
