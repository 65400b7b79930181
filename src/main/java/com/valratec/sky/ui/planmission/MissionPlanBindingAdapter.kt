package com.valratec.sky.ui.planmission

import android.view.View
import androidx.databinding.BindingAdapter
import com.valratec.sky.R
import com.valratec.sky.helpers.showIf
import com.valratec.sky.ui.planmission.base.SettingsPanelButton

/**
 * Shows each of the settings panel's four buttons and texts (by its id) for the panel's state: the
 * no-drone text whenever no drone is connected, lets-fly (enabled when ready) with one.
 */
@BindingAdapter("settingsPanelButton")
fun showView(view: View, button: SettingsPanelButton?) {
    when (view.id) {
        R.id.saveButton -> view.showIf(button == SettingsPanelButton.SaveButton)
        R.id.missionSavedTextView -> view.showIf(button == SettingsPanelButton.MissionSaved)
        R.id.droneNotConnectedTextView -> view.showIf(
            button == SettingsPanelButton.SaveButton || button == SettingsPanelButton.NoConnectionText
        )
        R.id.letsFlyButton -> {
            view.showIf(button == SettingsPanelButton.LetsFlyButton || button == SettingsPanelButton.LetsFlyButtonDisabled)
            view.isEnabled = button == SettingsPanelButton.LetsFlyButton
        }
    }
}
