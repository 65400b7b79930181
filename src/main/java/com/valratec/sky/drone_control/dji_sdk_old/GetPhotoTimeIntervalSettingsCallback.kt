/*
 * Turns the SDK's callback reply for photo time interval settings into a coroutine result. Success
 * resumes with the settings object exactly as received, and failure resumes with a
 * DJIErrorException.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import dji.common.camera.SettingsDefinitions.PhotoTimeIntervalSettings
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetPhotoTimeIntervalSettingsCallback(
    private val continuation: Continuation<PhotoTimeIntervalSettings>,
) : CommonCallbacks.CompletionCallbackWith<PhotoTimeIntervalSettings> {
    override fun onFailure(error: DJIError) {
        // Nothing is logged here, so the caller sees the error only as the thrown exception.
        continuation.resumeWithException(DJIErrorException(error))
    }

    override fun onSuccess(photoTimeIntervalSettings: PhotoTimeIntervalSettings) {
        continuation.resume(photoTimeIntervalSettings)
    }
}
