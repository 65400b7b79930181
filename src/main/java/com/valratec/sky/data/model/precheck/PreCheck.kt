/*
 * Plain value types for a list of pre-check outcomes, each with a title and a status, plus an
 * overall go flag.
 */
package com.valratec.sky.data.model.precheck

enum class PreCheckStatus { VALID, WARNING, ERROR }

data class PreCheckModel(val title: String, val status: PreCheckStatus, val description: String? = null) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var additionalInfo: Any? = null
}

data class PreCheckResult(val list: List<PreCheckModel>, val isAllSystemsGo: Boolean)
