/*
 * Drives the flight screen. At construction it takes the prepared mission and the shared
 * MissionExecutor2 from MissionManager, and registers listeners on the executor, the drone
 * manager, the SDK connector and the process lifecycle. Their callbacks become LiveData and
 * SingleLiveEvent values that the screen observes, and the executor's state picks which
 * FlightViewsVisibility mode is shown. User actions such as play, pause, resume, return to home,
 * photo and calibration accept go straight to the executor. Construction throws if the executor is
 * not ready, and onCleared removes the four registrations.
 */
package com.valratec.sky.ui.flight

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.data.FindMyDroneManager
import com.valratec.sky.data.FindMyDroneState
import com.valratec.sky.data.translate
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.dji_sdk_old.SdkConnector
import com.valratec.sky.drone_control.drone.CameraDefaults
import com.valratec.sky.drone_control.drone.CameraSettings
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.helpers.toMyLatLng
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.mission_execution.AppGoToBackground
import com.valratec.sky.mission_execution.DroneDisconnectedException
import com.valratec.sky.mission_execution.DroneLocationChangedException
import com.valratec.sky.mission_execution.LowBatteryLevelException
import com.valratec.sky.mission_execution.LowGPSSignalException
import com.valratec.sky.mission_execution.MissionExecutionException
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.UserPauseException
import com.valratec.sky.mission_execution.WrongFlightModeException
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.executor.ImageCapturedForMission
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.mission_execution.executor.MissionExecutorListener
import com.valratec.sky.mission_execution.executor.MissionExecutorState
import com.valratec.sky.mission_execution.getBrightnessLevelsByMission
import com.valratec.sky.mission_execution.getCameraDefaults
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.TimeUtils
import dji.common.flightcontroller.FlightControllerState
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class FlightViewModel : ViewModel() {

	/**
	 * Reads the singleton's flow on every access, so this ViewModel holds no copy of the
	 * find-my-drone state.
	 */
	val findMyDroneStateFlow: StateFlow<FindMyDroneState>
		get() = FindMyDroneManager.instance.findMyDroneStateFlow

	val cameraShutterSpeedRequestLiveData = SingleLiveEvent<Result<CameraSettings.ShutterSpeed>>()
	val onBackButtonClick = SingleLiveEvent<Any?>()
	val onMissionLoaded = MutableLiveData<Mission>()
	val onActiveMissionLoaded = SingleLiveEvent<Mission>()
	/**
	 * Starts as null and is updated by two sources, the drone state listener and the SDK
	 * flight-controller listener. Both post only valid coordinates, so an invalid fix leaves the
	 * last valid location in place.
	 */
	val droneLocationLiveData = MutableLiveData<DroneLocation?>(null)
	val intervalPictureCapturing = SingleLiveEvent<MyLatLng?>()
	val imageForMissionCapturing = SingleLiveEvent<MyLatLng?>()
	/**
	 * Receives Loading and Error from onBrightnessChange, and the executor's photo results only
	 * while the executor is in CALIBRATION_IMAGE or PAUSED.
	 */
	val shootingImagePicture = MutableLiveData<Result<MediaFileInfo>>()
	val missionExecutorState = MutableLiveData<MissionExecutorState>()
	val notifyUserAboutFlightSafetyError = SingleLiveEvent<MissionExecutionException?>()
	val notifyUserAboutFlightSafetyErrorFixed = SingleLiveEvent<MissionExecutionException?>()

	val flightViewsVisibility = FlightViewsVisibilityObservables(FlightViewsVisibility())
	val takeoffProgressLiveData = MutableLiveData<Int>()
	val preparingDroneDialogText = SingleLiveEvent<String>()
	val preparingDroneDialogShowEvent = SingleLiveEvent<Boolean>()
	/**
	 * Stays true until the takeoff countdown shows its final message.
	 */
	val cancelTakeoffDialogButtonVisibility = MutableLiveData(true)
	val estimatedMissionTimeFormatted = SingleLiveEvent<String>()
	val picturesTakenOutOfTotal = SingleLiveEvent<String>()
	val missionProgressText = SingleLiveEvent<String>()
	val missionProgress = SingleLiveEvent<Int>()
	/**
	 * Set to true when the mission path starts and never set back to false in this class.
	 */
	val missionProgressLayoutVisibility = MutableLiveData(false)
	val onMissionFinish = SingleLiveEvent<Mission>()
	val onReturnToHomeClick = SingleLiveEvent<Any?>()
	val onMissionStepError = SingleLiveEvent<MissionStepError>()
	val brightnessLiveData = MutableLiveData(0)
	val closeFlightActivityScreenEvent = SingleLiveEvent<Any?>()
	/**
	 * Kept so that onCancelTakeOffButtonClick can stop the countdown before it reaches
	 * playMission.
	 */
	var prepareDroneDialogJob: Job? = null

	private val defaultBrightnessList = listOf(-4, -3, -2, -1, 0, 1, 2, 3, 4)
	val brightnessListLiveData = MutableLiveData<List<Int>>()

	/**
	 * Publishes the mission's brightness levels and resets the selected offset to 0, so a value
	 * from an earlier mission is not shown against the new list.
	 */
	private fun setBrightnessLevelsByMission(mission: Mission) {
		val list = mission.getBrightnessLevelsByMission()
		brightnessListLiveData.postValue(list)
		brightnessLiveData.postValue(0)
	}

	/**
	 * With takeoff needed, this runs a scripted dialog of about five seconds: 20 steps of 200 ms
	 * raise the progress by 5 each, from 5 to 100. The text changes after 50 and after 100, and a
	 * final 1 s wait precedes hiding the dialog and calling playMission. Without takeoff, the
	 * mission plays at once.
	 */
	fun init(takeOffNeeded: Boolean) {
		if (takeOffNeeded) {
			prepareDroneDialogJob = viewModelScope.launch {
				preparingDroneDialogShowEvent.postValue(true)
				takeoffProgressLiveData.postValue(0)
				preparingDroneDialogText.postValue(translate("preparing_the_drone"))
				// One counter serves both loops, so the second loop continues from 50 to 100
				// instead of starting again at 5.
				var i = 0
				repeat(10) {
					delay(200)
					takeoffProgressLiveData.postValue(++i * 5)
				}
				preparingDroneDialogText.postValue(translate("just_a_second_please"))
				repeat(10) {
					delay(200)
					takeoffProgressLiveData.postValue(++i * 5)
				}
				preparingDroneDialogText.postValue(translate("the_drone_is_ready_to_takeoff"))
				// The cancel button is hidden for the last second, after the ready message
				// appears.
				cancelTakeoffDialogButtonVisibility.postValue(false)
				delay(1000)
				preparingDroneDialogShowEvent.postValue(false)
				playMission()
			}
		} else {
			playMission()
		}
	}

	/**
	 * The selected value is always posted, but the camera changes only for offsets in -4..4 and
	 * only when a prepared mission exists. The photo taken afterwards reports back through
	 * onImageCaptured. A null camera module skips setCameraDefaults, but takePhoto still runs.
	 */
	fun onBrightnessChange(brightness: Int) {
		Timber.d("onBrightnessChange(%s)", brightness)
		brightnessLiveData.postValue(brightness)

		val preparedMission = MissionManager.instance.getPreparedMission()
		if (brightness in -4..4 && preparedMission != null) {
			viewModelScope.launch {
				// Each of the four mission types gets its own defaults for the offset. Any other
				// Mission subtype falls back to a plain CameraDefaults().
				val cameraDefaults = when (preparedMission) {
					is SquaresMission -> preparedMission.getCameraDefaults(brightness)
					is ScoutingMission -> preparedMission.getCameraDefaults(brightness)
					is MappingMission -> preparedMission.getCameraDefaults(brightness)
					is LinearMission -> preparedMission.getCameraDefaults(brightness)
					else -> CameraDefaults()
				}
				Timber.d("cameraDefaults=%s", cameraDefaults)
				try {
					// Loading is posted before the camera call. An exception from
					// setCameraDefaults or takePhoto replaces it with Error.
					shootingImagePicture.postValue(Result.Loading)
					DroneManager.instance.drone.cameraModule?.setCameraDefaults(cameraDefaults)
					missionExecutor.takePhoto()

				} catch (e: Exception) {
					Timber.e(e)
					shootingImagePicture.postValue(Result.Error(e))
				}
			}
		}
	}

	/**
	 * Does nothing unless the executor reports a prepared mission, so both paths out of init are
	 * no-ops when nothing is prepared.
	 */
	private fun playMission() {
		Timber.d("stopRTH playMission()")
		if (missionExecutor.isMissionPrepared()) {
			Timber.d("stopRTH isMissionPrepared()=true play()")
			missionExecutor.play()
		}
	}

	/**
	 * With no countdown running, the job is null and the safe call skips it. The dialog still
	 * hides and the close event still fires.
	 */
	fun onCancelTakeOffButtonClick() {
		prepareDroneDialogJob?.cancel() // can be during start mission
		preparingDroneDialogShowEvent.postValue(false)
		closeFlightActivityScreenEvent.postValue(Any())
	}

	/**
	 * Translates executor callbacks into the screen's LiveData. Most callbacks post their values,
	 * while onErrorFixed sets its value inside a coroutine.
	 */
	private val missionExecutorListener = object : MissionExecutorListener {
		override fun onPlay() {
			Timber.d("onPlay()")
			flightViewsVisibility.setState(PLAYING_MODE)
		}

		override fun onResume() {
			Timber.d("onResume()")
			flightViewsVisibility.setState(PLAYING_MODE)
		}

		// Only MissionExecutionException causes are passed on, and handlePauseError filters them
		// further.
		override fun onPause(cause: Throwable?) {
			Timber.d("onPause: cause=$cause")
			flightViewsVisibility.setState(PAUSED_MODE)
			if (cause != null && cause is MissionExecutionException) {
				handlePauseError(cause)
			}
		}

		// A stop shows the same paused layout as a pause.
		override fun onStop(cause: Throwable?) {
			Timber.d("onStop: cause=$cause")
			flightViewsVisibility.setState(PAUSED_MODE)
		}

		// Photo results reach shootingImagePicture only in CALIBRATION_IMAGE and PAUSED. In every
		// other state they are dropped.
		override fun onImageCaptured(mediaFile: Result<MediaFileInfo>) {
			Timber.d("onImageCaptured()")
			Timber.d("missionExecutor.state=${missionExecutor.state}")
			when (missionExecutor.state) {
				MissionExecutorState.CALIBRATION_IMAGE -> {
					viewModelScope.launch {
						if (mediaFile is Result.Success) {
							mediaFile.data.preview?.let { preview ->
								val darknessRatio = checkLightness(preview)
								Timber.d("darknessRatio=$darknessRatio")
								// The ratio is the share of pixels with luminance under 10. For
								// example, 300,000 dark pixels in a 1000x1000 preview give 0.3,
								// which is logged as a dark picture.
								if (darknessRatio > 0.25) {
									Timber.d("Dark picture.")
									Timber.e(SkyNonFatalException("Dark picture"))
								} else {
									Timber.d("Light picture.")
								}
							}
						}
						// Posted whether the picture was dark or light, and also when the result
						// is not a Success or has no preview.
						shootingImagePicture.postValue(mediaFile)
					}
				}
				MissionExecutorState.PAUSED -> {
					shootingImagePicture.postValue(mediaFile)
				}
				else -> {
					// do nothing
				}
			}
		}

		override fun onImageCapturedForMission(image: ImageCapturedForMission) {
			super.onImageCapturedForMission(image)
			Timber.d("onImageCapturedForMission() location=${image.location}")
			imageForMissionCapturing.postValue(image.location)
		}

		override fun onIntervalImageCaptured(location: MyLatLng) {
			Timber.d("onIntervalImageCaptured() location=$location")
			intervalPictureCapturing.postValue(location)
		}

		override fun onActiveMissionUpdated(activeMission: Mission) {
			super.onActiveMissionUpdated(activeMission)
			// Divides by 1000 so onTimeUpdate gets whole seconds. For example, 125,400 becomes
			// 125.
			onTimeUpdate(activeMission.totalTime / 1000)
			val picturesOutOfTotal = translate("mission_images_count", activeMission.picturesTaken.size.toString(), activeMission.picturesToTake.toString())
			picturesTakenOutOfTotal.postValue(picturesOutOfTotal)
			missionProgress.postValue(activeMission.accomplishment)
			missionProgressText.postValue("${activeMission.accomplishment}%")
		}

		// The raw state is always posted. Five states also switch the view mode, and entering the
		// mission path additionally reveals the progress layout.
		override fun onStateChange(newState: MissionExecutorState, oldState: MissionExecutorState) {
			Timber.d("onStateChange(newState=$newState,oldState=$oldState)")
			missionExecutorState.postValue(newState)
			when (newState) {
				MissionExecutorState.PLAYING -> flightViewsVisibility.setState(PLAYING_MODE)
				MissionExecutorState.PAUSED -> flightViewsVisibility.setState(PAUSED_MODE)
				MissionExecutorState.CALIBRATION_IMAGE -> flightViewsVisibility.setState(CALIBRATION_IMAGE_MODE)
				MissionExecutorState.PLAYING_MISSION_PATH -> {
					flightViewsVisibility.setState(PLAYING_MISSION_PATH_MODE)
					missionProgressLayoutVisibility.postValue(true)
				}
				MissionExecutorState.GO_TO_HOME -> flightViewsVisibility.setState(RETURNING_TO_HOME_MODE)
				else -> {
					// do nothing
				}
			}
		}

		// Returns without posting when there is no active mission. With missionTimeSeconds 600 and
		// totalSeconds 125, it formats the 475 seconds that remain. A negative remainder is
		// clamped to 0 before the Int conversion.
		fun onTimeUpdate(totalSeconds: Long) {
			val missionTimeSeconds = missionExecutor.activeMission?.missionTimeSeconds ?: return

			val remains = missionTimeSeconds - totalSeconds
			val remainsFormatted = TimeUtils.secondsToFormatHHMM(if (remains < 0) 0 else remains.toInt())
			val estimatedTime = translate("estimated_time_x_min", remainsFormatted)
			estimatedMissionTimeFormatted.postValue(estimatedTime)
		}

		override fun onMissionFinish(activeMission: Mission) {
			Timber.d("onMissionFinish() activeMission= $activeMission")
			onMissionFinish.postValue(activeMission)
		}

		override fun onErrorFixed(error: MissionExecutionException) {
			super.onErrorFixed(error)
			// Sets the value directly instead of posting it. This relies on viewModelScope running
			// on the main dispatcher, which setValue requires.
			viewModelScope.launch { notifyUserAboutFlightSafetyErrorFixed.value = error }
		}

		override fun onMissionStepError(error: MissionStepError) {
			super.onMissionStepError(error)
			Timber.d("onMissionStepError()")
			onMissionStepError.postValue(error)
		}
	}

	/**
	 * Converts the aircraft location. Invalid positions are skipped, so observers keep the last
	 * valid one.
	 */
	private val droneStateUpdatesListener = object : DroneStateUpdatesListener {
		override fun onDroneStateUpdate(aircraftState: AircraftState) {
			val myLatLng = aircraftState.aircraftLocation.toMyLatLng()
			if (myLatLng.isValid()) {
				droneLocationLiveData.postValue(DroneLocation(myLatLng, aircraftState.aircraftHeadDirection))
			}
		}
	}

	private val sdkStateListener = object : SdkConnector.SdkStateListener {
		override fun updateFlightControllerState(flightControllerState: FlightControllerState) {
			val myLatLng = MyLatLng(flightControllerState.aircraftLocation.latitude, flightControllerState.aircraftLocation.longitude)
			if (myLatLng.isValid()) {
				droneLocationLiveData.postValue(DroneLocation(myLatLng, flightControllerState.aircraftHeadDirection))
			}
		}

		// Connection changes are ignored here.
		override fun droneConnectionChanged(isConnected: Boolean) {}
	}

	/**
	 * The observer watches the whole process, so moving between the app's own screens does not
	 * trigger it; only leaving the app does.
	 */
	private val appLifecycleObserver = object : LifecycleObserver {
		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		fun appGoToBackground() {
			Timber.d("appGoToBackground()")
			missionExecutor.pause(AppGoToBackground())
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		fun appGoToForeground() {
			Timber.d("appGoToForeground()")
			// Returning to the foreground only clears the background error and does not resume.
			// Resuming needs onResumeClick or fixErrorAndResume.
			missionExecutor.errorFixed(AppGoToBackground::class)
		}
	}

	/**
	 * Assigned in the init block below.
	 */
	lateinit var missionExecutor: MissionExecutor2

	/**
	 * Property initializers above run before this block in declaration order, so the three
	 * listener objects already exist when they are registered here.
	 */
	init {
		viewModelScope.launch {
			val preparedMission = MissionManager.instance.getPreparedMission() ?: return@launch
			setBrightnessLevelsByMission(preparedMission)
			onMissionLoaded.postValue(preparedMission)
		}

		// If no executor is available, construction fails with IllegalStateException and the
		// ViewModel is never created.
		missionExecutor = MissionManager.instance.getMissionExecutor() ?: throw IllegalStateException("mission executor is not ready")
		// Posted only when the executor already holds an active mission.
		missionExecutor.activeMission?.let { activeMission ->
			onActiveMissionLoaded.postValue(activeMission)
		}
		missionExecutor.register(missionExecutorListener)
		DroneManager.instance.registerDroneStateUpdatesListener(droneStateUpdatesListener)
		SdkConnector.getInstance().registerListener(sdkStateListener)

		ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
	}

	// Share of pixels whose luminance is below 10
	internal fun checkLightness(bitmap: Bitmap): Double {
		// There are 256 buckets because the weights sum to 1, so pure white gives 255. Alpha bits
		// are masked out.
		val histogram = Array<Int?>(256) { 0 }
		val width = bitmap.width
		val height = bitmap.height
		val scaleR = 0.2126f
		val scaleG = 0.7152f
		val scaleB = 0.0722f
		for (i in 0 until height) {
			for (j in 0 until width) {
				val pixel = bitmap.getPixel(j, i)
				// For example, R=20, G=5, B=0 gives 4.25 + 3.58 = 7.83, which truncates to 7 and
				// counts as dark.
				val luminance: Int = (((0X00FF0000 and pixel) shr 16) * scaleR + ((0X0000FF00 and pixel) shr 8) * scaleG + ((0X000000FF and pixel) shr 0) * scaleB).toInt()
				histogram[luminance] = histogram[luminance]!! + 1 // imgLightness
			}
		}
		var sumDarkPixels = 0
		// Buckets 0 to 9 are summed, which matches the luminance-below-10 rule.
		for (i in 0 until 10) {
			sumDarkPixels += histogram[i]!!
		}

		// For a bitmap with zero pixels this is 0/0.0, which gives NaN. NaN is never above 0.25,
		// so the caller treats it as light.
		return sumDarkPixels / (width * height).toDouble()
	}

	/**
	 * Only these five safety causes reach the user. Other causes, such as UserPauseException and
	 * AppGoToBackground, pause the mission without this notification.
	 */
	private fun handlePauseError(cause: Throwable) {
		Timber.d("handlePauseError()")
		if (cause is LowBatteryLevelException ||
			cause is LowGPSSignalException ||
			cause is WrongFlightModeException ||
			cause is DroneLocationChangedException ||
			cause is DroneDisconnectedException
		) {
			notifyUserAboutFlightSafetyError.postValue(cause)
		}
	}

	override fun onCleared() {
		super.onCleared()
		// These undo the four registrations made in init. The executor and managers are not tied
		// to this ViewModel and would otherwise keep it alive.
		missionExecutor.unregister(missionExecutorListener)
		DroneManager.instance.unregisterDroneStateUpdatesListener(droneStateUpdatesListener)
		SdkConnector.getInstance().unregisterListener(sdkStateListener)
		ProcessLifecycleOwner.get().lifecycle.removeObserver(appLifecycleObserver)
	}

	/**
	 * Only emits the event. The executor is not told until returnToHome is called.
	 */
	fun onReturnToHomeClick() {
		onReturnToHomeClick.postValue(Any())
	}

	fun returnToHome() {
		missionExecutor.returnToHome()
	}

	fun onPauseClick() {
		missionExecutor.pause(UserPauseException())
	}

	fun onResumeClick() {
		// The user pause is marked fixed before resume so that it is no longer recorded as an
		// outstanding pause cause.
		missionExecutor.errorFixed(UserPauseException::class)
		missionExecutor.resume()
	}

	/**
	 * Works like onResumeClick, but for whichever error type the caller names.
	 */
	fun fixErrorAndResume(errorType: KClass<out MissionExecutionException>) {
		missionExecutor.errorFixed(errorType)
		missionExecutor.resume()
	}

	fun onPlayAfterCalibrationClick() {
		missionExecutor.acceptCalibrationPhoto()
	}

	fun onCameraButtonClick() {
		missionExecutor.takePhoto()
	}

	fun onBackButtonClick() {
		onBackButtonClick.postValue(Any())
	}

	fun userSelectManualControl() {
		missionExecutor.userSelectManualControl()
	}

	/**
	 * Success is posted only when both the camera module and the shutter speed are non-null. A
	 * null leaves the LiveData untouched, and an exception posts Error.
	 */
	fun checkCameraSettingsBeforeFlight() {
		viewModelScope.launch {
			try {
				val shutterSpeed = DroneManager.instance.drone.cameraModule?.getShutterSpeed()
				shutterSpeed?.let {
					Timber.d("checkCameraSettingsBeforeFlight()")
					Timber.d("shutterSpeed=" + shutterSpeed)
					Timber.d("shutterSpeed.value=" + shutterSpeed.value() + "\n, shutterSpeed.ordinal=" + shutterSpeed.ordinal + "\n, shutterSpeed.name=" + shutterSpeed.name)
					cameraShutterSpeedRequestLiveData.postValue(Result.Success(shutterSpeed))
				}
			} catch (e: Exception) {
				Timber.e(e)
				cameraShutterSpeedRequestLiveData.postValue(Result.Error(e))
			}
		}
	}
}
