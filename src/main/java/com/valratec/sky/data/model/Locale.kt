package com.valratec.sky.data.model

/**
 * A language the app offers: its translation file key and the name shown for it.
 */
data class Locale(val key: String, val name: String)
