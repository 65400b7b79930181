/*
 * The kinds of mission; w_scouting is the only one.
 */
package com.valratec.sky.mission_execution.data

enum class MissionType {
    w_scouting
}
