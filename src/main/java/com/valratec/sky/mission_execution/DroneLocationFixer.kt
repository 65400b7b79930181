/*
 * Steers the drone back to a stored ground position using virtual-stick commands, optionally turns
 * it to face a second point, and reports the result once through a listener. A coroutine loop
 * calls GroundPositionUpdaterV2.update every 200 ms. The updater reads the drone location and sets
 * direction and speed through the delegate object, and the loop then sends the stick data. The
 * loop stops once the drone is within 2 m. Without an updater set, the target counts as reached at
 * once. The companion helpers compare two positions against a separate 6 m threshold.
 */
package com.valratec.sky.mission_execution

import com.valratec.sky.drone_control.DefaultSdkStateListener
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.mission_execution.executor.GroundPositionUpdaterV2
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D
import com.valratec.sky.utils.MapUtils
import dji.common.flightcontroller.FlightControllerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/*
    Returns the drone to a specific location.
    The movement itself is done by GroundPositionUpdaterV2.
 */
class DroneLocationFixer(
    val droneSdkDelegate: Drone,
    val goingToPoint: MyLatLng?,
    val coroutineScope: CoroutineScope,
) : DefaultSdkStateListener {
    companion object{
        /**
         * Arrival radius in metres for isReachedGroundLocation, much tighter than the 6 m used by
         * isPositionChanged.
         */
        private const val GROUND_DISTANCE_THRESHOLD = 2f//2m

        //test if drone location changed
        fun isDroneLocationChanged(lastMissionAircraftLocation : MyLatLng3D,
                                   lastAircraftLocation: MyLatLng3D
        ) : Boolean{
            Timber.d("isDroneLocationChanged(), lastMissionAircraftLocation=$lastMissionAircraftLocation, lastAircraftLocation=$lastAircraftLocation")
            //only the ground position is compared
            val res = isPositionChanged(lastMissionAircraftLocation.groundLocation, lastAircraftLocation.groundLocation)
            // A climb or descent over the same spot, such as a 30 m rise, gives false here.
            Timber.d("positionChanged=$res")
            return res
        }

        //test if position change
        fun isPositionChanged(lastMissionAircraftLocation: MyLatLng,
                              lastAircraftLocation: MyLatLng
        ) : Boolean{
            val distance = MapUtils.distance(lastAircraftLocation, lastMissionAircraftLocation)
            // The comparison is strict, so a distance of exactly 6.0 m counts as unchanged, while
            // 6.1 m counts as changed.
            val res = distance > 6.0
            Timber.d("isPositionChanged()=$res")
            return res
        }
    }
    /**
     * Adapter the updater reads the location through and sends direction and speed to. When
     * flightControllerModule is null, those outputs are silently dropped.
     */
    private val groundPositionUpdaterDroneDelegate = object :  GroundPositionUpdaterV2.DroneDelegate{
        override val droneLocation: MyLatLng
            get() = droneSdkDelegate.droneLocation

        override fun updateDirection(dir: Float) {
            droneSdkDelegate.flightControllerModule?.updateDirection(dir)
        }
        override fun updateSpeed(speedPercentage: Float) {
            droneSdkDelegate.flightControllerModule?.updateSpeed(speedPercentage)
        }
    }
    /**
     * Holds the latest return coroutine. The catch block compares against it to tell whether a
     * failure belongs to the current run or to one already replaced.
     */
    private var job : Job? = null
    /**
     * Set by returnDroneToLocation before the loop starts. isReachedGroundLocation reads it, so
     * reaching that check first would throw UninitializedPropertyAccessException.
     */
    private lateinit var locationToReturn : MyLatLng3D
    interface OnReachingLocationListener{
        fun onReachingLocation(aircraftLocation : MyLatLng3D)
        fun onFailed(e: Throwable? = null)
    }
    /**
     * Cleared after either callback, so a registered listener hears at most one outcome. A later
     * run needs setListener again to be reported.
     */
    private var onReachingLocationListener  : OnReachingLocationListener? = null

    /**
     * Both overrides only call the interface defaults, so connection and state changes do nothing
     * extra here.
     */
    override fun droneConnectionChanged(isConnected: Boolean)  : Unit = super<DefaultSdkStateListener>.droneConnectionChanged(isConnected)
    override fun updateFlightControllerState(state: FlightControllerState) : Unit = super<DefaultSdkStateListener>.updateFlightControllerState(state)


    private var groundPositionUpdater : GroundPositionUpdaterV2? = null
    fun setGroundPositionUpdater(groundPositionUpdater : GroundPositionUpdaterV2){
        this.groundPositionUpdater = groundPositionUpdater
        // Attach the delegate before returnDroneToLocation. Without an updater, goToPoint and
        // setSpeedKph are skipped and arrival is reported immediately.
        groundPositionUpdater.droneDelegate = groundPositionUpdaterDroneDelegate
    }
    fun returnDroneToLocation(location3D : MyLatLng3D){
        Timber.d("returnDroneToLocation=$location3D")
        this.locationToReturn = location3D
        // Only latitude and longitude are targeted, and the stored altitude is never used for
        // movement.
        groundPositionUpdater?.goToPoint(MyLatLng(locationToReturn.latitude,
            locationToReturn.longitude,
        ), null)
        groundPositionUpdater?.setSpeedKph(20f)
        // Each call cancels the previous job and replaces it, so only the most recent one runs.
        job?.cancel()
        // Virtual stick is enabled first. Each tick then runs update, send, and arrival check, and
        // waits 200 ms.
        job = coroutineScope.launch(Dispatchers.Main) {
            try {
                droneSdkDelegate.flightControllerModule?.enableVirtualStickModeSuspend()
                var reached = false
                while (!reached && isActive) {
                    // Cancellation throws CancellationException, an Exception, so it lands in the
                    // outer catch below.
                    ensureActive()
                    update()
                    droneSdkDelegate.flightControllerModule?.sendVirtualStickFlightControlData()

                    // On arrival, zero horizontal and vertical speed go out in one extra packet to
                    // halt the drone. One more 200 ms delay follows before the loop exits.
                    if (reachedLocation()) {
                        droneSdkDelegate.flightControllerModule?.updateSpeed(0f)
                        droneSdkDelegate.flightControllerModule?.updateVerticalSpeed(0f)
                        droneSdkDelegate.flightControllerModule?.sendVirtualStickFlightControlData()
                        reached = true
                    }
                    delay(200)
                }
                if (goingToPoint != null) {
                    //turn the drone towards the point it is going to
                    val targetHeading = MapUtils.computeHeading(droneSdkDelegate.droneLocation, goingToPoint).toFloat()
                    // 10 passes of 200 ms repeat the heading command for about 2 s, with no check
                    // that the heading was reached.
                    var finishTake = 0
                    while (finishTake < 10) {
                        droneSdkDelegate.flightControllerModule?.updateDirection(targetHeading)
                        droneSdkDelegate.flightControllerModule?.sendVirtualStickFlightControlData()
                        finishTake++
                        delay(200)
                    }
                }
                // A failure to disable virtual stick is swallowed, so success is still reported.
                try {
                    droneSdkDelegate.flightControllerModule?.disableVirtualStickModeSuspend()
                }catch (e: Exception){
                }
                onReachingLocationListener?.onReachingLocation(droneSdkDelegate.getDroneLocation3D())
                onReachingLocationListener = null
            } catch (e: Exception) {
                // coroutineContext[Job] is this coroutine. If a newer call replaced job, the old
                // run's cancellation is ignored, so it neither disables the new run's virtual
                // stick nor fires onFailed.
                if (coroutineContext[Job] === job) {
                    try {
                        // NonCancellable lets the suspending disable call finish even though this
                        // coroutine is already cancelled.
                        withContext(NonCancellable) {
                            droneSdkDelegate.flightControllerModule?.disableVirtualStickModeSuspend()
                        }
                    } catch (e2: Exception) {
                    }
                    onReachingLocationListener?.onFailed(e)
                    onReachingLocationListener = null
                }
            }
        }
    }
    fun setListener(reachingLocationListener : OnReachingLocationListener?){
        onReachingLocationListener = reachingLocationListener
    }

     /**
      * The loop calls this each tick before sending stick data.
      */
     fun update() {
        groundPositionUpdater?.update()
    }

    //cancels the running return job
    fun cancel(){
        // job still points at this run, so the catch block treats the cancellation as a failure.
        // It disables virtual stick and passes the CancellationException to onFailed.
        job?.cancel()
    }

    private fun reachedLocation() : Boolean {
        return isReachedGroundLocation(droneSdkDelegate.getDroneLocation3D().groundLocation)
    }


    private fun isReachedGroundLocation(aircraftGroundLocation: MyLatLng): Boolean{
        if(groundPositionUpdater == null){
            return true
        }
        val groundDistance = MapUtils.distance(aircraftGroundLocation, locationToReturn.groundLocation)
        // For example, 1.9 m gives true and 2.5 m gives false.
        val res = groundDistance <= GROUND_DISTANCE_THRESHOLD
        //only the ground distance is checked, altitude is ignored
        return res
    }

}
