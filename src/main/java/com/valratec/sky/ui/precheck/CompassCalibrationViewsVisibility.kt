package com.valratec.sky.ui.precheck

/** Which step of the compass calibration the dialog shows; one is true at a time. */
data class CompassCalibrationViewsVisibility(
    val calibrateLayout: Boolean = false,
    val rotateHorizontallyLayout: Boolean = false,
    val rotateVerticallyLayout: Boolean = false,
    val doneLayout: Boolean = false,
    val errorLayout: Boolean = false
)
