/*
 * Starts the drone's takeoff and reports the result to the step's listener: a failure carries a
 * retry hook, and a success passes the drone's current location on to onTakeoffCompleted. The
 * callback also cancels a 20-second watchdog, which otherwise only logs a non-fatal error. The
 * turn toward the first point is sent right after the takeoff request, not after takeoff
 * completes.
 */
package com.valratec.sky.mission_execution.steps

import android.os.Handler
import com.valratec.sky.drone_control.drone.CompletionCallback
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import timber.log.Timber

class TakeoffStep(
    var droneConnector: Drone,
    val firstPoint: MyLatLng,
    var onTakeoffCompleted: ((MyLatLng) -> Unit)? = null
) : MissionStep() {

    /**
     * Handler() binds to the calling thread's Looper, so onExecuting must run on a thread that has
     * one.
     */
    private val handler = Handler()
    private val runnable: Runnable = Runnable {
        Timber.d("startTakeoffProcedure.runnable():")
        Timber.e(SkyNonFatalException("takeoff completion listener didn't work."))
    }

    override fun onExecuting() {
        Timber.d("MissionStep: TakeoffStep.execute()")
        droneConnector.flightControllerModule?.startTakeoffProcedure(object : CompletionCallback<DroneError>{
            override fun onResult(result: DroneError?) {
                Timber.d("startTakeoffProcedure.compelete(): $result")

                if (result != null) {
                    // The retry handler re-runs this step through execute(), and the diagnostics
                    // are read from the drone at the moment of failure.
                    executionListener?.onError(
                        TakeOffStepError(
                            error = result,
                            retryExecuteStepHandler = { this@TakeoffStep.retry() },
                            possibleProblemsList = droneConnector.diagnosticsInformation.possibleProblemsList
                        )
                    )
                    state = MissionStepState.FAILED
                } else {
                    executionListener?.onMissionExecutedSuccessfully()
                    state = MissionStepState.EXECUTED
                    onTakeoffCompleted?.invoke(droneConnector.droneLocation)
                }
                handler.removeCallbacks(runnable)
            }
        })
        // If flightControllerModule is null the callback never arrives, so after 20000 ms this
        // runnable only logs and nothing else happens.
        handler.postDelayed(runnable, 20000)
        // Point the drone toward the first mission point
        val droneLocation = droneConnector.droneLocation
        if (firstPoint.isValid() && droneLocation.isValid()) {
            val heading: Float = MapUtils.computeHeading(droneLocation, firstPoint).toFloat()
            droneConnector.flightControllerModule?.updateDirection(heading)
        }
    }

    internal fun retry() {
        Timber.d("retry()")
        execute()
    }
}
