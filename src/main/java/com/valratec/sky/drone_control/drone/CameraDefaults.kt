/*
 * Holds a mutable set of starting camera settings, each field defaulting to a fixed CameraSettings
 * value, so a caller can change a few fields and hand the whole set to a camera module in one
 * call.
 */
package com.valratec.sky.drone_control.drone

import com.valratec.sky.drone_control.drone.CameraSettings.Aperture
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureCompensation
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureMode
import com.valratec.sky.drone_control.drone.CameraSettings.ISO
import com.valratec.sky.drone_control.drone.CameraSettings.MeteringMode
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoAspectRatio
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoFileFormat
import com.valratec.sky.drone_control.drone.CameraSettings.ShutterSpeed

/**
 * As a data class with var fields, instances compare by value, and copy() gives a changed set
 * without touching the original.
 */
data class CameraDefaults(
    var iso: ISO = ISO.ISO_200,
    var aperture: Aperture = Aperture.F_2_DOT_8,
    var shutterSpeed: ShutterSpeed = ShutterSpeed.SHUTTER_SPEED_1_2500,
    var photoFileFormat: PhotoFileFormat = PhotoFileFormat.JPEG,
    var photoAspectRatio: PhotoAspectRatio = PhotoAspectRatio.RATIO_3_2,
    var meteringMode: MeteringMode = MeteringMode.AVERAGE,
    var exposureMode: ExposureMode = ExposureMode.SHUTTER_PRIORITY,
    var exposureCompensation: ExposureCompensation = ExposureCompensation.N_0_0,
    var focusRingValue: Int? = null,
    var autoFocus: Boolean = false
)
