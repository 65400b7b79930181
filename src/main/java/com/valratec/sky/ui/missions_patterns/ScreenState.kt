package com.valratec.sky.ui.missions_patterns

/**
 * The wizard's screens, in the order MissionsPatternsViewModel moves through them.
 */
enum class ScreenState {
    PATTERN_SELECT,
    CROP_SELECT,
    SCOUT_PREFER,
    COVER_MISSION_AREA,
    FIELD_SIZE,
    CORRIDOR_SCOUT_PREFER
}
