package com.valratec.sky.ui.missions_patterns

/**
 * What the user chose so far after picking a target: the crop and the way to scout.
 */
class TargetFlowSelection(val target: Target) {
    var crop: Crop? = null
    var scoutPrefer: ScoutPrefer? = null
}
