/*
 * Hosts PreFlightChecksFragment in the content view. onCreate shows it at once unless the start
 * asked for permissions and location permission is missing; then it requests fine and coarse
 * location and shows the checks from onRequestPermissionsResult instead.
 */
package com.valratec.sky.ui.precheck

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.valratec.sky.helpers.withTransaction
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.utils.GpsUtils

/**
 * Shows PreFlightChecksFragment. Started with startAfterPermissions, it first asks for the
 * location permissions that are missing and shows the checks once they are answered.
 */
class PreFlightCheckActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, so neither the request nor the
        // replace is repeated.
        if (savedInstanceState != null) return
        if (intent.getBooleanExtra(EXTRA_START_AFTER_PERMISSIONS, false) && !GpsUtils.iLocationPermissionEnable(this)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSIONS
            )
        } else {
            showChecks()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read: the checks are shown whether the permission was granted or
        // denied.
        if (requestCode == REQUEST_PERMISSIONS) showChecks()
    }

    /**
     * replace swaps out any fragment already in the content view.
     */
    private fun showChecks() = withTransaction {
        replace(android.R.id.content, PreFlightChecksFragment())
    }

    companion object {
        private const val EXTRA_START_AFTER_PERMISSIONS = "EXTRA_START_AFTER_PERMISSIONS"
        private const val REQUEST_PERMISSIONS = 1

        /**
         * Without JvmOverloads, Java callers must pass both arguments; Kotlin callers get false by
         * default, which shows the checks without asking.
         */
        @JvmStatic
        fun start(context: Context, startAfterPermissions: Boolean = false) {
            val intent = Intent(context, PreFlightCheckActivity::class.java)
            intent.putExtra(EXTRA_START_AFTER_PERMISSIONS, startAfterPermissions)
            context.startActivity(intent)
        }
    }
}
