/*
 * Declares the camera control surface: storage checks and switching, single or interval photo
 * shooting, focus, exposure and file settings, and delivery of new media file info through a
 * registered callback. Most setters and getters are suspend functions, so callers run them inside
 * a coroutine. Connection, storage and support queries return at once. Camera defaults come in as
 * a CameraDefaults value, and release ends the module's work.
 */
package com.valratec.sky.drone_control.drone

import android.graphics.PointF
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureCompensation
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureMode
import com.valratec.sky.drone_control.drone.CameraSettings.FocusMode
import com.valratec.sky.drone_control.drone.CameraSettings.ISO
import com.valratec.sky.drone_control.drone.CameraSettings.MeteringMode
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoAspectRatio
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoFileFormat
import com.valratec.sky.drone_control.drone.CameraSettings.ShutterSpeed

interface CameraModule {

    fun isInternalStorageSupported(): Boolean

    fun isConnected(): Boolean

    fun setMediaFileCallback(mediaFileCallback: NewMediaFileInfoCallback)

    interface NewMediaFileInfoCallback {
        fun onNewFileInfo(mediaFileInfo: MediaFileInfo)
    }

    fun checkCameraStorage()

    /**
     * Takes a MediaFileInfo and returns one, so callers should keep the returned value, which
     * carries the fetched preview.
     */
    suspend fun fetchMediaFilePreview(mediaFileInfo: MediaFileInfo): MediaFileInfo

    /**
     * Returns at once without suspending; checkCameraStorage is the separate call that returns
     * nothing.
     */
    fun getCameraStorageState(): CameraStorageState

    suspend fun shootPhoto()

    suspend fun setShootPhotoModeInterval()

    suspend fun setShootingTimeInterval(photoShootTimeInterval: Int)

    suspend fun setShootPhotoModeSingle()

    suspend fun getShootPhotoMode(): CameraSettings.ShootPhotoMode

    suspend fun getFocusRingValueUpperBound(): Int

    suspend fun getFocusRingValue(): Int

    suspend fun setFocusRingValue(value: Int)

    suspend fun setManualFocus()

    suspend fun setAutoFocus()

    suspend fun setFocusTarget(point: PointF)

    /**
     * Takes a CameraDefaults set, while setDefaultCameraValues takes no argument.
     */
    suspend fun setCameraDefaults(cameraDefaults: CameraDefaults)

    suspend fun setDefaultCameraValues()

    suspend fun startShootPhoto()

    suspend fun stopShootPhoto()

    /**
     * Does not suspend, so it can be called outside a coroutine.
     */
    fun isIntervalShooting(): Boolean

    fun switchToInternalStorage()

    fun switchToSDCARDStorage()

    suspend fun setISO(iso: ISO)

    suspend fun getShutterSpeed(): ShutterSpeed

    suspend fun setShutterSpeed(shutterSpeed: ShutterSpeed)

    suspend fun setExposureMode(exposureMode: ExposureMode)

    suspend fun setExposureCompensation(exposureCompensation: ExposureCompensation)

    suspend fun setFocusMode(focusMode: FocusMode)

    suspend fun setPhotoFileFormat(fileFormat: PhotoFileFormat)

    suspend fun setPhotoAspectRatio(aspectRatio: PhotoAspectRatio)

    suspend fun setMeteringMode(meteringMode: MeteringMode)

    fun isAdjustableFocalPointSupported(): Boolean

    suspend fun setCameraModePhoto()

    suspend fun switchCameraToSingleMode()

    fun release()
}
