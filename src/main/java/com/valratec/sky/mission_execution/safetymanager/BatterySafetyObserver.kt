/*
 * Turns battery percentage updates into at most two one-shot warnings for registered listeners.
 * Each update from the battery module enters through onBatteryLevelUpdate, which first tests the
 * critical band and otherwise asks the flight controller whether the level is too low to return
 * home. Two flags make each warning fire once per observer, since nothing here clears them.
 */
package com.valratec.sky.mission_execution.safetymanager

import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.drone.BatteryModule

class BatterySafetyObserver : BatteryModule.BatteryLevelListener {

    interface BatterySafetyListener {
        fun onLowBatteryLevel(batteryLevel: Int)

        fun onBatteryNotEnoughToGoHome(batteryLevel: Int)
    }

    private val listeners = mutableListOf<BatterySafetyListener>()

    private var criticalBatteryHandled = false
    private var notEnoughToGoHomeHandled = false

    fun addBatterySafetyListener(batterySafetyListener: BatterySafetyListener) {
        listeners.add(batterySafetyListener)
    }

    fun removeBatterySafetyListener(batterySafetyListener: BatterySafetyListener) {
        listeners.remove(batterySafetyListener)
    }

    /**
     * A critical reading that has not yet been reported skips the go-home check for that update,
     * while later critical readings fall through to it.
     */
    private fun checkAndHandleBatteryLevel(batteryLevel: Int) {
        if (isCriticalBattery(batteryLevel) && !criticalBatteryHandled) {
            criticalBatteryHandled = true
            listeners.forEach { l -> l.onLowBatteryLevel(batteryLevel) }
        } else {
            checkIfEnoughBatteryToGoHome(batteryLevel)
        }
    }

    override fun onBatteryLevelUpdate(batteryPercent: Int) = checkAndHandleBatteryLevel(batteryPercent)

    private fun checkIfEnoughBatteryToGoHome(batteryLevel: Int) {
        // Returns without warning when there is no flight controller module or it gives no value.
        val minimumBatteryLevelToGoHome = DroneManager.instance.drone.flightControllerModule?.getBatteryPercentageNeededToGoHome() ?: return
        val seriousLowBatteryWarning = DroneManager.instance.drone.flightControllerModule?.isLowerThanSeriousBatteryWarningThreshold() ?: return

        // Both must hold: with 25 needed, a level of 25 warns only if the serious warning flag is
        // also set.
        if (batteryLevel <= minimumBatteryLevelToGoHome && seriousLowBatteryWarning) {
            if (!notEnoughToGoHomeHandled) {
                notEnoughToGoHomeHandled = true
                listeners.forEach { l -> l.onBatteryNotEnoughToGoHome(batteryLevel) }
            }
        }
    }

    /**
     * Zero lies outside the range, so a 0 percent reading is never critical and goes on to the
     * go-home check.
     */
    private fun isCriticalBattery(batteryLevel: Int): Boolean = batteryLevel in (1..BatteryModule.CRITICAL_BATTERY_LEVEL)
}
