/*
 * Wraps a Camera so startShootPhoto can be passed as a function that takes a nullable DJI
 * completion callback.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera

private class ShootPhotoReference(
    private val camera: Camera
) : (CommonCallbacks.CompletionCallback<DJIError>?) -> Unit {
    /**
     * The callback goes straight to the camera, which reports completion or error through it.
     */
    override fun invoke(callback: CommonCallbacks.CompletionCallback<DJIError>?) {
        camera.startShootPhoto(callback)
    }
}
