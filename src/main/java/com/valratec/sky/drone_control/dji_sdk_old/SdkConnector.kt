/*
 * Connects the app to a DJI aircraft and exposes it through the Drone interface. Creating the
 * single instance registers with DJISDKManager, and a successful registration starts the product
 * connection. The SDK's connect and disconnect callbacks then build or drop the per-aircraft
 * modules. Telemetry getters read the flight controller's current state on each call and fall back
 * to defaults when there is no aircraft. Registered listeners hear of each connection change and
 * receive each flight-controller state the SDK pushes.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import android.app.Application
import com.valratec.sky.MyApplication
import com.valratec.sky.drone_control.AppDiagnosticsInformationCallback
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.DroneTypeUtils
import com.valratec.sky.drone_control.ShutterSoundPlayer
import com.valratec.sky.drone_control.ShutterSoundPlayerImpl
import com.valratec.sky.drone_control.drone.BatteryModule
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.CompassModule
import com.valratec.sky.drone_control.drone.ControllerFlightMode
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneDiagnosticsInformation
import com.valratec.sky.drone_control.drone.FlightControllerModule
import com.valratec.sky.drone_control.drone.GimbalModule
import com.valratec.sky.mission_execution.data.toMyLatLng3D
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D
import dji.common.error.DJIError
import dji.common.error.DJISDKError
import dji.common.flightcontroller.FlightControllerState
import dji.common.flightcontroller.FlightMode
import dji.sdk.base.BaseComponent
import dji.sdk.base.BaseProduct
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

/**
 * The drone through the DJI SDK. It registers the app with DJISDKManager and follows the product's
 * connection: while an aircraft is connected it holds its modules, which are released when it
 * disconnects, and tells its listeners of the connection and of each flight-controller state.
 */
class SdkConnector private constructor(application: Application) : Drone {

    interface SdkStateListener {
        fun droneConnectionChanged(isConnected: Boolean)
        fun updateFlightControllerState(flightControllerState: FlightControllerState)
    }

    /**
     * Copy-on-write lets forEach run while a listener registers or unregisters without a
     * ConcurrentModificationException; each notification iterates a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<SdkStateListener>()
    private val shutterSoundPlayer: ShutterSoundPlayer = ShutterSoundPlayerImpl(application)
    private val appDiagnosticsInformationCallback = AppDiagnosticsInformationCallback()

    /**
     * Volatile so that a value written in an SDK callback is seen by callers on other threads.
     */
    @Volatile
    private var aircraft: Aircraft? = null

    override var flightControllerModule: FlightControllerModule? = null
        private set
    override var cameraModule: CameraModule? = null
        private set
    override var gimbalModule: GimbalModule? = null
        private set
    override var batteryModule: BatteryModule? = null
        private set
    override var compassModule: CompassModule? = null
        private set
    override var droneModel: DroneSpecs? = null
        private set
    override var takeoffLocation: MyLatLng? = null
    override val diagnosticsInformation: DroneDiagnosticsInformation
        get() = appDiagnosticsInformationCallback

    /**
     * Null with no aircraft or no flight controller; the getters below then return null, 0 or an
     * empty location.
     */
    private val state: FlightControllerState?
        get() = aircraft?.flightController?.state

    override val headDirection: Int?
        get() = state?.aircraftHeadDirection

    override val droneLocation: MyLatLng
        get() = getDroneLocation3D().groundLocation

    override fun getShutterSoundPlayer(): ShutterSoundPlayer = shutterSoundPlayer

    override fun isConnected(): Boolean = aircraft?.isConnected == true

    /**
     * Positioning flight modes count as P; without positioning (ATTI, MANUAL) or a state the mode
     * is Unknown.
     */
    override fun getControllerFlightMode(): ControllerFlightMode = when (state?.flightMode) {
        // Only these four map to Unknown, so a mode such as GPS_ATTI or AUTO_LANDING yields P.
        null, FlightMode.ATTI, FlightMode.MANUAL, FlightMode.UNKNOWN -> ControllerFlightMode.Unknown
        else -> ControllerFlightMode.P
    }

    override fun getDroneLocation3D(): MyLatLng3D = state?.aircraftLocation?.toMyLatLng3D() ?: MyLatLng3D()

    override fun getDroneHeight(): Float = state?.aircraftLocation?.altitude ?: 0f

    override fun getSatelliteCount(): Int = state?.satelliteCount ?: 0

    fun registerListener(listener: SdkStateListener) {
        // The contains check keeps a listener from being added twice, so it is notified once per
        // event.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: SdkStateListener) {
        listeners.remove(listener)
    }

    init {
        DJISDKManager.getInstance().registerApp(application, object : DJISDKManager.SDKManagerCallback {
            override fun onRegister(error: DJIError?) {
                // The product connection starts only after a successful registration; a failure is
                // logged and nothing is retried here.
                if (error == DJISDKError.REGISTRATION_SUCCESS) {
                    DJISDKManager.getInstance().startConnectionToProduct()
                } else {
                    Timber.e("registerApp failed: ${error?.description}")
                }
            }

            // A product that is not an Aircraft, or null, is ignored, so no modules are built for
            // it.
            override fun onProductConnect(product: BaseProduct?) {
                (product as? Aircraft)?.let { onConnected(it) }
            }

            override fun onProductDisconnect() = onDisconnected()

            // Component swaps are ignored, so the modules built at connect time are kept until the
            // product disconnects.
            override fun onComponentChange(key: BaseProduct.ComponentKey?, oldComponent: BaseComponent?, newComponent: BaseComponent?) {}
        })
    }

    private fun onConnected(aircraft: Aircraft) {
        Timber.d("onConnected(${aircraft.model})")
        droneModel = DroneTypeUtils.getDroneSpecs(aircraft.model)
        flightControllerModule = FlightControllerModuleImpl(aircraft.flightController, this)
        cameraModule = CameraModuleImpl(aircraft.camera, this)
        gimbalModule = GimbalModuleImpl(aircraft.gimbal)
        batteryModule = BatteryModuleImpl(aircraft.battery)
        compassModule = CompassModuleImpl(aircraft.flightController)
        aircraft.setDiagnosticsInformationCallback(appDiagnosticsInformationCallback)
        // Each state the SDK reports is forwarded to all listeners registered at that moment.
        aircraft.flightController.setStateCallback { state ->
            listeners.forEach { it.updateFlightControllerState(state) }
        }
        // Assigned after the modules and callbacks, so isConnected cannot report true before they
        // are set, and listeners are told last.
        this.aircraft = aircraft
        listeners.forEach { it.droneConnectionChanged(true) }
    }

    private fun onDisconnected() {
        Timber.d("onDisconnected()")
        // The callbacks are detached while the old aircraft is still referenced, before the field
        // is cleared.
        aircraft?.flightController?.setStateCallback(null)
        aircraft?.setDiagnosticsInformationCallback(null)
        aircraft = null
        cameraModule?.release()
        batteryModule?.release()
        compassModule?.release()
        flightControllerModule = null
        cameraModule = null
        gimbalModule = null
        batteryModule = null
        compassModule = null
        droneModel = null
        // Listeners are told after every module field is null, so they read the disconnected
        // state.
        listeners.forEach { it.droneConnectionChanged(false) }
    }

    companion object {
        /**
         * Volatile for the double-checked lock in getInstance: the lock-free first read sees an
         * instance only once it is fully built.
         */
        @Volatile
        private var mInstance: SdkConnector? = null

        /** Registers with the SDK on first use; needs MyApplication created before. */
        @JvmStatic
        fun getInstance(): SdkConnector = mInstance ?: synchronized(this) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance and registering twice.
            mInstance ?: SdkConnector(MyApplication.getInstance()).also { mInstance = it }
        }
    }
}
