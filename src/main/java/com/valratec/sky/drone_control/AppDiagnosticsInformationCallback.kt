/*
 * Receives DJI diagnostics through onUpdate, keeps the latest list and turns it into numbered
 * reason lines for possibleProblemsList. Each non-empty update first passes through log, which
 * compares it against the stored list before onUpdate replaces that list, and writes to both
 * Timber and cwInfo.
 */
package com.valratec.sky.drone_control

import com.valratec.sky.drone_control.drone.DroneDiagnosticsInformation
import com.valratec.sky.services.cwInfo
import dji.sdk.base.DJIDiagnostics
import timber.log.Timber

/** Принимает диагностики DJI, хранит последний полученный список и логирует его,
 * если он изменился или прошло больше LOG_TIME_INTERVAL мс с последней записи. */

class AppDiagnosticsInformationCallback : DJIDiagnostics.DiagnosticsInformationCallback,
    DroneDiagnosticsInformation {

    override fun onUpdate(list: MutableList<DJIDiagnostics>) {
        if (list.isNotEmpty()) {
            log(list)
        }
        // Runs after log so that the comparison sees the previous list. An empty update still
        // replaces it, which empties possibleProblemsList.
        lastDJIDiagnosticsList = list
    }

    private fun log(list: List<DJIDiagnostics>) {
        val areIntervalExpired = System.currentTimeMillis() - lastLogTime > LOG_TIME_INTERVAL
        // Compares only the sets of codes, so [A, A, B] and [A, B, B] count as unchanged: the
        // sizes are equal and both sets are {A, B}.
        val isDiagListChanged = !areListsEquals(lastDJIDiagnosticsList ?: emptyList(), list)
        if (lastDJIDiagnosticsList == null || areIntervalExpired || isDiagListChanged) {
            Timber.d("djiDiagnostics: %s", list)
            cwInfo("djiDiagnostics: $list")
            // The timestamp resets only when a write happens, so an unchanged list is written
            // again at most about every 10 seconds while updates keep arriving.
            lastLogTime = System.currentTimeMillis()
        }
    }

    private fun areListsEquals(
        oldList: List<DJIDiagnostics>,
        newList: List<DJIDiagnostics>
    ): Boolean {
        // Списки разного размера не равны
        if (oldList.size != newList.size) return false

        // to set отсекает повторы и нам это нужнно
        val oldReasons = oldList.map { it.code }.toSet()
        val newReasons = newList.map { it.code }.toSet()

        // Если размер полученных множеств равен и все элементы из первого списка есть во втором, то все объекты одинаковые
        return oldReasons == newReasons
    }

    var lastDJIDiagnosticsList: List<DJIDiagnostics>? = null
        private set
    private var lastLogTime: Long = 0L
    override val possibleProblemsList: List<String>
        get() {
            val lastDiagnostics: List<DJIDiagnostics>? = this.lastDJIDiagnosticsList
            if (lastDiagnostics != null) {
                // Each entry reads "1. reason (solution)", and the part in parentheses is dropped
                // when the solution is null or blank.
                return lastDiagnostics.mapIndexed { index, diagnostics -> "${index + 1}. ${diagnostics.reason}${if (!diagnostics.solution.isNullOrBlank()) " (${diagnostics.solution})" else ""}" }
            }
            return emptyList()
        }

    companion object {
        private const val LOG_TIME_INTERVAL = 10000

        /**
         * Uses the same entry format as possibleProblemsList, joined with line breaks and with
         * none after the last entry. An empty list yields no text.
         */
        fun convertToString(list: List<DJIDiagnostics>): String {
            if (list.isEmpty()) {
                return ""
            }

            val aggregatedMessage = StringBuilder()
            list.forEachIndexed { index, diagnostics ->
                aggregatedMessage.append("${index + 1}. ${diagnostics.reason}${if (!diagnostics.solution.isNullOrBlank()) " (${diagnostics.solution})" else ""}")
                if (index < list.size - 1) {
                    aggregatedMessage.append("\n")
                }
            }
            return aggregatedMessage.toString()
        }
    }
}
