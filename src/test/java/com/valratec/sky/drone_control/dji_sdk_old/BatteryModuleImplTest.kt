/*
 * Checks BatteryModuleImpl's low and critical thresholds against the battery of the product the
 * SDK reports. The level is set through the sky.drone.battery property and read back through a
 * level listener. Both properties are cleared after the test so later tests do not inherit them.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.BatteryModule
import dji.sdk.base.BaseProduct
import dji.sdk.sdkmanager.DJISDKManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatteryModuleImplTest {

    @After
    fun disconnect() {
        System.clearProperty("sky.drone.connected")
        System.clearProperty("sky.drone.battery")
    }

    @Test
    fun theDronesBatteryIsLowUnderFiftyPercentAndCriticalFromThirtyDown() {
        System.setProperty("sky.drone.battery", "45")
        System.setProperty("sky.drone.connected", "true")
        // connectedProduct blocks for up to 5 s until the SDK reports a product, and its battery
        // backs the module.
        val module = BatteryModuleImpl(connectedProduct().battery)
        val levels = LinkedBlockingQueue<Int>()
        module.addBatteryLevelListener(object : BatteryModule.BatteryLevelListener {
            override fun onBatteryLevelUpdate(batteryLevel: Int) = levels.put(batteryLevel)
        })

        // At 45 the battery counts as low but not critical.
        assertEquals(45, levels.poll(3, TimeUnit.SECONDS))
        assertTrue(module.isLowButtery())
        assertFalse(module.isCriticalBatteryLevel())

        System.setProperty("sky.drone.battery", "30")
        var level = levels.poll(3, TimeUnit.SECONDS)
        // Earlier levels such as 45 may still be queued, so they are skipped until 30 arrives or 3
        // s pass with nothing.
        while (level != null && level != 30) level = levels.poll(3, TimeUnit.SECONDS)
        assertEquals(30, level)
        // At 30 the battery is critical and no longer counted as low, so the two checks do not
        // overlap.
        assertFalse(module.isLowButtery())
        assertTrue(module.isCriticalBatteryLevel())
    }

    /** Through SdkConnector, the app's one registration with the SDK. */
    private fun connectedProduct(): BaseProduct {
        // The instance is requested only so that SdkConnector registers with the SDK, and the
        // result is not used.
        SdkConnector.getInstance()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 100 ms until a product appears or the deadline passes; with no product,
        // assertNotNull fails.
        while (DJISDKManager.getInstance().product == null && System.currentTimeMillis() < deadline) Thread.sleep(100)
        return DJISDKManager.getInstance().product.also { assertNotNull(it) }!!
    }
}
