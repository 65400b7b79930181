package com.valratec.sky.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.valratec.sky.Constants
import com.valratec.sky.data.DefaultDataRepository

/**
 * The app's settings kept in its shared preferences: the login credential (the backend's token,
 * null when logged out) and the area unit.
 */
class AppSharedPrefs private constructor() {

    private val prefs: SharedPreferences
        get() = DefaultDataRepository.context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    var loginCredential: String?
        get() = prefs.getString(LOGIN_CREDENTIAL, null)
        set(value) = prefs.edit().putString(LOGIN_CREDENTIAL, value).apply()

    var areaUnit: AreaUnit
        get() = AreaUnit.valueOf(prefs.getString(AREA_UNIT, null) ?: AreaUnit.DUNAM.name)
        set(value) = prefs.edit().putString(AREA_UNIT, value.name).apply()

    companion object {
        private const val LOGIN_CREDENTIAL = "login_credential"
        private const val AREA_UNIT = "area_unit"

        @JvmStatic
        val instance = AppSharedPrefs()
    }
}
