/*
 * The area units a user can pick; AppSharedPrefs saves the choice by name.
 */
package com.valratec.sky.data.prefs

/**
 * Renaming a constant makes valueOf throw for choices already saved.
 */
enum class AreaUnit { ACRE, DUNAM, HECTARE, MOU }
