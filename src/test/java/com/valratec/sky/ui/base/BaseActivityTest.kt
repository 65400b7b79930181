/*
 * Runs BaseActivity under GermanApplication, whose default language is German. It checks that a
 * first screen shows German, and that a language chosen on it with setLanguage is the one the next
 * screen reports and puts in its resource configuration.
 */
package com.valratec.sky.ui.base

import android.content.Context
import com.akexorcist.localizationactivity.ui.LocalizationApplication
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class GermanApplication : LocalizationApplication() {
    override fun getDefaultLanguage(context: Context): Locale = Locale.GERMAN
}

@RunWith(RobolectricTestRunner::class)
@Config(application = GermanApplication::class)
class BaseActivityTest {

    private fun start() = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun screensShowTheDefaultLanguageUntilAnotherIsChosen() {
        val first = start()
        assertEquals("de", first.resources.configuration.locales[0].language)
        // The choice outlives this activity: the next instance built reads fr without being told.
        first.setLanguage("fr")
        val next = start()
        assertEquals("fr", next.currentLanguage.language)
        assertEquals("fr", next.resources.configuration.locales[0].language)
    }
}
