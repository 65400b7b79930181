/*
 * Runs the in-flight mission screen: a map plus an overlay layout bound to FlightViewModel,
 * turning the view model's LiveData events and a find-my-drone state flow into dialogs, map
 * drawings and navigation. onCreate sets up data binding, creates the map and starts its
 * initialisation, passes the take-off flag to the view model, then attaches the observers.
 * Observers that draw on the map are attached later, in onMapInitComplete, once the map reports it
 * is ready. Both mission-end paths lead to showEndOfMissionDialog, which shows a summary, reports
 * the mission to MissionManager and closes the screen when the summary is closed. Each activity
 * lifecycle callback calls super and then the map's method of the same name, so the map view
 * follows the activity's state.
 */
package com.valratec.sky.ui.flight

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.app.AlertDialog
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.FindMyDroneState
import com.valratec.sky.data.IncidentType
import com.valratec.sky.data.result.Result
import com.valratec.sky.data.translate
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.databinding.ActivityFlightBinding
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.logging.PlatformInfoLogs
import com.valratec.sky.maps.Map
import com.valratec.sky.maps.MyMapBox
import com.valratec.sky.mission_execution.DroneDisconnectedException
import com.valratec.sky.mission_execution.DroneLocationChangedException
import com.valratec.sky.mission_execution.LowBatteryLevelException
import com.valratec.sky.mission_execution.LowGPSSignalException
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.WrongFlightModeException
import com.valratec.sky.mission_execution.executor.MissionExecutorState
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.mission_execution.steps.TakeOffStepError
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.findmydrone.FindMyDroneActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.valratec.sky.views.SimpleTextDialog
import com.valratec.sky.views.SkyAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class FlightActivity : BaseActivity(), Map.MapInitCompleteCallback, Map.MapUiController {

    companion object {
        const val EXTRA_TAKE_OFF_NEEDED = "EXTRA_TAKE_OFF_NEEDED"

        /**
         * Builds the launch intent carrying the take-off flag. Callers that omit the flag get
         * true, which matches the default used when onCreate reads the extra.
         */
        @JvmStatic
        fun start(context: Context, takeOffNeeded: Boolean = true) {
            val intent = Intent(context, FlightActivity::class.java)
            intent.putExtra(EXTRA_TAKE_OFF_NEEDED, takeOffNeeded)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned at the start of onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityFlightBinding: ActivityFlightBinding
    private lateinit var map: MyMapBox

    /**
     * Dialogs are kept in fields so that a later "error fixed" event can dismiss the one still on
     * screen. Each field stays null until its dialog is first created.
     */
    private var wrongFlightModeDialog: AlertDialog? = null
    private var lowGpsAlertDialog: AlertDialog? = null
    private var droneDisconnectedDialog: AlertDialog? = null
    private var takePhotoDialog: TakePhotoDialog? = null
    private var prepareFlightDialog: PrepareFlightDialog? = null

    /**
     * viewModels() creates the view model lazily and scopes it to this activity, so it survives
     * configuration changes while the observers below are attached again.
     */
    val flightViewModel : FlightViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setting the lifecycle owner lets LiveData expressions in the layout update only while
        // the activity is active.
        activityFlightBinding = DataBindingUtil.setContentView(this, R.layout.activity_flight)
        activityFlightBinding.flightViewModel = flightViewModel
        activityFlightBinding.lifecycleOwner = this

        // Init the map
        map = MyMapBox(
            applicationContext,
            activityFlightBinding.mapview
        )
        // The activity is passed twice, as the init-complete callback and as the UI controller.
        // When the map is ready, onMapInitComplete runs.
        map.initMap(applicationContext, this, this)
        map.onCreate(savedInstanceState)

        // If the intent or the extra is missing, the value is true, which is the same default that
        // start uses.
        val takeOffNeeded = intent?.getBooleanExtra(EXTRA_TAKE_OFF_NEEDED,true) ?: true
        flightViewModel.init(takeOffNeeded)

        // A progress dialog appears only when a Loading result arrives and no earlier dialog is
        // still added. The check `!= true` also covers a null dialog. Other result types are
        // ignored here.
        flightViewModel.shootingImagePicture.observe(
            this,
            Observer {
                Timber.d("shootingImagePicture observer")
                if (takePhotoDialog?.isAdded != true) {
                    if (it is Result.Loading) {
                        takePhotoDialog = TakePhotoDialog.newInstance()
                        takePhotoDialog?.show(supportFragmentManager, null)
                    }
                }
            }
        )

        // The two-argument setProgress, which animates the change, exists only from API 24 (N).
        // Older devices set the value directly.
        flightViewModel.missionProgress.observe(this, Observer {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                activityFlightBinding.djiLayer.missionProgressBar.setProgress(it, true)
            else
                activityFlightBinding.djiLayer.missionProgressBar.progress = it
        })

        flightViewModel.missionExecutorState.observe(this, Observer {
        })


        // Of the safety errors, only low GPS and wrong flight mode open a dialog here. Each such
        // event builds a new dialog and overwrites the stored reference.
        flightViewModel.notifyUserAboutFlightSafetyError.observe(this, Observer {
            when (it) {
                is DroneDisconnectedException -> {
                }

                is LowBatteryLevelException -> {
                }

                is LowGPSSignalException -> {
                    onLowGpsSignalSafetyStatus()
                }

                is WrongFlightModeException -> {
                    displayWrongFlightModeDialog()
                }

                is DroneLocationChangedException -> {

                }
            }
        })

        // When an error is reported as fixed, the matching stored dialog is dismissed, but only if
        // it is currently showing.
        flightViewModel.notifyUserAboutFlightSafetyErrorFixed.observe(this, Observer {
            when (it) {
                is DroneDisconnectedException -> {
                    if (droneDisconnectedDialog?.isShowing == true) {
                        droneDisconnectedDialog?.dismiss()
                    }
                }

                is LowGPSSignalException -> {
                }

                is WrongFlightModeException -> {
                    if (wrongFlightModeDialog?.isShowing == true) {
                        wrongFlightModeDialog?.dismiss()
                    }
                }
            }
        })

        // A true event always creates and shows a new PrepareFlightDialog. A false event dismisses
        // the last one created, if it is still added to the fragment manager.
        flightViewModel.preparingDroneDialogShowEvent.observe(this, Observer {
            val show = it
            if (show) {
                prepareFlightDialog = PrepareFlightDialog.newInstance()
                prepareFlightDialog?.show(supportFragmentManager, null)
            }
            else {
                if (prepareFlightDialog?.isAdded == true) prepareFlightDialog?.dismiss()
            }
        })

        // A completed mission goes straight to the summary. An unfinished one first offers to
        // resume; for example, a mission stopped halfway lands in showWantToResumeMissionDialog.
        flightViewModel.onMissionFinish.observe(this) {
            if (it.isMissionCompleted()) {
                showEndOfMissionDialog(it)
            }
            else {
                showWantToResumeMissionDialog(it)
            }
        }

        flightViewModel.onBackButtonClick.observe(this) {
            onBackPressed()
        }

        // The mission is paused before the question is asked. Because the dialog cannot be
        // cancelled, the user must choose either returning home or resuming.
        flightViewModel.onReturnToHomeClick.observe(this) {
            flightViewModel.onPauseClick()
            AlertDialog.Builder(this)
                .setTitle(translate("return_home"))
                .setMessage(translate("do_you_want_ret_home"))
                .setPositiveButton(translate("ok")) { _, _ ->
                    flightViewModel.returnToHome()
                }
                .setNegativeButton(translate("cancel")) { _, _ ->
                    flightViewModel.onResumeClick()
                }
                .setCancelable(false)
                .create()
                .show()
        }

        flightViewModel.closeFlightActivityScreenEvent.observe(this) {
            finish()
        }

        flightViewModel.onMissionStepError.observe(this) {
            handleMissionStepError(it)
        }

        // This local variable is captured by the collector below and holds the alert currently on
        // screen, so the next state can dismiss it.
        var findMyDroneAlertDialog: SkyAlertDialog? = null

        // repeatOnLifecycle(CREATED) collects while the activity is at least CREATED and cancels
        // the collection when it is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flightViewModel.findMyDroneStateFlow.collect {
                    // The previous alert is cleared on every emission. A state other than
                    // SuspicionOfIncident therefore removes the alert but leaves the find-my-drone
                    // button as it was.
                    findMyDroneAlertDialog?.dismiss()
                    findMyDroneAlertDialog = null

                    if (it is FindMyDroneState.SuspicionOfIncident) {
                        if (it.incidentType == IncidentType.NO_GPS) {
                            findMyDroneAlertDialog = SkyAlertDialog.Builder(this@FlightActivity).apply {
                                setMessageText("Seems like you have an incident")
                                setTitleText("GPS Signal Lost")
                                setIcon(R.drawable.ic_gps)
                                setActionButtonIcon(R.drawable.ic_find_my_drone)
                                setActionButtonText("Find my drone")
                                setActionButtonListener {
                                    FindMyDroneActivity.start(this@FlightActivity, FindMyDroneActivity.OPEN_FROM_FLIGHT_MISSION)
                                }
                            }.build()

                            findMyDroneAlertDialog?.show()

                            // The button stays visible after the alert is dismissed, so the
                            // find-my-drone screen remains reachable.
                            activityFlightBinding.djiLayer.findMyDroneButton.show()
                            activityFlightBinding.djiLayer.findMyDroneButton.setOnClickListener {
                                FindMyDroneActivity.start(this@FlightActivity, FindMyDroneActivity.OPEN_FROM_FLIGHT_MISSION)
                            }
                        }
                        else if (it.incidentType == IncidentType.NO_CONNECTION) {
                            findMyDroneAlertDialog = SkyAlertDialog.Builder(this@FlightActivity).apply {
                                setTitleText("Drone Disconnect")
                                setMessageText("Drone was disconnected")
                                setIcon(R.drawable.ic_no_signal)
                                setActionButtonIcon(R.drawable.ic_find_my_drone)
                                setActionButtonText("Find my drone")
                                setActionButtonListener {
                                    FindMyDroneActivity.start(this@FlightActivity, FindMyDroneActivity.OPEN_FROM_FLIGHT_MISSION)
                                }
                            }.build()

                            findMyDroneAlertDialog?.show()

                            activityFlightBinding.djiLayer.findMyDroneButton.show()
                            activityFlightBinding.djiLayer.findMyDroneButton.setOnClickListener {
                                FindMyDroneActivity.start(this@FlightActivity, FindMyDroneActivity.OPEN_FROM_FLIGHT_MISSION)
                            }
                        }
                        else {
                            // Any other incident type hides the button.
                            activityFlightBinding.djiLayer.findMyDroneButton.hide()
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onStart() {
        super.onStart()
        map.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        map.onStop()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    /**
     * Only TakeOffStepError is handled. The possible problems are joined with no separator, and a
     * null list gives an empty message.
     */
    private fun handleMissionStepError(missionStepError: MissionStepError) {
        if(missionStepError is TakeOffStepError) {
            val builder = StringBuilder()
            missionStepError.possibleProblemsList?.forEach { builder.append(it) }
            val message = builder.toString()

            val dialog = AlertDialog.Builder(this)
                .setTitle(translate("takeoff_error"))
                .setMessage(message)
                .setCancelable(false)

            // The "try again" button is added only when the error carries a retry handler.
            missionStepError.retryExecuteStepHandler?.let {
                dialog.setPositiveButton(translate("try_again_button")) { di, _ ->
                    missionStepError.retryExecuteStepHandler?.invoke()
                    di.dismiss()
                }
            }

            dialog.setNegativeButton(translate("end_mission")) { di, _ ->
                di.dismiss()

                // `!!` throws a NullPointerException if MissionManager has no prepared mission at
                // this point.
                val preparedMission = MissionManager.instance.getPreparedMission()
                showEndOfMissionDialog(preparedMission!!)
            }

            dialog.show()

        }
    }

    /**
     * Resume resets MissionManager, hands it the stored mission, reopens the pre-flight check with
     * true and closes this screen. Cancel clears the repository's last active mission and then
     * shows the summary.
     */
    private fun showWantToResumeMissionDialog(lastActiveMission: Mission) {
        Timber.d("showWantToResumeMissionDialog")

        AlertDialog.Builder(this)
            .setTitle(translate("resume_message_title"))
            .setMessage(translate("resume_mission_message"))
            .setPositiveButton(translate("resume")) { di, _ ->
                Timber.d("user pressed resume")
                di.dismiss()
                MissionManager.instance.reset()
                MissionManager.instance.resumeMission(lastActiveMission)
                PreFlightCheckActivity.start(this, true)
                finish()
            }
            .setNeutralButton(translate("cancel")) { dialog, _ ->
                Timber.d("user pressed cancel")
                DefaultDataRepository.instance.setLastActiveMission(null)
                dialog.dismiss()
                showEndOfMissionDialog(lastActiveMission)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * The summary text comes from the mission writing into the StringBuilder. onMissionFinished is
     * called as soon as the dialog is shown, not when it is closed, and closing the dialog
     * finishes the activity.
     */
    private fun showEndOfMissionDialog(activeMission: Mission) {
        PlatformInfoLogs.log()

        val sb = StringBuilder()
        val missionSummery = activeMission.summery(sb).toString()
        Timber.d("showEndOfMissionDialog(activeMission: $activeMission)")
        Timber.d("missionSummery= $missionSummery")

        SimpleTextDialog(this).apply {
            title = translate("mission_summary")
            message = missionSummery
            setCancelable(false)
            onCloseClickListener = {
                it.animateAndDissmess()
                finish()
            }
        }.show()

        MissionManager.instance.onMissionFinished(activeMission)
    }

    override fun onBackPressed() {
        Timber.d("onBackPressed()")

        // Elvis binds tighter than `==`, so this compares the state with GO_TO_HOME, and a null
        // executor gives null, which never matches. While returning home, the back button does
        // nothing.
        if (MissionManager.instance.getMissionExecutor()?.state ?: null == MissionExecutorState.GO_TO_HOME) {
            Timber.d("MissionExecutorState.GO_TO_HOME")
            return
        }
        // A finished mission closes the screen at once. Any other state pauses the mission and
        // asks whether to return home.
        if (MissionManager.instance.getMissionExecutor()?.state ?: null == MissionExecutorState.FINISHED) {
            finish()
            return
        }

        flightViewModel.onPauseClick()
        AlertDialog.Builder(this)
            .setTitle("Do you want to finish the mission and go back?")
            .setPositiveButton(translate("ok")) { _, _ ->
                flightViewModel.returnToHome()
            }
            .setNegativeButton(translate("cancel")) { _, _ ->
                flightViewModel.onResumeClick()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /** MapInitCompleteCallback interface */

    override fun onMapInitComplete() {
        // These observers call the map, so they are attached only after the map is ready.
        // Attaching them earlier could draw on a map that is not yet initialised.
        flightViewModel.onMissionLoaded.observe(this){
            drawMissionOnMap(it)
        }

        // Null locations are skipped. The heading is converted to Float for the map.
        flightViewModel.droneLocationLiveData.observe(this){
            if(it != null)
                map.updateDroneLocation(it.location, it.heading.toFloat())
        }

        // Pictures from interval capture and from mission capture both become point markers.
        flightViewModel.intervalPictureCapturing.observe(this){
            map.addPicturePointMarker(it)
        }

        flightViewModel.imageForMissionCapturing.observe(this){
            map.addPicturePointMarker(it)
        }

        // When an active mission is loaded again, markers are re-added for every picture it has
        // already taken.
        flightViewModel.onActiveMissionLoaded.observe(this){
            it.picturesTaken.forEach{
                map.addPicturePointMarker(it)
            }
        }
    }

    private fun drawMissionOnMap(mission: Mission) {
        Timber.d("drawMissionOnMap(), mission=\n%s", mission)
        // A LinearMission's area is its outsidePolygon. Every other mission uses polygon.
        val polygon = if(mission is LinearMission) mission.outsidePolygon else mission.polygon

        if(mission is SquaresMission) {
            // Each grid line becomes a two-point list from a to b. "#80ffffff" is white with alpha
            // 0x80, roughly 50% opacity.
            map.loadGridPolyline(mission.gridLines.map{ listOf(it.a, it.b) } , mission.gridPoints, Color.parseColor("#80ffffff"))
        }

        // The flight path is drawn in white from the mission points, then the area outline is
        // drawn and the camera zooms to fit it.
        map.loadPolyline(MyPolygon(mission.missionPoints), Color.WHITE)
        map.loadPolygon(polygon, false)
        map.zoomToFitPolygon(polygon)


        mission.picturesTaken.forEach{
            map.addPicturePointMarker(it)
        }

        // The drone is drawn only when its stored location is valid, with a null heading.
        if (DroneManager.instance.drone.droneLocation.isValid) {
            map.updateDroneLocation(
                DroneManager.instance.drone.droneLocation,
                null
            )
        }
    }

    private fun notifyUserOfCriticalBatteryLevel(batteryLevel: Int) {
        // The battery level is inserted into the translated template with String.format, so the
        // template needs a matching integer placeholder.
        val message = String.format(translate("battery_critical_level"), batteryLevel)

        val dialog = AlertDialog.Builder(this)
            .setTitle(translate("warning"))
            .setPositiveButton(translate("ok")) { _, _ ->
                flightViewModel.fixErrorAndResume(LowBatteryLevelException::class)
            }
            .setNegativeButton(translate("return_home")) { _, _ ->
                flightViewModel.returnToHome()
            }
            .setCancelable(false)
            .create()

        dialog.setMessage(message)
        dialog.show()
    }

    private fun displayWrongFlightModeDialog() {
        // This dialog is cancellable, so the user can dismiss it without choosing either button.
        // The reference is kept so that a "fixed" event can close it.
        wrongFlightModeDialog = AlertDialog.Builder(this)
            .setTitle(translate("warning"))
            .setMessage(translate("flight_mode_warning"))
            .setPositiveButton(translate("continue_manually")) { _, _ ->
                flightViewModel.userSelectManualControl()
            }
            .setNegativeButton(translate("return_home")) { _, _ ->
                flightViewModel.returnToHome()
            }
            .create()

        wrongFlightModeDialog?.show()
    }

    private fun onLowGpsSignalSafetyStatus() {
        Timber.d("onLowGpsSignalSafetyStatus()")

        // This warning only informs the user; OK just dismisses it.
        lowGpsAlertDialog = AlertDialog.Builder(this)
            .setTitle(translate("safety_warning"))
            .setMessage(translate("no_gps_available"))
            .setPositiveButton(translate("ok")) { di, _ ->
                di.dismiss()
            }
            .create()

        lowGpsAlertDialog?.show()
    }

    /** Map.MapUiController */

    override fun updateFieldSizeTextView(points: MyPolygon) {

    }
}
