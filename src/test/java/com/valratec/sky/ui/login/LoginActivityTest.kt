/*
 * Starts the app through its launcher intent against a BackendServer and checks the login screen's
 * labels, its links, its error toasts and the way through the terms to the main screen. The
 * companion starts one server on a free port and sets sky.backend.url before any application is
 * created, then stops it after the class. Before each test, LocalCache's user details are reset
 * and the test waits for translations. logIn fills the form, clears earlier toasts, clicks log in
 * and waits for a toast or for the login fragment to be replaced.
 */
package com.valratec.sky.ui.login

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import backend.BackendServer
import com.valratec.sky.MyApplication
import com.valratec.sky.R
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.ui.main.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.nio.file.Paths

/** The app's start as the manifest has it: MyApplication, then the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    companion object {
        private lateinit var server: BackendServer

        /** Before the application starts, so that its data layer talks to the backend stand-in. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
            System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            server.stop()
            System.clearProperty("sky.backend.url")
        }
    }

    @Before
    fun newProcess() {
        LocalCache.getInstance().saveUserDetails(null, false) // read again from the preferences
        // translate returns the key itself until translations are available, so labels checked
        // later are already translated.
        waitUntil { translate("login") != "login" }
    }

    private fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // The package manager's launch intent starts the activity as the launcher would.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // idle runs work queued on the main looper, so the fragment is in place when launch
        // returns.
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logIn(screen: LoginActivity, user: String, password: String, remember: Boolean = false) {
        screen.findViewById<EditText>(R.id.userNameEditText).setText(user)
        screen.findViewById<EditText>(R.id.password).setText(password)
        // rememberMe is clicked only when asked, toggling it from its default.
        if (remember) screen.findViewById<android.view.View>(R.id.rememberMe).performClick()
        // Reset so the wait and the latest-toast checks see only this attempt's toast.
        ShadowToast.reset()
        screen.findViewById<android.view.View>(R.id.loginButton).performClick()
        // Either outcome ends the wait: an error toast, or a fragment other than LoginFragment in
        // the container.
        waitUntil { ShadowToast.shownToastCount() > 0 || screen.supportFragmentManager.findFragmentById(R.id.container) !is LoginFragment }
    }

    @Test
    fun appStartsOnTheLoginScreenInItsTranslations() {
        val screen = launch()
        assertTrue(screen.application is MyApplication)
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
        assertEquals("Log in", screen.findViewById<android.widget.Button>(R.id.loginButton).text.toString())
        assertEquals("Remember me", screen.findViewById<android.widget.CheckBox>(R.id.rememberMe).text.toString())
    }

    @Test
    fun createAccountOpensItsPageAndSupportWritesToTheSupportAddress() {
        val screen = launch()
        screen.findViewById<android.view.View>(R.id.createNewAccount).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(screen.getString(R.string.create_new_account_web_page), page.dataString)
        screen.findViewById<android.view.View>(R.id.support).performClick()
        val mail = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("support@fieldapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun wrongPasswordAnEmptyUserNameOrNoBackendShowTheirError() {
        val screen = launch()
        logIn(screen, "pilot@fieldapp.example", "wrong")
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast())
        // An empty user name gets the same message as a wrong password.
        logIn(screen, "", "SkyPilot-2024")
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast())
        val port = server.port
        // With the server down, good credentials get the connection message. The finally block
        // restarts it on the same port, so later tests and stopBackend still find it.
        server.stop()
        try {
            logIn(screen, "pilot@fieldapp.example", "SkyPilot-2024")
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        } finally {
            server = BackendServer(port, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        }
        // None of the failed attempts left the login screen, stored a user or started an activity.
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment)
        assertEquals("", LocalCache.getInstance().userDetails.email)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun goodCredentialsShowTheTermsOnceThenTheMainScreenWithTheUser() {
        val screen = launch()
        // Remember is checked here; the end of the test expects a stored loginCredential.
        logIn(screen, "pilot@fieldapp.example", "SkyPilot-2024", remember = true)
        val terms = screen.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(terms is TermsAndConditionFragment)
        // The terms text is loaded from the backend's base URL, so its port is the one this class
        // started.
        assertEquals("http://127.0.0.1:${server.port}/Terms-Of-Use-SKY-APP.txt", shadowOf(terms!!.requireView().findViewById<WebView>(R.id.terms_web_view)).lastLoadedUrl)

        terms.requireView().findViewById<android.view.View>(R.id.accept_button).performClick()
        idle()
        // Accepting the terms starts MainActivity and finishes the login activity.
        val main = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(screen.isFinishing)
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        shadowOf(mainScreen).nextStartedActivity // its permission request
        val header = mainScreen.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).getHeaderView(0)
        // The drawer header shows the name and email the backend returned for this login.
        assertEquals("Dana Levi", header.findViewById<android.widget.TextView>(R.id.user_name_in_drawer).text.toString())
        assertEquals("pilot@fieldapp.example", header.findViewById<android.widget.TextView>(R.id.user_email_in_drawer).text.toString())

        // started again, in a new process: straight to the main screen
        LocalCache.getInstance().saveUserDetails(null, false)
        val again = launch()
        // The relaunch goes to MainActivity without showing the terms again.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
        assertTrue(AppSharedPrefs.instance.loginCredential != null)
    }
}
