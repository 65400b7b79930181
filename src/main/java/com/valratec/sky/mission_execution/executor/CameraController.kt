/*
 * Drives the drone's camera module and turns each new media file it reports into a listener event
 * chosen by the current mode. Interval shots report the drone location, mission shots report the
 * file with the location, and single shots fetch a preview under a 30 second timeout before
 * reporting a Result. takePhoto swaps the interval and mission modes for temporary ones so that
 * only the next file is treated as a single picture, after which the callback restores the base
 * mode. Interval shooting starts only when playing, in INTERVAL mode, with a positive interval,
 * and all camera work is launched on the given scope's Main dispatcher.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.CameraSettings
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.mission_execution.executor.CameraController.CameraControllerMode.INTERVAL
import com.valratec.sky.mission_execution.executor.CameraController.CameraControllerMode.SINGLE_PICTURE
import com.valratec.sky.mission_execution.executor.CameraController.CameraControllerMode.SINGLE_PICTURE_FOR_MISSION
import com.valratec.sky.mission_execution.executor.CameraController.CameraControllerMode.TEMPORARY_SINGLE_FROM_INTERVAL
import com.valratec.sky.mission_execution.executor.CameraController.CameraControllerMode.TEMPORARY_SINGLE_FROM_SPFM
import com.valratec.sky.models.MyLatLng
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import timber.log.Timber

class CameraController(
    val droneSdkDelegate: Drone,
    val coroutineScope: CoroutineScope
) : Playable {

    /**
     * Milliseconds, as withTimeout expects, so each preview fetch may take up to 30 seconds before
     * it fails.
     */
    private val LOAD_PREVIEW_TIMEOUT = 30000L
    /**
     * getAndSet returns the previous value, so repeated play, pause or stop calls act only on an
     * actual state change.
     */
    private val isPlaying = AtomicBoolean(false)

    private var intervalPictureCapturingListener: IntervalPictureCapturingListener? = null
    private var capturingImageListener: CapturingImageListener? = null
    private var capturingImageForMissionListener: CapturingImageForMissionListener? = null

    /**
     * Read by onMediaFileCallback when a file arrives, so it must hold the right value before the
     * camera reports the shot's file.
     */
    var mode =
        SINGLE_PICTURE
        private set
    /**
     * -1 means no interval set; checkIfNeedRunInterval requires a value above zero, so interval
     * shooting cannot start until setIntervalTime supplies one.
     */
    private var shootingIntervalSeconds = -1
    /**
     * Holds only the latest preview job, so cancelLoadingPreview cancels the most recent fetch and
     * not earlier ones still running.
     */
    private var loadingPreviewJob: Job? = null

    /**
     * cameraModule is nullable, so registration may do nothing here; play registers again.
     */
    init {
        setPictureCallback()
    }

    /**
     * Only the false-to-true transition starts interval shooting and registers the media callback.
     */
    override fun play() {
        val wasPlaying = isPlaying.getAndSet(true)
        if (!wasPlaying) {
            checkIfNeedRunInterval()

            setPictureCallback()
        }
    }

    override fun resume() {
        play()
    }

    /**
     * Stops interval shooting on the camera but leaves mode as INTERVAL, so a later resume
     * restarts it through checkIfNeedRunInterval; stop instead resets the mode.
     */
    override fun pause(cause: Throwable?) {
        val wasPlaying = isPlaying.getAndSet(false)
        if (wasPlaying) {
            coroutineScope.launch(Dispatchers.Main) {
                try {
                    val isIntervalShooting =
                        droneSdkDelegate.cameraModule?.isIntervalShooting()
                    Timber.d("pause(), isIntervalShooting=$isIntervalShooting")

                    if (droneSdkDelegate.cameraModule?.isIntervalShooting() == true)
                        droneSdkDelegate.cameraModule?.stopShootPhoto()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * stopIntervalMode resets mode to SINGLE_PICTURE whatever it was, so mission mode is also
     * dropped after stop.
     */
    override fun stop(cause: Throwable?) {
        val wasPlaying = isPlaying.getAndSet(false)
        if (wasPlaying) {
            stopIntervalMode()
        }
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }

    private fun setPictureCallback() {
        Timber.d("setPictureCallback()")
        droneSdkDelegate.cameraModule?.setMediaFileCallback(object :
            CameraModule.NewMediaFileInfoCallback {
            override fun onNewFileInfo(mediaFile: MediaFileInfo) {
                onMediaFileCallback(mediaFile = mediaFile)
            }
        })
    }

    /**
     * Cancellation makes the withTimeout block throw a CancellationException, which the catch
     * blocks report to the listener as Result.Error.
     */
    fun cancelLoadingPreview() {
        Timber.d("cancelLoadingPreview(), loadingPreviewJob=$loadingPreviewJob")
        loadingPreviewJob?.cancel()
    }

    private fun onMediaFileCallback(mediaFile: MediaFileInfo) {
        Timber.d("onMediaFileCallback(), mode=$mode")
        when (mode) {
            INTERVAL -> {
                // Reports the drone's location at the moment the callback arrives; the media file
                // itself is not passed on.
                intervalPictureCapturingListener?.onIntervalImageCapturing(droneSdkDelegate.droneLocation)
            }

            SINGLE_PICTURE -> {
                // A fetch that exceeds the timeout throws TimeoutCancellationException, caught
                // below and reported as Result.Error.
                loadingPreviewJob = coroutineScope.launch(Dispatchers.Main) {
                    try {
                        withTimeout(LOAD_PREVIEW_TIMEOUT) {
                            droneSdkDelegate.cameraModule?.fetchMediaFilePreview(
                                mediaFileInfo = mediaFile
                            )
                        }
                        capturingImageListener?.onCapturingResult(
                            Result.Success(mediaFile)
                        )
                    } catch (e: Exception) {
                        capturingImageListener?.onCapturingResult(
                            Result.Error(e)
                        )
                    }
                }
            }

            // Trace: mode INTERVAL, takePhoto sets this temporary mode, the shot's file arrives
            // here, mode returns to INTERVAL so later files go to the interval listener, then the
            // preview is fetched and reported.
            TEMPORARY_SINGLE_FROM_INTERVAL -> {
                loadingPreviewJob = coroutineScope.launch(Dispatchers.Main) {
                    mode = INTERVAL
                    // Switches back to interval shooting if the camera no longer reports INTERVAL
                    // mode, and sends the interval.
                    try {
                        // Failure here is only logged so the preview of the single shot is still
                        // delivered.
                        prepareIntervalMode()
                    } catch (e: Exception) {
                        Timber.e(e, "prepareIntervalMode() error")
                    }
                    try {
                        withTimeout(LOAD_PREVIEW_TIMEOUT) {
                            droneSdkDelegate.cameraModule?.fetchMediaFilePreview(
                                mediaFileInfo = mediaFile
                            )
                        }
                        capturingImageListener?.onCapturingResult(
                            Result.Success(mediaFile)
                        )
                    } catch (e: Exception) {
                        capturingImageListener?.onCapturingResult(
                            Result.Error(e)
                        )
                    }
                }
            }

            // No preview is fetched; the mission listener receives the file and location directly
            // from the callback.
            SINGLE_PICTURE_FOR_MISSION -> {
                capturingImageForMissionListener?.onCapturingResult(
                    ImageCapturedForMission(mediaFile, droneSdkDelegate.droneLocation)
                )
            }

            // Restores mission mode first, so the following mission files reach the mission
            // listener again; unlike the interval case, no camera setting is re-sent.
            TEMPORARY_SINGLE_FROM_SPFM -> {
                loadingPreviewJob = coroutineScope.launch(Dispatchers.Main) {
                    mode = SINGLE_PICTURE_FOR_MISSION
                    try {
                        withTimeout(LOAD_PREVIEW_TIMEOUT) {
                            droneSdkDelegate.cameraModule?.fetchMediaFilePreview(
                                mediaFileInfo = mediaFile
                            )
                        }
                        capturingImageListener?.onCapturingResult(
                            Result.Success(mediaFile)
                        )
                    } catch (e: Exception) {
                        capturingImageListener?.onCapturingResult(
                            Result.Error(e)
                        )
                    }
                }
            }
        }
    }

    /**
     * Switches the camera to interval mode before sending the interval.
     */
    private suspend fun prepareIntervalMode() {
        Timber.d("prepareIntervalMode()")
        val currentMode = droneSdkDelegate.cameraModule?.getShootPhotoMode()
        if (currentMode != CameraSettings.ShootPhotoMode.INTERVAL) {
            droneSdkDelegate.cameraModule?.setShootPhotoModeInterval()
        }
        // Sent also when the camera already reports INTERVAL, as it keeps the interval of its last
        // interval shooting.
        droneSdkDelegate.cameraModule?.setShootingTimeInterval(shootingIntervalSeconds)
    }

    /**
     * No Loading event is sent; the resulting file is routed by the current mode, which reaches
     * the mission listener when setCameraModeCapturingForMission set it beforehand.
     */
    suspend fun takePhotoForMission() {
        droneSdkDelegate.cameraModule?.shootPhoto()
    }

    /**
     * The mode change happens inside the coroutine before shootPhoto, so the file callback for
     * this shot sees the temporary mode. Loading is sent now; Success or Error follows from the
     * callback.
     */
    fun takePhoto() {
        Timber.d("takePhoto()")
        coroutineScope.launch(Dispatchers.Main) {
            if (mode == INTERVAL) {
                mode = TEMPORARY_SINGLE_FROM_INTERVAL
            }
            // The first branch yields a mode this check does not match, so at most one switch
            // applies; SINGLE_PICTURE stays unchanged.
            if (mode == SINGLE_PICTURE_FOR_MISSION) {
                mode = TEMPORARY_SINGLE_FROM_SPFM
            }
            capturingImageListener?.onCapturingResult(Result.Loading)
            try {
                droneSdkDelegate.cameraModule?.shootPhoto()
            } catch (e: Exception) {
                capturingImageListener?.onCapturingResult(Result.Error(e))
                Timber.e(e, "takePhoto error")
            }
        }
    }

    /**
     * Passing null detaches the listener; callbacks then produce no event.
     */
    fun setIntervalPictureCapturingListener(intervalPictureCapturingListener: IntervalPictureCapturingListener?) {
        Timber.d("setIntervalPictureCapturingListener()")
        this.intervalPictureCapturingListener = intervalPictureCapturingListener
    }

    fun setCapturingImageListener(capturingImageListener: CapturingImageListener?) {
        Timber.d("setCapturingImageListener()")
        this.capturingImageListener = capturingImageListener
    }

    fun setCapturingImageForMissionListener(capturingImageForMissionListener: CapturingImageForMissionListener) {
        Timber.d("setCapturingImageForMissionListener()")
        this.capturingImageForMissionListener = capturingImageForMissionListener
    }

    interface IntervalPictureCapturingListener {
        fun onIntervalImageCapturing(droneLocation: MyLatLng)
    }

    /**
     * Receives Loading when a shot starts, then Success or Error after the preview fetch.
     */
    interface CapturingImageListener {
        fun onCapturingResult(mediaFile: Result<MediaFileInfo>)
    }

    interface CapturingImageForMissionListener {
        fun onCapturingResult(image: ImageCapturedForMission)
    }

    /**
     * Example: setIntervalTime(5) while playing in INTERVAL mode sends 5 to the camera at once and
     * starts shooting if it is not already running; otherwise the value is stored for the next
     * play or startIntervalMode.
     */
    fun setIntervalTime(seconds: Int) {
        Timber.d("seconds: $seconds")
        shootingIntervalSeconds = seconds
        checkIfNeedRunInterval()
    }

    /**
     * Preparing and starting are in separate try blocks, so a failure to configure the interval
     * still lets the start attempt run.
     */
    private fun checkIfNeedRunInterval() {
        Timber.d("checkIfNeedRunInterval(), mode=$mode, shootingIntervalSeconds=$shootingIntervalSeconds")
        if (mode == INTERVAL && shootingIntervalSeconds > 0) {
            if (isPlaying()) {
                coroutineScope.launch(Dispatchers.Main) {
                    try {
                        prepareIntervalMode()
                    } catch (e: Exception) {
                        Timber.e(e, "checkIfNeedRunInterval(), error")
                    }
                    try {
                        // If the camera is already shooting, the new interval has been sent but
                        // shooting is not started a second time.
                        if (droneSdkDelegate.cameraModule?.isIntervalShooting() != true) {
                            droneSdkDelegate.cameraModule?.startShootPhoto()
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "startShootPhoto() error")
                    }
                }
            }
        }
    }

    /**
     * Sets the mode even when not playing; the camera only starts shooting on the next play.
     */
    fun startIntervalMode() {
        Timber.d("startIntervalMode()")
        mode = INTERVAL
        checkIfNeedRunInterval()
    }

    /**
     * The mode changes synchronously, so files reported after this call take the single-picture
     * path while the camera commands run later.
     */
    fun stopIntervalMode() {
        Timber.d("stopIntervalMode()")
        mode = SINGLE_PICTURE
        coroutineScope.launch(Dispatchers.Main) {
            try {
                if (droneSdkDelegate.cameraModule?.isIntervalShooting() == true)
                    droneSdkDelegate.cameraModule?.stopShootPhoto()
                droneSdkDelegate.cameraModule?.switchCameraToSingleMode()
            } catch (e: Exception) {
                Timber.e(e, "stopIntervalMode()")
            }
        }
    }

    /**
     * Failures are reported as Result.Error and rethrown to the caller, except a failed switch to
     * single mode, which is only logged. Mode is unchanged, so the resulting file is handled by
     * whatever mode is current.
     */
    suspend fun takeCalibrationPhoto(cameraDefaults: CameraDefaults) {
        Timber.d("takeCalibrationPhoto()")
        try {
            setPictureCallback()
            try {
                droneSdkDelegate.cameraModule?.switchCameraToSingleMode()
            } catch (e: Exception) {
                Timber.e(SkyNonFatalException("switchCameraToSingleMode failed.", e))
            }
            droneSdkDelegate.cameraModule?.setCameraDefaults(cameraDefaults)
            capturingImageListener?.onCapturingResult(Result.Loading)
            droneSdkDelegate.cameraModule?.shootPhoto()
        } catch (e: Exception) {
            Timber.e(e, "takeCalibrationPhoto()")
            capturingImageListener?.onCapturingResult(Result.Error(e))
            throw e
        }
    }

    /**
     * Changes only the routing of incoming files; no camera setting is sent.
     */
    suspend fun setCameraModeCapturingForMission() {
        mode = SINGLE_PICTURE_FOR_MISSION
    }

    /**
     * The TEMPORARY values last for one media file callback each, then fall back to INTERVAL or
     * SINGLE_PICTURE_FOR_MISSION.
     */
    enum class CameraControllerMode {
        INTERVAL, SINGLE_PICTURE, TEMPORARY_SINGLE_FROM_INTERVAL, SINGLE_PICTURE_FOR_MISSION, TEMPORARY_SINGLE_FROM_SPFM
    }
}
