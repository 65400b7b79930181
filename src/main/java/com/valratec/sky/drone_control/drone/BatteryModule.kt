/*
 * Declares a battery source that reports its level, low and critical states and connection, and
 * pushes level updates to registered listeners.
 */
package com.valratec.sky.drone_control.drone

interface BatteryModule {

    companion object {
        /**
         * Shared thresholds; the low level sits above the critical one.
         */
        const val LOW_BATTERY_LEVEL = 50
        const val CRITICAL_BATTERY_LEVEL = 30
    }

    fun getBatteryLevel(): Int

    fun isCriticalBatteryLevel(): Boolean

    fun isLowButtery(): Boolean

    fun isConnected(): Boolean

    fun addBatteryLevelListener(batteryLevelListener: BatteryLevelListener)

    fun removeBatteryLevelListener(batteryLevelListener: BatteryLevelListener)

    fun release()

    interface BatteryLevelListener {
        fun onBatteryLevelUpdate(batteryLevel: Int)
    }
}
