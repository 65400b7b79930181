package com.valratec.sky.ui.planmission.base

/**
 * What the settings panel offers under the plan: without a drone, save (or only the no-drone text
 * while the plan is not ready); with one, lets-fly (disabled while not ready); "saved" for a moment
 * after saving.
 */
enum class SettingsPanelButton {
    SaveButton, NoConnectionText, LetsFlyButton, LetsFlyButtonDisabled, MissionSaved
}
