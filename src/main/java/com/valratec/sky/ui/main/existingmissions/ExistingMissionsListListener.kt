/*
 * Callback through which the missions list asks its host to navigate back.
 */
package com.valratec.sky.ui.main.existingmissions

interface ExistingMissionsListListener {
    fun onExistMissionsListBackPressed()
}
