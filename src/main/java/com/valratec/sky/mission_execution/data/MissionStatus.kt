/*
 * Two-value mission outcome, completed or not_completed, stored in MissionSummary.status.
 */
package com.valratec.sky.mission_execution.data

enum class MissionStatus() {
    completed,
    not_completed
}
