/*
 * Wraps the system LocationManager to report whether fine location is granted, whether location is
 * switched on, and the freshest cached fix.
 */
package com.valratec.sky.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

object GpsUtils {
    private fun locationManager(context: Context) =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Checks only ACCESS_FINE_LOCATION, so a grant of coarse location alone returns false.
     */
    fun iLocationPermissionEnable(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(locationManager(context))

    /**
     * The newest last known fix of the enabled providers, or null when none has one. Needs the
     * location permission.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context): Location? {
        val manager = locationManager(context)
        // getProviders(true) lists only enabled providers, mapNotNull drops those with no cached
        // fix, and maxByOrNull picks by time: fixes at 1000 and 5000 ms give the 5000 one. Nothing
        // here requests a new fix.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
