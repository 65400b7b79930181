/*
 * Applies a camera StorageState report to the module's cached storage state and switches to
 * internal storage when no SD card is present.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.CameraStorageType
import dji.common.camera.SettingsDefinitions
import dji.common.camera.StorageState

internal fun CameraModuleImpl.updateStorageState(storageState: StorageState) {
    // Refreshed on every report, so the fallback check below sees current support.
    cameraStorageState.supportInternalStorage = isInternalStorageSupported()
    // Each report updates only the fields of its own location; the other location keeps its last
    // values.
    if (storageState.storageLocation == SettingsDefinitions.StorageLocation.SDCARD) {
        cameraStorageState.isSDCardInserted = storageState.isInserted
        cameraStorageState.sdCardAvailableCaptureCount = storageState.availableCaptureCount
    }
    if (storageState.storageLocation == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE) {
        cameraStorageState.internalAvailableCaptureCount = storageState.availableCaptureCount
    }
    // Without an SD card, fall back to internal storage when the camera has one
    if (!cameraStorageState.isSDCardInserted && cameraStorageState.supportInternalStorage && cameraStorageState.cameraStorageType == CameraStorageType.SDCARD)
        // Example: SD card not inserted, internal supported, type SDCARD triggers the switch; an
        // internal-storage report can also trigger it, using the stored SD flag.
        switchToInternalStorage()
}
