/*
 * Checks that, once a Hebrew locale has been loaded from the backend, an inflated layout shows the
 * server's translations in place of text resources that name a translation key.
 * StandInDrone.startBackend starts the backend, points the data layer at it and waits for
 * translations. ViewPump is then given a LocalizationInterceptor, so inflation passes through it.
 * Both the server and the sky.backend.url property outlive the test, so they are released at the
 * end.
 */
package com.valratec.sky.common

import android.app.Application
import android.widget.TextView
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.Locale
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.ui.base.BaseActivity
import io.github.inflationx.viewpump.ViewPump
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalizationInterceptorTest {

    @Test
    fun screensShowTheTranslationOfEachTextThatNamesAKey() {
        val server = StandInDrone.startBackend()
        try {
            val translations = DefaultDataRepository.instance.translationRepository
            // join waits for the locale change to finish, so the translations are in place before
            // any view is inflated.
            runBlocking { translations.updateUserLocale(Locale("he", "עברית")).join() }
            // as MyApplication sets it up
            ViewPump.init(ViewPump.builder().addInterceptor(LocalizationInterceptor(RuntimeEnvironment.getApplication(), translations)).build())
            // The layout is inflated through the built activity's layoutInflater, after
            // ViewPump.init, so the interceptor is registered before any view is created.
            val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            val view = screen.layoutInflater.inflate(R.layout.saved_mission_plans_fragment, null)
            assertEquals("אין עדיין משימות שמורות", view.findViewById<TextView>(R.id.no_plans_found_message).text.toString())
            assertEquals("←", view.findViewById<TextView>(R.id.back_nav_arrow).text.toString())
        } finally {
            // Stopping the server and clearing the property in finally means a failed assertion
            // does not leave either set for later tests.
            server.stop()
            System.clearProperty("sky.backend.url")
        }
    }
}
