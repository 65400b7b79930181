package com.valratec.sky.utils

import timber.log.Timber
import java.net.NetworkInterface
import kotlin.jvm.JvmStatic

object NetworkUtils {
    /**
     * Whether a network other than the loopback is up; logs a warning when none is.
     */
    @JvmStatic
    fun checkConnectivity(): Boolean {
        val connected = NetworkInterface.getNetworkInterfaces()?.asSequence()
            ?.any { it.isUp && !it.isLoopback } == true
        if (!connected) {
            Timber.w("No network connection")
        }
        return connected
    }
}
