package com.valratec.sky.ui.planmission.squares

/** A sample area the squares seek bar offers: its size and how it is shown (number, unit). */
data class AreaValue(val areaInMeterSquare: Double, val areaText: String, val unitText: String)
