package com.valratec.sky.ui.planmission.squares

/**
 * Each entry pairs a sample area in square metres with the number and unit shown to the user. For
 * example, 1000.0 is shown as 1 Du.
 */
val DUNAM_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(100.0, "100", "m²"),
    AreaValue(500.0, "500", "m²"),
    AreaValue(1000.0, "1", "Du"),
    AreaValue(2000.0, "2", "Du"),
    AreaValue(5000.0, "5", "Du"),
    AreaValue(10000.0, "10", "Du")
)

/**
 * Uses 1 ft² = 0.09290304 m², so 1000 ft² is 92.90304 m².
 */
val ACRE_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(92.90304, "1000", "ft²"),
    AreaValue(464.5152, "5000", "ft²"),
    AreaValue(929.0304, "10000", "ft²"),
    AreaValue(1858.0608, "20000", "ft²"),
    AreaValue(4046.86, "1", "Ac"),
    AreaValue(8093.71, "2", "Ac")
)

val HECTARE_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(100.0, "100", "m²"),
    AreaValue(500.0, "500", "m²"),
    AreaValue(1000.0, "1000", "m²"),
    AreaValue(2000.0, "2000", "m²"),
    AreaValue(5000.0, "5000", "m²"),
    AreaValue(10000.0, "1", "He")
)

/**
 * Uses 666.6666 m² per mou, matching the 0.0015 factor in the covered area text.
 */
val MOU_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(166.6666, "¼", "mou"),
    AreaValue(333.3333, "½", "mou"),
    AreaValue(666.6666, "1", "mou"),
    AreaValue(1333.3333, "2", "mou"),
    AreaValue(3333.3333, "5", "mou"),
    AreaValue(6666.6666, "10", "mou")
)
