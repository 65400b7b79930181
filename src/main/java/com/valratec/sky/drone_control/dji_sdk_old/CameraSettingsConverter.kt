/*
 * Translates camera settings in both directions between the SDK's SettingsDefinitions enums and
 * the app's own CameraSettings enums, so that code outside this package works only with
 * CameraSettings. Each setting gets a toAppFormat extension on the SDK type and a toSdk4Format
 * extension on the app type. Every mapping pairs constants by identical name, and Kotlin picks the
 * right overload from the receiver's type. Some functions end in an else branch that substitutes a
 * fixed value for any constant they do not list. Functions without an else must name every
 * constant of their receiver enum, so adding a constant on either side stops compilation until a
 * branch is added.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.CameraSettings
import dji.common.camera.SettingsDefinitions

/**
 * Extension function to convert ShutterSpeed from SDK format to app format
 */
internal fun SettingsDefinitions.ShutterSpeed.toAppFormat(): CameraSettings.ShutterSpeed {
    // Each listed SDK shutter speed maps to the app constant of the same name. The else branch
    // catches any SDK constant not named here and reports it as 1/1000 rather than UNKNOWN. A
    // caller therefore cannot tell an unlisted speed from a real 1/1000 setting. Because of that
    // else, adding a constant to either enum still compiles, and the new value silently falls into
    // this branch until a line is added for it.
    return when (this) {
        // Branches run from the fastest speed, 1/20000, down to the slowest listed, 1/100. The
        // order only helps reading: each enum constant matches exactly one branch, so reordering
        // never changes a result as long as the else stays last.
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_20000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_16000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_16000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12800 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_12800
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_10000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_6400
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_6000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_5000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1500
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_725
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_640
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_500
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_400
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_350
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_320
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_250
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_240
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_200
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_180
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_160
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_125
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_120
        SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100 -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_100
        // AUTO is passed through unchanged, so automatic shutter mode survives the conversion and
        // is not mistaken for a fixed speed.
        SettingsDefinitions.ShutterSpeed.AUTO -> CameraSettings.ShutterSpeed.AUTO
        // This branch is needed even though an else follows. Without it, an SDK UNKNOWN would fall
        // through to the else and be shown as a concrete 1/1000 instead of UNKNOWN.
        SettingsDefinitions.ShutterSpeed.UNKNOWN -> CameraSettings.ShutterSpeed.UNKNOWN
        else -> CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000 // Default fallback
    }
}

/**
 * Extension function to convert ShutterSpeed from app format to SDK format
 */
internal fun CameraSettings.ShutterSpeed.toSdk4Format(): SettingsDefinitions.ShutterSpeed {
    // Mirrors toAppFormat name for name and uses the same 1/1000 fallback. Trace an SDK speed that
    // is not listed above: toAppFormat turns it into SHUTTER_SPEED_1_1000, and this function then
    // sends SHUTTER_SPEED_1_1000 back to the SDK. So reading a setting and writing it back can
    // change the camera's speed to 1/1000.
    return when (this) {
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_20000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_16000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_16000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_12800 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12800
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_10000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_8000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_6400 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_6000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_5000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_4000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3200 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_3000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2500 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_2000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1600 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1500 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1250 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250
        // This is also the value the else branch below returns. A result of SHUTTER_SPEED_1_1000
        // therefore does not prove the caller actually asked for 1/1000.
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_1000 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_800 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_725 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_640 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_500 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_400 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_350 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_320 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_250 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_240 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_200 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_180 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_160 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_125 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_120 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120
        CameraSettings.ShutterSpeed.SHUTTER_SPEED_1_100 -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100
        // AUTO maps to SDK AUTO and is not turned into a numeric speed.
        CameraSettings.ShutterSpeed.AUTO -> SettingsDefinitions.ShutterSpeed.AUTO
        // UNKNOWN is forwarded as the SDK's UNKNOWN and not replaced by the 1/1000 fallback. What
        // the SDK does when asked to apply UNKNOWN is decided outside this function.
        CameraSettings.ShutterSpeed.UNKNOWN -> SettingsDefinitions.ShutterSpeed.UNKNOWN
        else -> SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000 // Default fallback
    }
}

/**
 * Extension function to convert PhotoFileFormat from SDK format to app format
 */
internal fun SettingsDefinitions.PhotoFileFormat.toAppFormat(): CameraSettings.PhotoFileFormat {
    // Only RAW and JPEG keep their identity. Any other SDK photo format becomes JPEG, so a caller
    // cannot tell whether the camera really stores JPEG. It also means a read followed by a write,
    // via toSdk4Format below, would switch such a camera to JPEG.
    return when (this) {
        SettingsDefinitions.PhotoFileFormat.RAW -> CameraSettings.PhotoFileFormat.RAW
        SettingsDefinitions.PhotoFileFormat.JPEG -> CameraSettings.PhotoFileFormat.JPEG
        else -> CameraSettings.PhotoFileFormat.JPEG // Default fallback
    }
}

/**
 * Extension function to convert PhotoFileFormat from app format to SDK format
 */
internal fun CameraSettings.PhotoFileFormat.toSdk4Format(): SettingsDefinitions.PhotoFileFormat {
    // There is no else here, so the compiler requires these two branches to cover every constant
    // of CameraSettings.PhotoFileFormat. The app enum therefore has exactly RAW and JPEG. Adding a
    // third constant makes this function fail to compile until it is mapped.
    return when (this) {
        CameraSettings.PhotoFileFormat.RAW -> SettingsDefinitions.PhotoFileFormat.RAW
        CameraSettings.PhotoFileFormat.JPEG -> SettingsDefinitions.PhotoFileFormat.JPEG
    }
}

/**
 * Extension function to convert ISO from SDK format to app format
 */
internal fun SettingsDefinitions.ISO.toAppFormat(): CameraSettings.ISO {
    // A listed SDK ISO maps to the same-named app constant, and anything else becomes UNKNOWN.
    // Unlike the shutter-speed fallback, this leaves an unlisted ISO visibly unrecognized instead
    // of presenting it as a real value.
    return when (this) {
        SettingsDefinitions.ISO.AUTO -> CameraSettings.ISO.AUTO
        SettingsDefinitions.ISO.ISO_50 -> CameraSettings.ISO.ISO_50
        SettingsDefinitions.ISO.ISO_100 -> CameraSettings.ISO.ISO_100
        SettingsDefinitions.ISO.ISO_200 -> CameraSettings.ISO.ISO_200
        SettingsDefinitions.ISO.ISO_400 -> CameraSettings.ISO.ISO_400
        SettingsDefinitions.ISO.ISO_800 -> CameraSettings.ISO.ISO_800
        SettingsDefinitions.ISO.ISO_1600 -> CameraSettings.ISO.ISO_1600
        // FIXED is kept as its own constant. It is not treated as AUTO or as a numeric ISO.
        SettingsDefinitions.ISO.FIXED -> CameraSettings.ISO.FIXED
        SettingsDefinitions.ISO.UNKNOWN -> CameraSettings.ISO.UNKNOWN
        else -> CameraSettings.ISO.UNKNOWN
    }
}

/**
 * Extension function to convert ISO from app format to SDK format
 */
internal fun CameraSettings.ISO.toSdk4Format(): SettingsDefinitions.ISO {
    // The fallback here is AUTO, not the UNKNOWN used in the other direction. The else can only
    // catch app constants not named below, because app UNKNOWN has its own branch. For example, an
    // unlisted SDK ISO becomes app UNKNOWN through toAppFormat, and this branch sends that back to
    // the SDK as UNKNOWN, not as the original value.
    return when (this) {
        CameraSettings.ISO.AUTO -> SettingsDefinitions.ISO.AUTO
        CameraSettings.ISO.ISO_50 -> SettingsDefinitions.ISO.ISO_50
        CameraSettings.ISO.ISO_100 -> SettingsDefinitions.ISO.ISO_100
        CameraSettings.ISO.ISO_200 -> SettingsDefinitions.ISO.ISO_200
        CameraSettings.ISO.ISO_400 -> SettingsDefinitions.ISO.ISO_400
        CameraSettings.ISO.ISO_800 -> SettingsDefinitions.ISO.ISO_800
        // ISO_1600 is the highest ISO mapped in either direction. A higher app constant, if one
        // exists, would reach the AUTO fallback.
        CameraSettings.ISO.ISO_1600 -> SettingsDefinitions.ISO.ISO_1600
        CameraSettings.ISO.FIXED -> SettingsDefinitions.ISO.FIXED
        CameraSettings.ISO.UNKNOWN -> SettingsDefinitions.ISO.UNKNOWN
        else -> SettingsDefinitions.ISO.AUTO
    }
}

/**
 * Extension function to convert Aperture from SDK format to app format
 */
internal fun SettingsDefinitions.Aperture.toAppFormat(): CameraSettings.Aperture {
    // Apertures are listed from F_1 up to F_4. An SDK constant outside this list becomes UNKNOWN
    // rather than the nearest listed aperture, because the mapping matches exact names and never
    // compares numbers.
    return when (this) {
        SettingsDefinitions.Aperture.F_1 -> CameraSettings.Aperture.F_1
        SettingsDefinitions.Aperture.F_1_DOT_2 -> CameraSettings.Aperture.F_1_DOT_2
        SettingsDefinitions.Aperture.F_1_DOT_3 -> CameraSettings.Aperture.F_1_DOT_3
        SettingsDefinitions.Aperture.F_1_DOT_4 -> CameraSettings.Aperture.F_1_DOT_4
        SettingsDefinitions.Aperture.F_1_DOT_6 -> CameraSettings.Aperture.F_1_DOT_6
        SettingsDefinitions.Aperture.F_1_DOT_7 -> CameraSettings.Aperture.F_1_DOT_7
        SettingsDefinitions.Aperture.F_1_DOT_8 -> CameraSettings.Aperture.F_1_DOT_8
        SettingsDefinitions.Aperture.F_2 -> CameraSettings.Aperture.F_2
        SettingsDefinitions.Aperture.F_2_DOT_2 -> CameraSettings.Aperture.F_2_DOT_2
        SettingsDefinitions.Aperture.F_2_DOT_4 -> CameraSettings.Aperture.F_2_DOT_4
        SettingsDefinitions.Aperture.F_2_DOT_5 -> CameraSettings.Aperture.F_2_DOT_5
        SettingsDefinitions.Aperture.F_2_DOT_6 -> CameraSettings.Aperture.F_2_DOT_6
        SettingsDefinitions.Aperture.F_2_DOT_8 -> CameraSettings.Aperture.F_2_DOT_8
        SettingsDefinitions.Aperture.F_3_DOT_2 -> CameraSettings.Aperture.F_3_DOT_2
        SettingsDefinitions.Aperture.F_3_DOT_4 -> CameraSettings.Aperture.F_3_DOT_4
        SettingsDefinitions.Aperture.F_3_DOT_5 -> CameraSettings.Aperture.F_3_DOT_5
        SettingsDefinitions.Aperture.F_4 -> CameraSettings.Aperture.F_4
        // This explicit branch gives the same result as the else below. It keeps UNKNOWN mapped
        // even if the else's target is later changed.
        SettingsDefinitions.Aperture.UNKNOWN -> CameraSettings.Aperture.UNKNOWN
        else -> CameraSettings.Aperture.UNKNOWN
    }
}

/**
 * Extension function to convert Aperture from app format to SDK format
 */
internal fun CameraSettings.Aperture.toSdk4Format(): SettingsDefinitions.Aperture {
    // The fallback in this direction is F_2_DOT_8, while the reverse direction falls back to
    // UNKNOWN. An unrecognized app aperture is therefore sent to the SDK as a concrete f-number
    // rather than as UNKNOWN.
    return when (this) {
        CameraSettings.Aperture.F_1 -> SettingsDefinitions.Aperture.F_1
        CameraSettings.Aperture.F_1_DOT_2 -> SettingsDefinitions.Aperture.F_1_DOT_2
        CameraSettings.Aperture.F_1_DOT_3 -> SettingsDefinitions.Aperture.F_1_DOT_3
        CameraSettings.Aperture.F_1_DOT_4 -> SettingsDefinitions.Aperture.F_1_DOT_4
        CameraSettings.Aperture.F_1_DOT_6 -> SettingsDefinitions.Aperture.F_1_DOT_6
        CameraSettings.Aperture.F_1_DOT_7 -> SettingsDefinitions.Aperture.F_1_DOT_7
        CameraSettings.Aperture.F_1_DOT_8 -> SettingsDefinitions.Aperture.F_1_DOT_8
        CameraSettings.Aperture.F_2 -> SettingsDefinitions.Aperture.F_2
        CameraSettings.Aperture.F_2_DOT_2 -> SettingsDefinitions.Aperture.F_2_DOT_2
        CameraSettings.Aperture.F_2_DOT_4 -> SettingsDefinitions.Aperture.F_2_DOT_4
        CameraSettings.Aperture.F_2_DOT_5 -> SettingsDefinitions.Aperture.F_2_DOT_5
        CameraSettings.Aperture.F_2_DOT_6 -> SettingsDefinitions.Aperture.F_2_DOT_6
        CameraSettings.Aperture.F_2_DOT_8 -> SettingsDefinitions.Aperture.F_2_DOT_8
        CameraSettings.Aperture.F_3_DOT_2 -> SettingsDefinitions.Aperture.F_3_DOT_2
        CameraSettings.Aperture.F_3_DOT_4 -> SettingsDefinitions.Aperture.F_3_DOT_4
        CameraSettings.Aperture.F_3_DOT_5 -> SettingsDefinitions.Aperture.F_3_DOT_5
        CameraSettings.Aperture.F_4 -> SettingsDefinitions.Aperture.F_4
        // Because this branch comes first, app UNKNOWN reaches the SDK as UNKNOWN and never as the
        // F_2_DOT_8 fallback. Only constants missing from this list reach the else.
        CameraSettings.Aperture.UNKNOWN -> SettingsDefinitions.Aperture.UNKNOWN
        else -> SettingsDefinitions.Aperture.F_2_DOT_8
    }
}

/**
 * Extension function to convert MeteringMode from SDK format to app format
 */
internal fun SettingsDefinitions.MeteringMode.toAppFormat(): CameraSettings.MeteringMode {
    // There is no else, so this when must name every SettingsDefinitions.MeteringMode constant,
    // and these four are all of them. If the SDK enum gains a constant, this file stops compiling
    // until a branch is added. That means no metering mode can be silently mapped to a wrong
    // value.
    return when (this) {
        SettingsDefinitions.MeteringMode.CENTER -> CameraSettings.MeteringMode.CENTER
        SettingsDefinitions.MeteringMode.AVERAGE -> CameraSettings.MeteringMode.AVERAGE
        SettingsDefinitions.MeteringMode.SPOT -> CameraSettings.MeteringMode.SPOT
        SettingsDefinitions.MeteringMode.UNKNOWN -> CameraSettings.MeteringMode.UNKNOWN
    }
}

/**
 * Extension function to convert MeteringMode from app format to SDK format
 */
internal fun CameraSettings.MeteringMode.toSdk4Format(): SettingsDefinitions.MeteringMode {
    // Also exhaustive, this time over CameraSettings.MeteringMode. Together with the function
    // above, this keeps the two enums' constant sets in step, and converting a value to the other
    // format and back returns the original constant.
    return when (this) {
        CameraSettings.MeteringMode.CENTER -> SettingsDefinitions.MeteringMode.CENTER
        CameraSettings.MeteringMode.AVERAGE -> SettingsDefinitions.MeteringMode.AVERAGE
        CameraSettings.MeteringMode.SPOT -> SettingsDefinitions.MeteringMode.SPOT
        CameraSettings.MeteringMode.UNKNOWN -> SettingsDefinitions.MeteringMode.UNKNOWN
    }
}

/**
 * Extension function to convert ShootPhotoMode from SDK format to app format
 */
internal fun SettingsDefinitions.ShootPhotoMode.toAppFormat(): CameraSettings.ShootPhotoMode {
    // Exhaustive over the SDK's ShootPhotoMode with no fallback. Each mode, including the SDK's
    // UNKNOWN, has a same-named app constant, so no shooting mode is lost or merged when read from
    // the camera.
    return when (this) {
        SettingsDefinitions.ShootPhotoMode.SINGLE -> CameraSettings.ShootPhotoMode.SINGLE
        SettingsDefinitions.ShootPhotoMode.HDR -> CameraSettings.ShootPhotoMode.HDR
        SettingsDefinitions.ShootPhotoMode.BURST -> CameraSettings.ShootPhotoMode.BURST
        SettingsDefinitions.ShootPhotoMode.AEB -> CameraSettings.ShootPhotoMode.AEB
        SettingsDefinitions.ShootPhotoMode.INTERVAL -> CameraSettings.ShootPhotoMode.INTERVAL
        SettingsDefinitions.ShootPhotoMode.TIME_LAPSE -> CameraSettings.ShootPhotoMode.TIME_LAPSE
        SettingsDefinitions.ShootPhotoMode.PANORAMA -> CameraSettings.ShootPhotoMode.PANORAMA
        SettingsDefinitions.ShootPhotoMode.RAW_BURST -> CameraSettings.ShootPhotoMode.RAW_BURST
        SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS -> CameraSettings.ShootPhotoMode.SHALLOW_FOCUS
        SettingsDefinitions.ShootPhotoMode.EHDR -> CameraSettings.ShootPhotoMode.EHDR
        SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT -> CameraSettings.ShootPhotoMode.HYPER_LIGHT
        SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE -> CameraSettings.ShootPhotoMode.HYPER_LAPSE
        // SUPER_RESOLUTION and HIGH_RESOLUTION are separate constants on both sides, and each
        // keeps its own branch rather than being merged.
        SettingsDefinitions.ShootPhotoMode.SUPER_RESOLUTION -> CameraSettings.ShootPhotoMode.SUPER_RESOLUTION
        SettingsDefinitions.ShootPhotoMode.HIGH_RESOLUTION -> CameraSettings.ShootPhotoMode.HIGH_RESOLUTION
        SettingsDefinitions.ShootPhotoMode.UNKNOWN -> CameraSettings.ShootPhotoMode.UNKNOWN
    }
}

/**
 * Extension function to convert ShootPhotoMode from app format to SDK format
 */
internal fun CameraSettings.ShootPhotoMode.toSdk4Format(): SettingsDefinitions.ShootPhotoMode {
    // This is the exact inverse of the function above. Both are exhaustive and pair constants by
    // name, so app to SDK to app, or the reverse, returns the starting constant. A constant added
    // to either enum must be added to both functions before the code compiles.
    return when (this) {
        CameraSettings.ShootPhotoMode.SINGLE -> SettingsDefinitions.ShootPhotoMode.SINGLE
        CameraSettings.ShootPhotoMode.HDR -> SettingsDefinitions.ShootPhotoMode.HDR
        CameraSettings.ShootPhotoMode.BURST -> SettingsDefinitions.ShootPhotoMode.BURST
        CameraSettings.ShootPhotoMode.AEB -> SettingsDefinitions.ShootPhotoMode.AEB
        CameraSettings.ShootPhotoMode.INTERVAL -> SettingsDefinitions.ShootPhotoMode.INTERVAL
        CameraSettings.ShootPhotoMode.TIME_LAPSE -> SettingsDefinitions.ShootPhotoMode.TIME_LAPSE
        CameraSettings.ShootPhotoMode.PANORAMA -> SettingsDefinitions.ShootPhotoMode.PANORAMA
        CameraSettings.ShootPhotoMode.RAW_BURST -> SettingsDefinitions.ShootPhotoMode.RAW_BURST
        CameraSettings.ShootPhotoMode.SHALLOW_FOCUS -> SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS
        CameraSettings.ShootPhotoMode.EHDR -> SettingsDefinitions.ShootPhotoMode.EHDR
        CameraSettings.ShootPhotoMode.HYPER_LIGHT -> SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT
        CameraSettings.ShootPhotoMode.HYPER_LAPSE -> SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE
        CameraSettings.ShootPhotoMode.SUPER_RESOLUTION -> SettingsDefinitions.ShootPhotoMode.SUPER_RESOLUTION
        CameraSettings.ShootPhotoMode.HIGH_RESOLUTION -> SettingsDefinitions.ShootPhotoMode.HIGH_RESOLUTION
        // UNKNOWN is forwarded like any other mode. Callers that must not ask the SDK to apply
        // UNKNOWN have to check for it before calling.
        CameraSettings.ShootPhotoMode.UNKNOWN -> SettingsDefinitions.ShootPhotoMode.UNKNOWN
    }
}

/**
 * Extension function to convert PhotoAspectRatio from SDK format to app format
 */
internal fun SettingsDefinitions.PhotoAspectRatio.toAppFormat(): CameraSettings.PhotoAspectRatio {
    // Every SDK aspect ratio has a branch and there is no else, so an aspect ratio added to the
    // SDK enum causes a compile error here instead of a silent substitution.
    return when (this) {
        SettingsDefinitions.PhotoAspectRatio.RATIO_4_3 -> CameraSettings.PhotoAspectRatio.RATIO_4_3
        SettingsDefinitions.PhotoAspectRatio.RATIO_16_9 -> CameraSettings.PhotoAspectRatio.RATIO_16_9
        SettingsDefinitions.PhotoAspectRatio.RATIO_3_2 -> CameraSettings.PhotoAspectRatio.RATIO_3_2
        SettingsDefinitions.PhotoAspectRatio.RATIO_1_1 -> CameraSettings.PhotoAspectRatio.RATIO_1_1
        // RATIO_18_9 and RATIO_5_4 have their own branches like the other ratios. The compiler
        // would reject this function if any SDK constant were left out.
        SettingsDefinitions.PhotoAspectRatio.RATIO_18_9 -> CameraSettings.PhotoAspectRatio.RATIO_18_9
        SettingsDefinitions.PhotoAspectRatio.RATIO_5_4 -> CameraSettings.PhotoAspectRatio.RATIO_5_4
        SettingsDefinitions.PhotoAspectRatio.UNKNOWN -> CameraSettings.PhotoAspectRatio.UNKNOWN
    }
}

/**
 * Extension function to convert PhotoAspectRatio from app format to SDK format
 */
internal fun CameraSettings.PhotoAspectRatio.toSdk4Format(): SettingsDefinitions.PhotoAspectRatio {
    // This is the inverse of the mapping above and is exhaustive over the app's PhotoAspectRatio.
    // Each ratio reaches the SDK under the same name, and UNKNOWN is not replaced by a default
    // ratio.
    return when (this) {
        CameraSettings.PhotoAspectRatio.RATIO_4_3 -> SettingsDefinitions.PhotoAspectRatio.RATIO_4_3
        CameraSettings.PhotoAspectRatio.RATIO_16_9 -> SettingsDefinitions.PhotoAspectRatio.RATIO_16_9
        CameraSettings.PhotoAspectRatio.RATIO_3_2 -> SettingsDefinitions.PhotoAspectRatio.RATIO_3_2
        CameraSettings.PhotoAspectRatio.RATIO_1_1 -> SettingsDefinitions.PhotoAspectRatio.RATIO_1_1
        CameraSettings.PhotoAspectRatio.RATIO_18_9 -> SettingsDefinitions.PhotoAspectRatio.RATIO_18_9
        CameraSettings.PhotoAspectRatio.RATIO_5_4 -> SettingsDefinitions.PhotoAspectRatio.RATIO_5_4
        CameraSettings.PhotoAspectRatio.UNKNOWN -> SettingsDefinitions.PhotoAspectRatio.UNKNOWN
    }
}

/**
 * Extension function to convert FocusMode from SDK format to app format
 */
internal fun SettingsDefinitions.FocusMode.toAppFormat(): CameraSettings.FocusMode {
    // Exhaustive over the SDK's FocusMode. MANUAL, AUTO, AFC and UNKNOWN each map one to one, with
    // no default to hide an unrecognized mode.
    return when (this) {
        SettingsDefinitions.FocusMode.MANUAL -> CameraSettings.FocusMode.MANUAL
        SettingsDefinitions.FocusMode.AUTO -> CameraSettings.FocusMode.AUTO
        SettingsDefinitions.FocusMode.AFC -> CameraSettings.FocusMode.AFC
        SettingsDefinitions.FocusMode.UNKNOWN -> CameraSettings.FocusMode.UNKNOWN
    }
}

/**
 * Extension function to convert FocusMode from app format to SDK format
 */
internal fun CameraSettings.FocusMode.toSdk4Format(): SettingsDefinitions.FocusMode {
    // This is the inverse of the function above, so focus modes round-trip unchanged. UNKNOWN is
    // forwarded as is, so callers decide whether to send it.
    return when (this) {
        CameraSettings.FocusMode.MANUAL -> SettingsDefinitions.FocusMode.MANUAL
        CameraSettings.FocusMode.AUTO -> SettingsDefinitions.FocusMode.AUTO
        CameraSettings.FocusMode.AFC -> SettingsDefinitions.FocusMode.AFC
        CameraSettings.FocusMode.UNKNOWN -> SettingsDefinitions.FocusMode.UNKNOWN
    }
}

/**
 * Extension function to convert ExposureMode from SDK format to app format
 */
internal fun SettingsDefinitions.ExposureMode.toAppFormat(): CameraSettings.ExposureMode {
    // Exhaustive over the SDK's ExposureMode. Each of the six constants, CINE and UNKNOWN
    // included, has a same-named app counterpart.
    return when (this) {
        SettingsDefinitions.ExposureMode.PROGRAM -> CameraSettings.ExposureMode.PROGRAM
        SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY -> CameraSettings.ExposureMode.SHUTTER_PRIORITY
        SettingsDefinitions.ExposureMode.APERTURE_PRIORITY -> CameraSettings.ExposureMode.APERTURE_PRIORITY
        SettingsDefinitions.ExposureMode.MANUAL -> CameraSettings.ExposureMode.MANUAL
        SettingsDefinitions.ExposureMode.CINE -> CameraSettings.ExposureMode.CINE
        SettingsDefinitions.ExposureMode.UNKNOWN -> CameraSettings.ExposureMode.UNKNOWN
    }
}

/**
 * Extension function to convert ExposureMode from app format to SDK format
 */
internal fun CameraSettings.ExposureMode.toSdk4Format(): SettingsDefinitions.ExposureMode {
    // This mirrors the function above name for name and has no fallback. An exposure mode added to
    // CameraSettings.ExposureMode makes this function fail to compile until it is mapped.
    return when (this) {
        CameraSettings.ExposureMode.PROGRAM -> SettingsDefinitions.ExposureMode.PROGRAM
        CameraSettings.ExposureMode.SHUTTER_PRIORITY -> SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY
        CameraSettings.ExposureMode.APERTURE_PRIORITY -> SettingsDefinitions.ExposureMode.APERTURE_PRIORITY
        CameraSettings.ExposureMode.MANUAL -> SettingsDefinitions.ExposureMode.MANUAL
        CameraSettings.ExposureMode.CINE -> SettingsDefinitions.ExposureMode.CINE
        CameraSettings.ExposureMode.UNKNOWN -> SettingsDefinitions.ExposureMode.UNKNOWN
    }
}

/**
 * Extension function to convert ExposureCompensation from SDK format to app format
 */
internal fun SettingsDefinitions.ExposureCompensation.toAppFormat(): CameraSettings.ExposureCompensation {
    // Exhaustive over the SDK's ExposureCompensation with no else. Constants run from N_5_0
    // through N_0_0 to P_5_0, followed by FIXED and UNKNOWN. Every value keeps its exact name, and
    // none is rounded to a neighbour.
    return when (this) {
        SettingsDefinitions.ExposureCompensation.N_5_0 -> CameraSettings.ExposureCompensation.N_5_0
        SettingsDefinitions.ExposureCompensation.N_4_7 -> CameraSettings.ExposureCompensation.N_4_7
        SettingsDefinitions.ExposureCompensation.N_4_3 -> CameraSettings.ExposureCompensation.N_4_3
        SettingsDefinitions.ExposureCompensation.N_4_0 -> CameraSettings.ExposureCompensation.N_4_0
        SettingsDefinitions.ExposureCompensation.N_3_7 -> CameraSettings.ExposureCompensation.N_3_7
        SettingsDefinitions.ExposureCompensation.N_3_3 -> CameraSettings.ExposureCompensation.N_3_3
        SettingsDefinitions.ExposureCompensation.N_3_0 -> CameraSettings.ExposureCompensation.N_3_0
        SettingsDefinitions.ExposureCompensation.N_2_7 -> CameraSettings.ExposureCompensation.N_2_7
        SettingsDefinitions.ExposureCompensation.N_2_3 -> CameraSettings.ExposureCompensation.N_2_3
        SettingsDefinitions.ExposureCompensation.N_2_0 -> CameraSettings.ExposureCompensation.N_2_0
        SettingsDefinitions.ExposureCompensation.N_1_7 -> CameraSettings.ExposureCompensation.N_1_7
        SettingsDefinitions.ExposureCompensation.N_1_3 -> CameraSettings.ExposureCompensation.N_1_3
        SettingsDefinitions.ExposureCompensation.N_1_0 -> CameraSettings.ExposureCompensation.N_1_0
        SettingsDefinitions.ExposureCompensation.N_0_7 -> CameraSettings.ExposureCompensation.N_0_7
        SettingsDefinitions.ExposureCompensation.N_0_3 -> CameraSettings.ExposureCompensation.N_0_3
        // N_0_0 is the only zero entry. It sits between the N_ and P_ runs, and there is no
        // separate P_0_0 to map.
        SettingsDefinitions.ExposureCompensation.N_0_0 -> CameraSettings.ExposureCompensation.N_0_0
        SettingsDefinitions.ExposureCompensation.P_0_3 -> CameraSettings.ExposureCompensation.P_0_3
        SettingsDefinitions.ExposureCompensation.P_0_7 -> CameraSettings.ExposureCompensation.P_0_7
        SettingsDefinitions.ExposureCompensation.P_1_0 -> CameraSettings.ExposureCompensation.P_1_0
        SettingsDefinitions.ExposureCompensation.P_1_3 -> CameraSettings.ExposureCompensation.P_1_3
        SettingsDefinitions.ExposureCompensation.P_1_7 -> CameraSettings.ExposureCompensation.P_1_7
        SettingsDefinitions.ExposureCompensation.P_2_0 -> CameraSettings.ExposureCompensation.P_2_0
        SettingsDefinitions.ExposureCompensation.P_2_3 -> CameraSettings.ExposureCompensation.P_2_3
        SettingsDefinitions.ExposureCompensation.P_2_7 -> CameraSettings.ExposureCompensation.P_2_7
        SettingsDefinitions.ExposureCompensation.P_3_0 -> CameraSettings.ExposureCompensation.P_3_0
        SettingsDefinitions.ExposureCompensation.P_3_3 -> CameraSettings.ExposureCompensation.P_3_3
        SettingsDefinitions.ExposureCompensation.P_3_7 -> CameraSettings.ExposureCompensation.P_3_7
        SettingsDefinitions.ExposureCompensation.P_4_0 -> CameraSettings.ExposureCompensation.P_4_0
        SettingsDefinitions.ExposureCompensation.P_4_3 -> CameraSettings.ExposureCompensation.P_4_3
        SettingsDefinitions.ExposureCompensation.P_4_7 -> CameraSettings.ExposureCompensation.P_4_7
        SettingsDefinitions.ExposureCompensation.P_5_0 -> CameraSettings.ExposureCompensation.P_5_0
        // FIXED and UNKNOWN are not compensation steps but still get one-to-one branches. A fixed
        // or unrecognized state is therefore not turned into N_0_0.
        SettingsDefinitions.ExposureCompensation.FIXED -> CameraSettings.ExposureCompensation.FIXED
        SettingsDefinitions.ExposureCompensation.UNKNOWN -> CameraSettings.ExposureCompensation.UNKNOWN
    }
}

/**
 * Extension function to convert ExposureCompensation from app format to SDK format
 */
internal fun CameraSettings.ExposureCompensation.toSdk4Format(): SettingsDefinitions.ExposureCompensation {
    // This is the inverse of the function above, covering every app constant from N_5_0 to P_5_0
    // plus FIXED and UNKNOWN. Since both directions are exhaustive and pair constants by name, a
    // compensation value read from the SDK and written back is the same constant.
    return when (this) {
        CameraSettings.ExposureCompensation.N_5_0 -> SettingsDefinitions.ExposureCompensation.N_5_0
        CameraSettings.ExposureCompensation.N_4_7 -> SettingsDefinitions.ExposureCompensation.N_4_7
        CameraSettings.ExposureCompensation.N_4_3 -> SettingsDefinitions.ExposureCompensation.N_4_3
        CameraSettings.ExposureCompensation.N_4_0 -> SettingsDefinitions.ExposureCompensation.N_4_0
        CameraSettings.ExposureCompensation.N_3_7 -> SettingsDefinitions.ExposureCompensation.N_3_7
        CameraSettings.ExposureCompensation.N_3_3 -> SettingsDefinitions.ExposureCompensation.N_3_3
        CameraSettings.ExposureCompensation.N_3_0 -> SettingsDefinitions.ExposureCompensation.N_3_0
        CameraSettings.ExposureCompensation.N_2_7 -> SettingsDefinitions.ExposureCompensation.N_2_7
        CameraSettings.ExposureCompensation.N_2_3 -> SettingsDefinitions.ExposureCompensation.N_2_3
        CameraSettings.ExposureCompensation.N_2_0 -> SettingsDefinitions.ExposureCompensation.N_2_0
        CameraSettings.ExposureCompensation.N_1_7 -> SettingsDefinitions.ExposureCompensation.N_1_7
        CameraSettings.ExposureCompensation.N_1_3 -> SettingsDefinitions.ExposureCompensation.N_1_3
        CameraSettings.ExposureCompensation.N_1_0 -> SettingsDefinitions.ExposureCompensation.N_1_0
        CameraSettings.ExposureCompensation.N_0_7 -> SettingsDefinitions.ExposureCompensation.N_0_7
        CameraSettings.ExposureCompensation.N_0_3 -> SettingsDefinitions.ExposureCompensation.N_0_3
        // Zero compensation goes to the SDK as N_0_0 under the same name, matching the reverse
        // mapping.
        CameraSettings.ExposureCompensation.N_0_0 -> SettingsDefinitions.ExposureCompensation.N_0_0
        CameraSettings.ExposureCompensation.P_0_3 -> SettingsDefinitions.ExposureCompensation.P_0_3
        CameraSettings.ExposureCompensation.P_0_7 -> SettingsDefinitions.ExposureCompensation.P_0_7
        CameraSettings.ExposureCompensation.P_1_0 -> SettingsDefinitions.ExposureCompensation.P_1_0
        CameraSettings.ExposureCompensation.P_1_3 -> SettingsDefinitions.ExposureCompensation.P_1_3
        CameraSettings.ExposureCompensation.P_1_7 -> SettingsDefinitions.ExposureCompensation.P_1_7
        CameraSettings.ExposureCompensation.P_2_0 -> SettingsDefinitions.ExposureCompensation.P_2_0
        CameraSettings.ExposureCompensation.P_2_3 -> SettingsDefinitions.ExposureCompensation.P_2_3
        CameraSettings.ExposureCompensation.P_2_7 -> SettingsDefinitions.ExposureCompensation.P_2_7
        CameraSettings.ExposureCompensation.P_3_0 -> SettingsDefinitions.ExposureCompensation.P_3_0
        CameraSettings.ExposureCompensation.P_3_3 -> SettingsDefinitions.ExposureCompensation.P_3_3
        CameraSettings.ExposureCompensation.P_3_7 -> SettingsDefinitions.ExposureCompensation.P_3_7
        CameraSettings.ExposureCompensation.P_4_0 -> SettingsDefinitions.ExposureCompensation.P_4_0
        CameraSettings.ExposureCompensation.P_4_3 -> SettingsDefinitions.ExposureCompensation.P_4_3
        CameraSettings.ExposureCompensation.P_4_7 -> SettingsDefinitions.ExposureCompensation.P_4_7
        CameraSettings.ExposureCompensation.P_5_0 -> SettingsDefinitions.ExposureCompensation.P_5_0
        // FIXED and UNKNOWN are forwarded unchanged, as in the other direction. Whether the SDK
        // accepts them as values to set is decided outside this function.
        CameraSettings.ExposureCompensation.FIXED -> SettingsDefinitions.ExposureCompensation.FIXED
        CameraSettings.ExposureCompensation.UNKNOWN -> SettingsDefinitions.ExposureCompensation.UNKNOWN
    }
}
