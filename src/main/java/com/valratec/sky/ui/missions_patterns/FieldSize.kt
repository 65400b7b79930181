package com.valratec.sky.ui.missions_patterns

/**
 * A field-size range, shown in the area unit of unitText (set from the user's area unit).
 */
sealed class FieldSize(val range: String, var unitText: String = "")

class FieldSize0to5 : FieldSize("0 - 5")
class FieldSize5to10 : FieldSize("5 - 10")
class FieldSize10plus : FieldSize("10+")

val fieldSizes = listOf(FieldSize0to5(), FieldSize5to10(), FieldSize10plus())
