/*
 * Keeps the state of the pre-flight check screen. runPreCheck validates the mission with
 * DroneFlightValidationService and publishes the result, the error message and the button text;
 * the lets-fly click either emits startFlightEvent or checks again. Compass calibration runs
 * through the drone's compass module: its state callback maps each state to one visible step, and
 * closing the dialog detaches the callback, stops a running calibration, resets to the first step
 * and runs the checks again.
 */
package com.valratec.sky.ui.precheck

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valratec.sky.BuildConfig
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.precheck.PreCheckResult
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.drone.CompassCalibrationState
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.services.DroneFlightValidationService
import timber.log.Timber

/**
 * The pre-flight check screen: runs DroneFlightValidationService's checks for the mission and lets
 * the flight start only when all systems go; also drives the compass calibration.
 */
class PreFlightCheckViewModel(application: Application) : AndroidViewModel(application) {

    private val droneFlightValidationService = DroneFlightValidationService(application)

    /** The mission the checks are for (the one MissionManager prepared). */
    var mission: Mission? = null

    /**
     * Built once, when the view model is created.
     */
    val versionNameLiveData = MutableLiveData(translate("version_x", BuildConfig.VERSION_NAME))
    val preCheckLetsFlyButtonTextLiveData = MutableLiveData<String>()
    val preCheckErrorMessageLiveData = MutableLiveData<String?>()
    val preCheckResultLiveData = MutableLiveData<PreCheckResult>()
    val startFlightEvent = SingleLiveEvent<Mission>()
    /**
     * Every calibration starts on this step; onCompassCalibrationClosed sets it back for the next
     * opening.
     */
    val compassCalibrationViewsVisibility = MutableLiveData(CompassCalibrationViewsVisibility(calibrateLayout = true))

    fun runPreCheck() {
        // With no mission nothing runs and the previous values stay; the fragment sets mission
        // before its first call.
        val mission = mission ?: return
        val result = droneFlightValidationService.doPreCheckup(mission)
        Timber.d("runPreCheck() => $result")
        // These use setValue, so runPreCheck must run on the main thread.
        preCheckResultLiveData.value = result
        // Null clears an earlier error message once every check passes.
        preCheckErrorMessageLiveData.value = if (result.isAllSystemsGo) null else translate("pre_check_fix_errors")
        // A failed check turns the button into "try again", and onPreCheckLetsFlyClick then runs
        // the checks again instead of flying.
        preCheckLetsFlyButtonTextLiveData.value = translate(if (result.isAllSystemsGo) "lets_fly" else "try_again_button")
    }

    /** Flies when the last check found all systems go, else checks again. */
    fun onPreCheckLetsFlyClick() {
        // Goes by the last published result; with no result yet, null is not true, so it checks
        // instead of flying.
        if (preCheckResultLiveData.value?.isAllSystemsGo == true) {
            startFlightEvent.value = mission
        } else {
            runPreCheck()
        }
    }

    fun onCalibrateButtonClick() {
        // Without a compass module the error step shows and no calibration starts.
        val compassModule = DroneManager.instance.drone.compassModule
        if (compassModule == null) {
            showCompassStep(CompassCalibrationViewsVisibility(errorLayout = true))
            return
        }
        // The state callback is set before the start so that the first state change is not missed;
        // states other than the four shown leave the step unchanged.
        compassModule.setCalibrationStateCallback { state ->
            when (state) {
                CompassCalibrationState.HORIZONTAL -> showCompassStep(CompassCalibrationViewsVisibility(rotateHorizontallyLayout = true))
                CompassCalibrationState.VERTICAL -> showCompassStep(CompassCalibrationViewsVisibility(rotateVerticallyLayout = true))
                CompassCalibrationState.SUCCESSFUL -> showCompassStep(CompassCalibrationViewsVisibility(doneLayout = true))
                CompassCalibrationState.FAILED -> showCompassStep(CompassCalibrationViewsVisibility(errorLayout = true))
                else -> {}
            }
        }
        // This callback only handles a failure to start; progress and success arrive through the
        // state callback.
        compassModule.startCalibration { error ->
            if (error != null) {
                Timber.e(error)
                showCompassStep(CompassCalibrationViewsVisibility(errorLayout = true))
            }
        }
    }

    /**
     * Retrying repeats the whole start, setting the state callback again.
     */
    fun onCompassTryAgainButtonClick() = onCalibrateButtonClick()

    /** The calibration dialog closed: a calibration still running stops, and the checks run again. */
    fun onCompassCalibrationClosed() {
        // Without a compass module only the reset and the new check run.
        DroneManager.instance.drone.compassModule?.let { compassModule ->
            compassModule.setCalibrationStateCallback(null)
            // Only a calibration still running is stopped; the stop's result is ignored.
            if (compassModule.isCalibrating) compassModule.stopCalibration { }
        }
        // setValue, so the first step is in place at once for the next opening.
        compassCalibrationViewsVisibility.value = CompassCalibrationViewsVisibility(calibrateLayout = true)
        runPreCheck()
    }

    /**
     * postValue, so the compass callbacks may call this off the main thread; the last value posted
     * wins.
     */
    private fun showCompassStep(visibility: CompassCalibrationViewsVisibility) =
        compassCalibrationViewsVisibility.postValue(visibility)
}
