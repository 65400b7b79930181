/*
 * Adapts a DJI Gimbal to the app's GimbalModule interface. Construction requests YAW_FOLLOW mode
 * and only logs the outcome. Each move is built as an absolute-angle rotation with yaw 0 and a
 * time of 2.0, then sent with gimbal.rotate. The suspend variants bridge the completion callback
 * into a coroutine: success resumes the caller, and an error throws a DJIErrorException. The
 * callback variant hands the caller null or the wrapped error.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.drone_control.drone.GimbalModule

import dji.common.error.DJIError
import dji.common.gimbal.GimbalMode
import dji.common.gimbal.Rotation
import dji.common.gimbal.RotationMode
import dji.common.util.CommonCallbacks
import dji.sdk.gimbal.Gimbal

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import timber.log.Timber

class GimbalModuleImpl(
    val gimbal: Gimbal
) : GimbalModule {

    /**
     * The constructor returns without waiting for the mode result, and a failure is only logged.
     */
    init {
        gimbal.setMode(GimbalMode.YAW_FOLLOW) { djiError ->
            if (djiError != null) {
                Timber.e("error init gimbal, djiError=%s", djiError.description)
            } else {
                Timber.d("gimbal.setMode(GimbalMode.YAW_FOLLOW) success.")
            }
        }
    }

    override suspend fun pointGimbalToTheGround() {
        Timber.d("pointGimbalToTheGround()")
        // The coroutine stays suspended until the SDK calls onResult. In ABSOLUTE_ANGLE mode, a
        // pitch of -90 points the camera straight down.
        suspendCoroutine<Unit> { continuation ->
            val rotation = Rotation.Builder()
                .mode(RotationMode.ABSOLUTE_ANGLE)
                .pitch(-90.0f)
                .yaw(0.0f)
                .time(2.0)
                .build()
            gimbal.rotate(rotation, object : CommonCallbacks.CompletionCallback<DJIError?> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null)
                        // resumeWithException makes the awaiting caller's call throw the wrapped
                        // error instead of returning.
                        continuation.resume(Unit)
                    else
                        continuation.resumeWithException(DJIErrorException(djiError))
                }
            })
        }
    }

    override suspend fun setGimbalTo0Degrees() {
        Timber.d("setGimbalTo45Degrees()")
        // The same pattern with pitch 0 brings the gimbal level.
        suspendCoroutine<Unit> { continuation ->
            val rotation = Rotation.Builder()
                .mode(RotationMode.ABSOLUTE_ANGLE)
                .pitch(0.0f)
                .yaw(0.0f)
                .time(2.0)
                .build()
            gimbal.rotate(rotation, object : CommonCallbacks.CompletionCallback<DJIError?> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null)
                        continuation.resume(Unit)
                    else
                        continuation.resumeWithException(DJIErrorException(djiError))
                }
            })
        }
    }

    /**
     * Non-suspending overload: it returns at once, and the result arrives later through callback.
     */
    override fun setGimbalTo0Degrees(callback: (DroneError?) -> Unit) {
        Timber.d("setGimbalTo0Degrees()")
        val rotation = Rotation.Builder()
            .mode(RotationMode.ABSOLUTE_ANGLE)
            .pitch(0.0f)
            .yaw(0.0f)
            .time(2.0)
            .build()
        gimbal.rotate(rotation) { djiError ->
            if (djiError == null) callback(null) else callback(DJIErrorException(djiError))
        }
    }
}
