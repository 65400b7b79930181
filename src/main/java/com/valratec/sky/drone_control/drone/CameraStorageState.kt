/*
 * Mutable camera storage snapshot: SD card presence, internal support, remaining captures per
 * store, and active type.
 */
package com.valratec.sky.drone_control.drone

data class CameraStorageState(
    var isSDCardInserted: Boolean = false,
    var supportInternalStorage: Boolean = false,
    var internalAvailableCaptureCount: Long = 0,
    var sdCardAvailableCaptureCount: Long = 0,
    var cameraStorageType: CameraStorageType = CameraStorageType.UNKOWN
)
