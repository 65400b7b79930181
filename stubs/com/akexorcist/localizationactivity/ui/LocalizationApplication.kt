// Stand-in for the Localization library's LocalizationApplication (not served by Maven Central):
// the application names the language that screens use until one is chosen.
package com.akexorcist.localizationactivity.ui

import android.app.Application
import android.content.Context
import java.util.Locale

abstract class LocalizationApplication : Application() {
    abstract fun getDefaultLanguage(context: Context): Locale
}
