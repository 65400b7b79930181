package com.valratec.sky.ui.planmission.linear

/** A corridor width the linear seek bar offers: meters, and how it is shown (number, unit). */
data class CorridorWidthValue(val widthInMeter: Double, val widthText: String, val unitText: String)

/** Ascending; 0 m flies along the line itself. */
val CORRIDOR_WIDTH_VALUES: List<CorridorWidthValue> = listOf(
    CorridorWidthValue(0.0, "0", "m"),
    CorridorWidthValue(10.0, "10", "m"),
    CorridorWidthValue(20.0, "20", "m"),
    CorridorWidthValue(30.0, "30", "m"),
    CorridorWidthValue(50.0, "50", "m")
)
