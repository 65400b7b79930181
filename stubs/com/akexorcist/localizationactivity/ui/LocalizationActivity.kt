// Stand-in for the Localization library's LocalizationActivity (not served by Maven Central): keeps
// the chosen language in shared preferences and applies it to each activity's configuration; an
// activity whose language was changed meanwhile (by another activity) is recreated when it resumes.
package com.akexorcist.localizationactivity.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

open class LocalizationActivity : AppCompatActivity() {

    /** The language this activity was created in. */
    private lateinit var language: Locale

    /** The chosen language, or the application's default while none is chosen. */
    val currentLanguage: Locale
        get() = languageOf(this)

    /** Keeps language (an ISO 639 code) and recreates the activity in it. */
    fun setLanguage(language: String) {
        if (Locale(language) == currentLanguage) return
        preferences(this).edit().putString(KEY, language).apply()
        recreate()
    }

    override fun attachBaseContext(newBase: Context) {
        language = languageOf(newBase)
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(language)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onResume() {
        super.onResume()
        if (currentLanguage != language) recreate()
    }

    private companion object {
        const val KEY = "language"

        fun preferences(context: Context) =
            context.getSharedPreferences("localization", Context.MODE_PRIVATE)

        fun languageOf(context: Context): Locale = preferences(context).getString(KEY, null)?.let { Locale(it) }
            ?: (context.applicationContext as? LocalizationApplication)?.getDefaultLanguage(context)
            ?: Locale.getDefault()
    }
}
