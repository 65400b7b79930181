/*
 * Wraps a DJI SDK Battery: its state callback caches the remaining charge percentage and pushes it
 * to registered listeners, and the level and threshold checks read that cached value. Calling
 * release detaches the callback and drops every listener.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.BatteryModule

import dji.sdk.battery.Battery

import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

class BatteryModuleImpl(var battery: Battery) : BatteryModule {
    /**
     * Reads 100 until the first state callback arrives.
     */
    private var _batterLevel = 100
    /**
     * Copy-on-write lets the callback iterate a snapshot while listeners are added or removed.
     */
    private val batteryLevelListeners = CopyOnWriteArrayList<BatteryModule.BatteryLevelListener>()

    init {
        battery.setStateCallback {
            _batterLevel = it.chargeRemainingInPercent
            Timber.d("Battery level updated: %s", _batterLevel)
            batteryLevelListeners.forEach { it.onBatteryLevelUpdate(_batterLevel) }
        }
    }

    override fun getBatteryLevel(): Int = _batterLevel

    /**
     * True only for 31 to 49 percent inclusive, so 30 or 50 gives false.
     */
    override fun isLowButtery(): Boolean = getBatteryLevel() in 31..49

    override fun addBatteryLevelListener(batteryLevelListener: BatteryModule.BatteryLevelListener) {
        if (batteryLevelListeners.none { it == batteryLevelListener })
            batteryLevelListeners.add(batteryLevelListener)
    }

    override fun removeBatteryLevelListener(batteryLevelListener: BatteryModule.BatteryLevelListener) {
        batteryLevelListeners.remove(batteryLevelListener)
    }

    /**
     * Zero percent falls outside this range and returns false.
     */
    override fun isCriticalBatteryLevel(): Boolean = getBatteryLevel() in 1..BatteryModule.CRITICAL_BATTERY_LEVEL

    override fun isConnected(): Boolean = battery.isConnected

    override fun release() {
        battery.setStateCallback(null)
        batteryLevelListeners.removeAll { true }
    }
}
