package com.valratec.sky.ui.main.home

/**
 * Implemented by the host activity; the home screen's buttons open their screens through it.
 */
interface HomeFragmentListener {
    fun onCreateNewMissionPlan()
    fun onOpenMissionsList()
    fun onOpenSettingsClick()
    fun openOfflineMaps()
    fun openGallery()
}
