package com.valratec.sky.ui.planmission.base

/** Why the user is asked to tap a field: to copy its boundary, or to see its layers. */
enum class SelectField { FOR_POLYGON, FOR_LAYERS }
