/*
 * Adapts the SDK's shutter speed callback to a coroutine. On success it converts the SDK
 * ShutterSpeed to the app's ShutterSpeed with toAppFormat, and on failure it throws
 * DJIErrorException in the caller.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.CameraSettings.ShutterSpeed
import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.camera.SettingsDefinitions.ShutterSpeed as DJIShutterSpeed
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetShutterSpeedCallback(
    private val continuation: Continuation<ShutterSpeed>,
) : CommonCallbacks.CompletionCallbackWith<DJIShutterSpeed> {
    override fun onFailure(error: DJIError) {
        // Nothing is logged here, unlike some sibling callbacks.
        continuation.resumeWithException(DJIErrorException(error))
    }

    override fun onSuccess(shutterSpeed: DJIShutterSpeed) {
        // The SDK type is aliased DJIShutterSpeed so it stays apart from
        // CameraSettings.ShutterSpeed. The caller only ever receives the converted app value.
        continuation.resume(shutterSpeed.toAppFormat())
    }
}
