/*
 * Host callback for when the user accepts the terms.
 */
package com.valratec.sky.ui.login

interface TermsAndConditionListener {
    fun onUserAcceptTerms()
}
