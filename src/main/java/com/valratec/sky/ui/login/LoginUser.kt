package com.valratec.sky.ui.login

/**
 * What the login form holds; the layout writes each field back as the user types.
 */
data class LoginUser(var userName: String, var password: String, var rememberMe: Boolean = false)
