/*
 * Hands the camera's storage location from the SDK callback to a suspended coroutine without
 * converting it. Both outcomes are logged through Timber.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.camera.SettingsDefinitions.StorageLocation
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

class GetStorageLocationCallback(
    private val continuation: Continuation<StorageLocation>,
) : CommonCallbacks.CompletionCallbackWith<StorageLocation> {
    override fun onFailure(djiError: DJIError) {
        // Failures are logged at error level with the whole DJIError, while success is logged only
        // at debug level.
        Timber.e("camera.getStorageLocation: $djiError")
        continuation.resumeWithException(DJIErrorException(djiError))
    }

    override fun onSuccess(storageLocation: StorageLocation) {
        // The SDK StorageLocation itself is returned, so callers work with the SDK type directly.
        continuation.resume(storageLocation)
        Timber.d("getStorageLocation()=$storageLocation")
    }
}
