/*
 * Implemented by the login fragment's host to learn of a successful login.
 */
package com.valratec.sky.ui.login

interface LoginFragmentListener {
    fun onLoggedInSuccessfully()
}
