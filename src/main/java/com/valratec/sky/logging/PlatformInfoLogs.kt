/*
 * Writes the process ID, a fixed version string and a series of android.os.Build fields to Timber
 * at INFO level. Each value goes in its own call, so each becomes a separate record in every
 * planted tree.
 */
package com.valratec.sky.logging

import android.os.Build
import android.os.Process
import kotlin.jvm.JvmStatic
import timber.log.Timber

object PlatformInfoLogs {
    /**
     * Lets Java callers invoke PlatformInfoLogs.log() directly rather than through INSTANCE.
     */
    @JvmStatic
    fun log() {
        Timber.i("Process ID: " + Process.myPid())
        // The version is a literal string, not read from BuildConfig, so it changes only when this
        // line is edited.
        Timber.i("BuildConfig.Version: 2.9.9 (2911)")
        Timber.i("Build.BOARD: " + Build.BOARD)
        Timber.i("Build.BOOTLOADER: " + Build.BOOTLOADER)
        Timber.i("Build.BRAND: " + Build.BRAND)
        Timber.i("Build.CPU_ABI: " + Build.CPU_ABI)
        Timber.i("Build.CPU_ABI2: " + Build.CPU_ABI2)
        Timber.i("Build.DEVICE: " + Build.DEVICE)
        Timber.i("Build.DISPLAY: " + Build.DISPLAY)
        Timber.i("Build.FINGERPRINT: " + Build.FINGERPRINT)
        Timber.i("Build.HARDWARE: " + Build.HARDWARE)
        Timber.i("Build.HOST: " + Build.HOST)
        Timber.i("Build.ID: " + Build.ID)
        Timber.i("Build.MANUFACTURER: " + Build.MANUFACTURER)
        Timber.i("Build.MODEL: " + Build.MODEL)
        Timber.i("Build.PRODUCT: " + Build.PRODUCT)
        Timber.i("Build.SERIAL: " + Build.SERIAL)
        Timber.i("Build.TAGS: " + Build.TAGS)
        Timber.i("Build.TIMEP " + Build.TIME)
        Timber.i("Build.TYPE: " + Build.TYPE)
        Timber.i("Build.USER: " + Build.USER)
        Timber.i("Build.VERSION.CODENAME: " + Build.VERSION.CODENAME)
        Timber.i("Build.VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL)
        Timber.i("Build.VERSION.RELEASE: " + Build.VERSION.RELEASE)
        Timber.i("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT)
    }
}
