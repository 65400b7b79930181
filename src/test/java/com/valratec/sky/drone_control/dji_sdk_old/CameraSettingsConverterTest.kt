/*
 * Checks, for every constant of ten DJI SettingsDefinitions enums, that toAppFormat gives an app
 * constant with the same name and that toSdk4Format turns that app constant back into the exact
 * SDK constant it started from. Each enum is walked through values(), so any constant the SDK enum
 * declares is covered with no list kept here.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import dji.common.camera.SettingsDefinitions
import org.junit.Assert.assertEquals
import org.junit.Test

class CameraSettingsConverterTest {

    @Test
    fun eachSdkSettingBecomesTheSameNamedAppSettingAndGoesBackUnchanged() {
        // Each line resolves toAppFormat and toSdk4Format from the enum's static type, so it
        // exercises that enum's own conversion pair; the first constant that fails stops the whole
        // test.
        SettingsDefinitions.ShutterSpeed.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.ISO.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.Aperture.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.ExposureMode.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.ExposureCompensation.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.MeteringMode.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.FocusMode.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.ShootPhotoMode.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.PhotoAspectRatio.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
        SettingsDefinitions.PhotoFileFormat.values().forEach { assertRoundTrip(it, it.toAppFormat(), it.toAppFormat().toSdk4Format()) }
    }

    /**
     * Matching names alone would pass a converter that goes to a same-named app constant but comes
     * back as a different SDK one, so the second check compares the SDK constants themselves.
     */
    private fun assertRoundTrip(sdk: Enum<*>, app: Enum<*>, back: Enum<*>) {
        assertEquals(sdk.name, app.name)
        assertEquals(sdk, back)
    }
}
