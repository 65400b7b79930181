/*
 * Adapts an SDK camera to the app's CameraModule interface by turning each callback-based camera
 * call into a suspending function that resumes with Unit or a value, or throws DJIErrorException
 * when the SDK reports an error. App CameraSettings values go to the SDK through toSdk4Format, and
 * SDK enums come back by matching constant names with valueOf. A supervisor coroutine scope runs
 * background work on the main thread: the delayed startup storage check, storage switching and
 * storage-state updates, all writing to the shared cameraStorageState cache. The camera's system
 * state is cached from its callback for isIntervalShooting, and release cancels the scope and
 * clears the registered callbacks.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import android.graphics.PointF

import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.CameraSettings
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureCompensation
import com.valratec.sky.drone_control.drone.CameraSettings.ExposureMode
import com.valratec.sky.drone_control.drone.CameraSettings.ISO
import com.valratec.sky.drone_control.drone.CameraSettings.MeteringMode
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoAspectRatio
import com.valratec.sky.drone_control.drone.CameraSettings.PhotoFileFormat
import com.valratec.sky.drone_control.drone.CameraSettings.ShootPhotoMode
import com.valratec.sky.drone_control.drone.CameraSettings.ShutterSpeed
import com.valratec.sky.drone_control.drone.CameraStorageState
import com.valratec.sky.drone_control.drone.CameraStorageType
import com.valratec.sky.drone_control.drone.DJIErrorException
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.helpers.djiSuspended
import com.valratec.sky.logging.SkyNonFatalException

import dji.common.camera.SettingsDefinitions
import dji.common.camera.SettingsDefinitions.CameraMode
import dji.common.camera.SettingsDefinitions.FlatCameraMode
import dji.common.camera.SettingsDefinitions.PhotoTimeIntervalSettings
import dji.common.camera.SettingsDefinitions.StorageLocation.INTERNAL_STORAGE
import dji.common.camera.SettingsDefinitions.StorageLocation.SDCARD
import dji.common.camera.SettingsDefinitions.StorageLocation.UNKNOWN
import dji.common.camera.StorageState
import dji.common.camera.SystemState
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import dji.sdk.media.MediaFile

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

/**
 * camera is a var, and every method reads its current value, so assigning another Camera redirects
 * later calls; callbacks already registered in init or checkCameraStorage stay on the camera they
 * were set on.
 */
class CameraModuleImpl(var camera: Camera, private val sdkConnector: Drone) : CameraModule {

    /**
     * Last state pushed by the system state callback registered in init; it is null until the
     * first update arrives, and until then isIntervalShooting reports false.
     */
    private var systemState: SystemState? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or its other launches; no
     * dispatcher is set here, so each launch names Dispatchers.Main itself. release cancels this
     * scope, which also stops the delayed startup check.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Storage cache returned by getCameraStorageState; every write to it in this class happens
     * inside a launch on Dispatchers.Main.
     */
    internal val cameraStorageState = CameraStorageState()

    /**
     * The payload updates the cached card and capture counts; the location is read again from the
     * camera on the main thread. A failed read is only logged and leaves the cached type unchanged.
     */
    private val storageStateCallback: StorageState.Callback = StorageState.Callback { storageState ->
        coroutineScope.launch(Dispatchers.Main) {
            updateStorageState(storageState)
            try {
                saveStorageLocationInCameraState(getStorageLocation())
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Refreshes the internal-storage flag and the cached location. A failed location read is
     * stored as UNKNOWN, whereas storageStateCallback keeps the old type when its read fails.
     */
    private suspend fun checkCameraStorageState() {
        cameraStorageState.supportInternalStorage = isInternalStorageSupported()
        val storageLocation = try {
            getStorageLocation()
        } catch (e: Exception) {
            Timber.e(e)
            UNKNOWN
        }
        saveStorageLocationInCameraState(storageLocation)
    }

    /**
     * Any SDK location other than the three handled ones falls to the empty else branch and leaves
     * the cached type as it was.
     */
    private fun saveStorageLocationInCameraState(storageLocation: SettingsDefinitions.StorageLocation) {
        when (storageLocation) {
            SDCARD -> cameraStorageState.cameraStorageType = CameraStorageType.SDCARD
            SettingsDefinitions.StorageLocation.INTERNAL_STORAGE -> cameraStorageState.cameraStorageType =
                CameraStorageType.INTERNAL
            UNKNOWN -> cameraStorageState.cameraStorageType = CameraStorageType.UNKOWN
            else -> {
            }
        }
    }

    /**
     * Suspends until the camera confirms the change; callers write the new type into the cache
     * only after this returns, so a failure leaves the cached type untouched.
     */
    private suspend fun setStorageLocation(storageLocation: SettingsDefinitions.StorageLocation): Unit {
        Timber.d("setStorageLocation($storageLocation)")
        return suspendCoroutine { continuation ->
            camera.setStorageLocation(storageLocation, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * Sends the text to the camera as custom media file information, logging it in full first; an
     * SDK error is thrown as DJIErrorException.
     */
    private suspend fun setMediaFileCustomInformation(information: String): Unit {
        Timber.d("setMediaFileCustomInformation(information:$information)")
        return suspendCoroutine { continuation ->
            camera.setMediaFileCustomInformation(information, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * SDK failure surfaces as DJIErrorException; every caller in this class catches it and logs
     * it.
     */
    private suspend fun getStorageLocation(): SettingsDefinitions.StorageLocation {
        return suspendCoroutine { cont ->
            camera.getStorageLocation(object :
                CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation> {
                override fun onSuccess(value: SettingsDefinitions.StorageLocation) {
                    cont.resume(value)
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override fun getCameraStorageState(): CameraStorageState {
        return cameraStorageState
    }

    override fun isConnected(): Boolean = camera.isConnected()

    override fun isInternalStorageSupported(): Boolean = camera.isInternalStorageSupported

    /**
     * The scope is cancelled first, so launched work stops at its next suspension or ensureActive
     * check and the startup task and checkCameraStorage do not register the storage callback again
     * after it is cleared here. The final stopShootPhoto passes an empty callback, so its result
     * is ignored.
     */
    override fun release() {
        coroutineScope.cancel()
        camera.setSystemStateCallback(null)
        camera.setStorageStateCallBack(null)
        camera.setMediaFileCallback(null)
        camera.stopShootPhoto { }
    }

    /**
     * Cameras that support flat mode are switched with setFlatMode PHOTO_SINGLE, others with
     * setMode SHOOT_PHOTO; in both cases the coroutine resumes only when the SDK callback fires.
     */
    override suspend fun setCameraModePhoto(): Unit {
        Timber.d("setCameraModePhoto()")
        return suspendCoroutine { continuation ->
            if (camera.isFlatCameraModeSupported) {
                camera.setFlatMode(FlatCameraMode.PHOTO_SINGLE, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) continuation.resume(Unit)
                        else continuation.resumeWithException(DJIErrorException(error))
                    }
                })
            } else {
                camera.setMode(CameraMode.SHOOT_PHOTO, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) continuation.resume(Unit)
                        else continuation.resumeWithException(DJIErrorException(error))
                    }
                })
            }
        }
    }

    /**
     * The SDK value is converted by constant name, so the app's ShutterSpeed enum must declare a
     * constant with the same name for every value the camera reports.
     */
    override suspend fun getShutterSpeed(): ShutterSpeed {
        return suspendCoroutine { cont ->
            camera.getShutterSpeed(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed> {
                override fun onSuccess(value: SettingsDefinitions.ShutterSpeed) {
                    cont.resume(ShutterSpeed.valueOf(value.name))
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * On flat-mode cameras this sets the same PHOTO_SINGLE flat mode as setCameraModePhoto; other
     * cameras get the SINGLE shoot photo mode without any change to the camera mode.
     */
    override suspend fun setShootPhotoModeSingle(): Unit {
        Timber.d("setShootPhotoModeSingle()")
        return suspendCoroutine { continuation ->
            if (camera.isFlatCameraModeSupported) {
                camera.setFlatMode(
                    FlatCameraMode.PHOTO_SINGLE,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) continuation.resume(Unit)
                            else continuation.resumeWithException(DJIErrorException(error))
                        }
                    }
                )
            } else {
                camera.setShootPhotoMode(
                    SettingsDefinitions.ShootPhotoMode.SINGLE,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) continuation.resume(Unit)
                            else continuation.resumeWithException(DJIErrorException(error))
                        }
                    }
                )
            }
        }
    }

    /**
     * Flat-mode cameras go to PHOTO_INTERVAL, others to the INTERVAL shoot photo mode; the
     * interval length is set separately through setShootingTimeInterval.
     */
    override suspend fun setShootPhotoModeInterval(): Unit {
        Timber.d("setShootPhotoModeInterval()")
        return suspendCoroutine { continuation ->
            if (camera.isFlatCameraModeSupported) {
                camera.setFlatMode(FlatCameraMode.PHOTO_INTERVAL, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) continuation.resume(Unit)
                        else continuation.resumeWithException(DJIErrorException(error))
                    }
                })
            } else {
                camera.setShootPhotoMode(
                    SettingsDefinitions.ShootPhotoMode.INTERVAL,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) continuation.resume(Unit)
                            else continuation.resumeWithException(DJIErrorException(error))
                        }
                    }
                )
            }
        }
    }

    /**
     * Uses the same by-name mapping as getShutterSpeed, from the SDK shoot photo mode to the app's
     * ShootPhotoMode.
     */
    override suspend fun getShootPhotoMode(): ShootPhotoMode {
        return suspendCoroutine { cont ->
            camera.getShootPhotoMode(object :
                CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShootPhotoMode> {
                override fun onSuccess(value: SettingsDefinitions.ShootPhotoMode) {
                    cont.resume(ShootPhotoMode.valueOf(value.name))
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * Returns the SDK's PhotoTimeIntervalSettings without conversion; it reads back what
     * setShootingTimeInterval sends.
     */
    suspend fun getPhotoTimeIntervalSettings(): PhotoTimeIntervalSettings {
        return suspendCoroutine { cont ->
            camera.getPhotoTimeIntervalSettings(object :
                CommonCallbacks.CompletionCallbackWith<PhotoTimeIntervalSettings> {
                override fun onSuccess(value: PhotoTimeIntervalSettings) {
                    cont.resume(value)
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * Reads only the cached systemState and does not query the camera, so the answer reflects the
     * last system state callback.
     */
    override fun isIntervalShooting(): Boolean {
        Timber.d("isIntervalShooting()= ${systemState?.isShootingIntervalPhoto}")
        return systemState?.isShootingIntervalPhoto ?: false
    }

    override suspend fun stopShootPhoto(): Unit {
        Timber.d("stopShootPhoto()")
        // Unlike the setters in this class, this goes through suspendedInvocation, which checks
        // the connection first and fails with SkyNonFatalException when the camera is
        // disconnected.
        return suspendedInvocation(camera::stopShootPhoto)
    }

    /**
     * Starts shooting in whatever mode is currently set; shootPhoto is the variant that first
     * tries to switch to single mode.
     */
    override suspend fun startShootPhoto(): Unit {
        Timber.d("startShootPhoto()")
        return suspendedInvocation(camera::startShootPhoto)
    }

    /**
     * The value goes to the SDK unchanged; getFocusRingValueUpperBound reads the upper bound the
     * camera reports.
     */
    override suspend fun setFocusRingValue(value: Int): Unit {
        Timber.d("setFocusRingValue()")
        return suspendCoroutine { continuation ->
            camera.setFocusRingValue(value, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun getFocusRingValue(): Int {
        return suspendCoroutine { cont ->
            camera.getFocusRingValue(object : CommonCallbacks.CompletionCallbackWith<Int> {
                override fun onSuccess(value: Int) {
                    cont.resume(value)
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * The point goes to the SDK unchanged; setCameraDefaults sends (0.5, 0.5) when the focal point
     * is not adjustable.
     */
    override suspend fun setFocusTarget(point: PointF): Unit {
        Timber.d("setFocusTarget(point=$point)")
        return suspendCoroutine { continuation ->
            camera.setFocusTarget(point, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * The two mode changes run in order, and if the first throws the second is never attempted. On
     * flat-mode cameras both calls set PHOTO_SINGLE.
     */
    override suspend fun switchCameraToSingleMode(): Unit {
        Timber.d("switchCameraToSingleMode()")
        setCameraModePhoto()
        setShootPhotoModeSingle()
    }

    override suspend fun shootPhoto(): Unit {
        Timber.d("shootPhoto()")
        // A failed mode switch is logged and followed by a 200 ms pause, and the shot is still
        // attempted in whatever mode the camera is in; only a failure to start the shot reaches
        // the caller.
        try {
            switchCameraToSingleMode()
        } catch (e: Exception) {
            Timber.e(e)
            delay(200)
            //ignore
        }
        return suspendedInvocation(camera::startShootPhoto)
    }

    override suspend fun setShootingTimeInterval(photoShootTimeInterval: Int): Unit {
        Timber.d("setShootingTimeInterval(photoShootTimeInterval: $photoShootTimeInterval)")
        // ENDLESS_IMAGES and the requested interval travel together in one
        // PhotoTimeIntervalSettings; an argument of 5, for example, sends (255, 5).
        return suspendCoroutine { continuation ->
            camera.setPhotoTimeIntervalSettings(
                PhotoTimeIntervalSettings(ENDLESS_IMAGES, photoShootTimeInterval),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) continuation.resume(Unit)
                        else continuation.resumeWithException(DJIErrorException(error))
                    }
                }
            )
        }
    }

    /**
     * The app format goes through toSdk4Format before reaching the SDK. The setters below follow
     * the same pattern, each resuming with Unit on success or throwing DJIErrorException.
     */
    override suspend fun setPhotoFileFormat(fileFormat: PhotoFileFormat): Unit {
        Timber.d("setPhotoFileFormat(fileFormat: $fileFormat)")
        return suspendCoroutine { continuation ->
            camera.setPhotoFileFormat(fileFormat.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setPhotoAspectRatio(aspectRatio: PhotoAspectRatio): Unit {
        Timber.d("setPhotoAspectRatio(aspectRatio: $aspectRatio)")
        return suspendCoroutine { continuation ->
            camera.setPhotoAspectRatio(aspectRatio.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setExposureCompensation(
        exposureCompensation: ExposureCompensation
    ): Unit {
        Timber.d("setExposureCompensation(exposureCompensation: $exposureCompensation)")
        return suspendCoroutine { continuation ->
            camera.setExposureCompensation(
                exposureCompensation.toSdk4Format(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) continuation.resume(Unit)
                        else continuation.resumeWithException(DJIErrorException(error))
                    }
                }
            )
        }
    }

    override suspend fun setManualFocus(): Unit {
        Timber.d("setManualFocus()")
        return setFocusMode(CameraSettings.FocusMode.MANUAL)
    }

    /**
     * The support flag is only logged here; the focus mode is switched to AFC whatever it says.
     */
    override suspend fun setAutoFocus(): Unit {
        Timber.d("setAutoFocus()")
        Timber.d("camera.isAdjustableFocalPointSupported=${camera.isAdjustableFocalPointSupported}")
        return setFocusMode(CameraSettings.FocusMode.AFC)
    }

    override suspend fun getFocusRingValueUpperBound(): Int {
        Timber.d("getFocusRingValueUpperBound()")
        return suspendCoroutine { cont ->
            camera.getFocusRingValueUpperBound(object : CommonCallbacks.CompletionCallbackWith<Int> {
                override fun onSuccess(value: Int) {
                    cont.resume(value)
                }

                override fun onFailure(error: DJIError) {
                    cont.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    /**
     * Returns silently when the camera is disconnected. The setters run in order, and the first
     * one that throws aborts the rest, except the aspect ratio, whose failure is logged and
     * ignored. Exposure mode is left as it is, unlike in setCameraDefaults.
     */
    override suspend fun setDefaultCameraValues(): Unit {
        Timber.d("setDefaultCameraValues()")
        if (!camera.isConnected) return
        setISO(ISO.ISO_200)
        setShutterSpeed(ShutterSpeed.SHUTTER_SPEED_1_2500)
        setPhotoFileFormat(PhotoFileFormat.JPEG)

        setMeteringMode(MeteringMode.AVERAGE)
        try {
            setPhotoAspectRatio(PhotoAspectRatio.RATIO_3_2)
        } catch (e: Exception) {
            Timber.e(e)
            //ignore
        }
    }

    override suspend fun setExposureMode(exposureMode: ExposureMode) {
        Timber.d("setExposureMode(exposureMode=$exposureMode)")
        return suspendCoroutine { continuation ->
            camera.setExposureMode(exposureMode.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setMeteringMode(meteringMode: MeteringMode) {
        Timber.d("setMeteringMode(meteringMode=$meteringMode)")
        return suspendCoroutine { continuation ->
            camera.setMeteringMode(meteringMode.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setISO(iso: ISO) {
        Timber.d("setISO(iso=$iso)")
        return suspendCoroutine { continuation ->
            camera.setISO(iso.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setShutterSpeed(shutterSpeed: ShutterSpeed) {
        Timber.d("setShutterSpeed(shutterSpeed=$shutterSpeed")
        return suspendCoroutine { continuation ->
            camera.setShutterSpeed(shutterSpeed.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override suspend fun setFocusMode(focusMode: CameraSettings.FocusMode) {
        Timber.d("setFocusMode(focusMode=$focusMode")
        return suspendCoroutine { continuation ->
            camera.setFocusMode(focusMode.toSdk4Format(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) continuation.resume(Unit)
                    else continuation.resumeWithException(DJIErrorException(error))
                }
            })
        }
    }

    override fun setMediaFileCallback(mediaFileCallback: CameraModule.NewMediaFileInfoCallback) {
        Timber.d("setMediaFileCallback()")
        // For each new file the shutter sound plays first, then the listener gets an
        // OldSdkMediaFileInfo wrapping the SDK file, which is the type fetchMediaFilePreview
        // requires; the lines after that only log file fields.
        camera.setMediaFileCallback {
            sdkConnector.getShutterSoundPlayer().play()
            mediaFileCallback.onNewFileInfo(OldSdkMediaFileInfo(it))
            val mediaFileType = it.videoFileType
            val shootPhotoMode = it.shootPhotoMode
            val mediaType = it.mediaType
            val dateCreated = it.dateCreated
            val fileName = it.fileName
            val nameKey = it.nameKey
            val index = it.index
            Timber.d(
                """mediaFileType=$mediaFileType, 
                        shootPhotoMode=$shootPhotoMode, 
                        mediaType=$mediaType,
                        dateCreated=$dateCreated,
                        fileName=$fileName,
                        nameKey=$nameKey
                        index=$index
                        """.trimMargin()
            )
        }
    }

    override suspend fun fetchMediaFilePreview(mediaFileInfo: MediaFileInfo): MediaFileInfo {
        // Only OldSdkMediaFileInfo carries the SDK MediaFile needed for the download, and any
        // other MediaFileInfo throws DroneError. The preview is copied onto the same object that
        // was passed in, and that object is returned.
        if (mediaFileInfo !is OldSdkMediaFileInfo) throw DroneError()
        val mediaFile: MediaFile = mediaFileInfo.mediaFile
        loadPreview(mediaFile)
        mediaFileInfo.preview = mediaFileInfo.mediaFile.preview
        return mediaFileInfo
    }

    // Retries the preview download; after the last failed attempt one final try is made without catching
    @Throws(DJIErrorException::class)
    suspend fun loadPreview(mediaFile: MediaFile, attempts: Int = 5) {
        // With the default of 5, attempts one to five are caught, each followed by an 800 ms
        // pause, and r reaches 0 after the fifth, so the sixth fetch is the one whose error
        // escapes: at most six fetches and about 4 s of waiting. Any success returns at once.
        var r = attempts
        while (true) {
            try {
                return djiSuspended { callback -> mediaFile.fetchPreview(callback) }
            } catch (e: DJIErrorException) {
                Timber.e(e, "loadPreview(), repeat=$r")
            }
            delay(800)
            if (--r == 0) {
                return djiSuspended { callback -> mediaFile.fetchPreview(callback) }
            }
        }
    }

    fun setNewGeneratedMediaFileInfoCallback(callback: MediaFile.NewFileInfoCallback) {
        Timber.d("setNewGeneratedMediaFileInfoCallback()")
        // Unlike setMediaFileCallback, this passes the raw SDK MediaFile to the listener; the
        // shutter sound plays before the listener runs.
        camera.setNewGeneratedMediaFileInfoCallback {
            sdkConnector.getShutterSoundPlayer().play()
            callback.onNewFileInfo(it)
        }
    }

    override fun switchToInternalStorage() {
        Timber.d("switchToInternalStorage()")
        // Returns at once while the switch runs on the main thread. The cache becomes INTERNAL
        // only after the camera accepts the change, and a failure is logged and leaves the cache
        // as it was.
        coroutineScope.launch(Dispatchers.Main) {
            try {
                setStorageLocation(INTERNAL_STORAGE)
                cameraStorageState.cameraStorageType = CameraStorageType.INTERNAL
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    override fun switchToSDCARDStorage() {
        Timber.d("switchToSDCARDStorage()")
        // Same pattern as switchToInternalStorage, with the SD card as the target.
        coroutineScope.launch(Dispatchers.Main) {
            try {
                setStorageLocation(SDCARD)
                cameraStorageState.cameraStorageType = CameraStorageType.SDCARD
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    override fun checkCameraStorage() {
        coroutineScope.launch(Dispatchers.Main) {
            checkCameraStorageState()
            // If release cancelled the scope during the storage read, ensureActive ends the task
            // here so the callback is not registered on a released module.
            ensureActive()
            camera.setStorageStateCallBack(storageStateCallback)
            Timber.d("checkCameraStorage(), cameraStorageState=$cameraStorageState")
        }
    }

    override suspend fun setCameraDefaults(cameraDefaults: CameraDefaults) {
        // When the requested exposure mode is rejected, MANUAL is tried instead, and if MANUAL is
        // also rejected that error reaches the caller. ISO through aspect ratio have no fallback,
        // so the first failure aborts everything after it, while an exposure compensation failure
        // is only logged.
        try {
            setExposureMode(cameraDefaults.exposureMode)
        } catch (e: Exception) {
            Timber.e(e)
            setExposureMode(CameraSettings.ExposureMode.MANUAL)
        }
        setISO(cameraDefaults.iso)
        setShutterSpeed(cameraDefaults.shutterSpeed)
        setPhotoFileFormat(cameraDefaults.photoFileFormat)
        setMeteringMode(cameraDefaults.meteringMode)
        setPhotoAspectRatio(cameraDefaults.photoAspectRatio)
        try {
            setExposureCompensation(cameraDefaults.exposureCompensation)
        } catch (e: Exception) {
            Timber.e(e)
        }
        // For manual focus on a camera with an adjustable focal point, the stored ring value is
        // applied when present; null skips it and a failure is logged. Other cameras get a focus
        // target at (0.5, 0.5).
        if (cameraDefaults.autoFocus) {
            setAutoFocus()
        } else {
            setManualFocus()
            if (isAdjustableFocalPointSupported()) {
                cameraDefaults.focusRingValue?.let {
                    try {
                        setFocusRingValue(it)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            } else {
                setFocusTarget(PointF(0.5f, 0.5f))
            }
        }
    }

    /**
     * Wraps an SDK call that takes a completion callback. The connection is checked before the
     * call, so a disconnected camera fails at once with SkyNonFatalException and func is never
     * invoked. No cancellation handler is registered, so cancelling the caller does not stop the
     * SDK call, and a result arriving after cancellation is dropped.
     */
    suspend fun suspendedInvocation(func: (CommonCallbacks.CompletionCallback<DJIError>) -> Unit) {
        return suspendCancellableCoroutine {
            if (camera.isConnected) {
                val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) it.resume(Unit)
                        else it.resumeWithException(DJIErrorException(error))
                    }
                }
                func(callback)
            } else {
                it.resumeWithException(SkyNonFatalException("Camera is not connected"))
            }
        }
    }

    override fun isAdjustableFocalPointSupported(): Boolean =
        camera.isAdjustableFocalPointSupported.also { Timber.d("isAdjustableFocalPointSupported()=${it}") }

    init {
        Timber.d("init new CameraModule")
        // This block runs after the property initialisers above it, so coroutineScope and
        // storageStateCallback already exist when the launch uses them.
        coroutineScope.launch(Dispatchers.Main) {
            // Waits one second before touching the camera. If the drone or the camera is still
            // disconnected then, the storage check is skipped, but capabilities are still logged
            // and the callbacks still registered.
            delay(1000)
            if (sdkConnector.isConnected() && camera.isConnected) {
                checkCameraStorageState()
                // Storage moves to the SD card only when a card is inserted and the camera
                // currently writes to internal storage; the cache is updated only after the SDK
                // accepts the change.
                if (cameraStorageState.isSDCardInserted && cameraStorageState.cameraStorageType == CameraStorageType.INTERNAL) {
                    try {
                        setStorageLocation(SDCARD)
                        saveStorageLocationInCameraState(SDCARD)
                    } catch (e: java.lang.Exception) {
                        Timber.e(e)
                    }
                }
            }
            // Stops here if release cancelled the scope during the steps above, so callbacks are
            // not registered on a released module.
            ensureActive()
            logCapabilities()

            camera.setStorageStateCallBack(storageStateCallback)
            camera.setComponentListener { isConnected -> Timber.d("camera connection -> $isConnected") }
            // Stores each pushed state for isIntervalShooting; nothing else in this class reads
            // it.
            camera.setSystemStateCallback { state ->
                systemState = state
                when (state.mode) {
                    SettingsDefinitions.CameraMode.SHOOT_PHOTO -> {
                    }
                }
            }
        }
    }

    /**
     * Each capability array is logged with contentToString for diagnosis only; none of the results
     * is stored or used.
     */
    private fun logCapabilities() {
        val instance = camera.capabilities
        Timber.d("capabilities: exposureCompensationRange: %s", instance.apertureRange().contentToString())
        Timber.d("capabilities: exposureCompensationRange %s", instance.exposureCompensationRange().contentToString())
        Timber.d("capabilities: shutterSpeedRange: %s", instance.shutterSpeedRange().contentToString())
        Timber.d("capabilities: ISORange: %s", instance.ISORange().contentToString())
        Timber.d("capabilities: modeRange: %s", instance.modeRange().contentToString())
        Timber.d("capabilities: exposureModeRange: %s", instance.exposureModeRange().contentToString())
        Timber.d("capabilities: apertureRange: %s", instance.apertureRange().contentToString())
        Timber.d(
                    "capabilities: FlatCameraModeRange: %s",
                    instance.FlatCameraModeRange().contentToString()
                )
    }

    companion object {
        /**
         * Passed as the capture count in every PhotoTimeIntervalSettings built by
         * setShootingTimeInterval.
         */
        private const val ENDLESS_IMAGES = 255
        /**
         * Rounds the height to the nearest whole number, clamps it to 1..10, and uses it as a
         * 1-based index into the table. For example, 0.4 rounds to 0 and is raised to 1, giving
         * 42; 2.5 rounds to 3, giving 25; 14.2 is capped at 10, giving 19. Negative heights and
         * NaN, which Math.round turns into 0, also give 42.
         */
        @JvmStatic
        fun getFocusValueForHeight(height: Float): Int {
            val map = intArrayOf(42, 30, 25, 24, 21, 21, 20, 20, 19, 19)
            val index = if (Math.round(height) < 1) 1 else min(Math.round(height), 10)
            return map[index - 1]
        }
    }
}
