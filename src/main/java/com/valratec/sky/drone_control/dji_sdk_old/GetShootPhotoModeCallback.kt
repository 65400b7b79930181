/*
 * Receives the SDK's shoot photo mode, converts it to the app's ShootPhotoMode with toAppFormat,
 * and resumes the waiting coroutine with it. SDK failures are logged and then thrown in the
 * coroutine as DJIErrorException.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.CameraSettings.ShootPhotoMode
import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.camera.SettingsDefinitions.ShootPhotoMode as DjiShootPhotoMode
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

class GetShootPhotoModeCallback(
    private val continuation: Continuation<ShootPhotoMode>,
) : CommonCallbacks.CompletionCallbackWith<DjiShootPhotoMode> {
    override fun onFailure(djiError: DJIError) {
        // Only the error's description text is logged, not the whole error object.
        Timber.d("getShootPhotoMode() error->${djiError.description}")
        continuation.resumeWithException(DJIErrorException(djiError))
    }

    override fun onSuccess(shootPhotoMode: DjiShootPhotoMode) {
        // The SDK value stays under the alias DjiShootPhotoMode so it is not confused with the app
        // type of the same simple name. The conversion runs before the coroutine resumes.
        continuation.resume(shootPhotoMode.toAppFormat())
        Timber.d("getShootPhotoMode()=$shootPhotoMode")
    }
}
