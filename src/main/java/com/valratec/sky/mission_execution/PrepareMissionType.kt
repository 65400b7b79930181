/*
 * Five preparation cases with no properties or behaviour attached to the constants.
 */
package com.valratec.sky.mission_execution

enum class PrepareMissionType{
    NEW_MISSION,
    RESUME_IMMEDIATELY,
    RESUME_AFTER_CRASH,
    AFTER_STOP_RTH,
    RESUME_FROM_SAVED_MISSION
}
