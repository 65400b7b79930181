/*
 * Opens MainActivity for a logged-in user against a BackendServer. It checks where home buttons
 * and drawer entries lead, who sees the gallery button, the support mail's log files and log out.
 * The companion starts one server for the class and sets sky.backend.url, and FileProvider's
 * static cache is emptied before each test. open waits for translations, logs in with remember set
 * and records accepted terms. It then builds the activity, runs the main looper and takes its
 * permission request, so opened later sees only what a click starts. button searches the fragment
 * container depth-first for a Button with the given text.
 */
package com.valratec.sky.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.ui.cameratest.CameraTestActivity
import com.valratec.sky.ui.findmydrone.FindMyDroneActivity
import com.valratec.sky.ui.flight_logs.FlightLogsActivity
import com.valratec.sky.ui.gallery.GalleryActivity
import com.valratec.sky.ui.login.LoginActivity
import com.valratec.sky.ui.main.existingmissions.ExistingMissionsListFragment
import com.valratec.sky.ui.missions_patterns.MissionsPatternsActivity
import com.valratec.sky.ui.offlinemaps.OfflineMapsActivity
import com.valratec.sky.ui.preferences.PreferencesActivity
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.GZIPInputStream

/** The main screen of a user who has logged in and accepted the terms. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        private lateinit var server: BackendServer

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

    /** FileProvider keeps the first application's folders for the process; each test is a new one. */
    @Before
    fun newProcess() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun open(user: String = "pilot@fieldapp.example", password: String = "SkyPilot-2024"): MainActivity {
        waitUntil { translate("saved_missions") != "saved_missions" }
        // toList runs the login flow to its end, so the session exists before the activity is
        // created.
        runBlocking { DefaultDataRepository.instance.login(Credentials(user, password), true).toList() }
        // Records the terms as accepted, as for a user who has been through the terms screen.
        LocalCache.getInstance().userAcceptedTerms()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            idle()
            shadowOf(it).nextStartedActivity // its permission request
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun button(screen: MainActivity, text: String): Button {
        fun find(view: View): Button? = when {
            // Matching is by text only, so a hidden button is still found. A missing one makes
            // find return null and the !! below throw.
            view is Button && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(screen.findViewById(R.id.fragment_container_view))!!
    }

    private fun drawer(screen: MainActivity, item: Int) {
        // performIdentifierAction runs the item's action as a tap would, whether or not the drawer
        // is open.
        screen.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only what was started
     * since the last one. It is null when nothing was started.
     */
    private fun opened(screen: MainActivity): String? = shadowOf(screen).nextStartedActivity?.component?.className

    @Test
    fun eachHomeButtonAndDrawerEntryOpensItsScreen() {
        val screen = open()
        // The home buttons appear after the fragment loads, so the test waits for Gallery to be
        // shown.
        waitUntil { button(screen, "Gallery").isShown }
        for ((text, opens) in listOf(
            "New mission plan" to MissionsPatternsActivity::class.java, "Offline maps" to OfflineMapsActivity::class.java,
            "Gallery" to GalleryActivity::class.java, "Camera test" to CameraTestActivity::class.java
        )) {
            button(screen, text).performClick()
            // text is the assertion message, naming the button that failed.
            assertEquals(text, opens.name, opened(screen))
        }
        button(screen, "Menu").performClick()
        // The canvas only gives the decor view somewhere to draw; its size is not checked.
        val frame = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        waitUntil { // the drawer slides in as frames are drawn
            screen.window.decorView.draw(frame)
            screen.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)
        }
        for ((item, opens) in listOf(
            R.id.nav_preferences to PreferencesActivity::class.java, R.id.nav_find_my_drone to FindMyDroneActivity::class.java,
            R.id.flightLogs to FlightLogsActivity::class.java
        )) {
            drawer(screen, item)
            assertEquals(opens.name, opened(screen))
        }
        button(screen, "Saved missions").performClick()
        idle()
        // Saved missions swaps in a fragment, found here by tag, rather than starting an activity.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("ExistingMissionsListFragment") is ExistingMissionsListFragment)
    }

    @Test
    fun theGalleryIsOnlyForTheCompanysOwnUsers() {
        val screen = open("grower@fieldapp.example", "Grower-2024")
        // Waits until isAgroUserLiveData holds a value, then idles so its observers update the
        // button before the check.
        waitUntil { androidx.lifecycle.ViewModelProvider(screen).get(MainViewModel::class.java).isAgroUserLiveData.value != null }
        idle()
        // For this user the Gallery button is GONE.
        assertEquals(View.GONE, button(screen, "Gallery").visibility)
    }

    @Test
    fun supportMailCarriesTheLogFiles() {
        val screen = open()
        drawer(screen, R.id.selector_support)
        // The mail is not started at once after the drawer action. peek polls without removing it,
        // so it can be taken below.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // The started activity is a chooser; the mail itself is its EXTRA_INTENT.
        val mail = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals("support@fieldapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val files = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every attachment must be served by the app's FileProvider authority.
        assertTrue(files.isNotEmpty() && files.all { it.authority == "com.valratec.sky.fileprovider" })
        // Each attachment is read as gzip text and all are joined. The assertion prints the whole
        // text if "main screen" is missing.
        val logs = files.joinToString("") { uri ->
            GZIPInputStream(screen.contentResolver.openInputStream(uri)).bufferedReader().readText()
        }
        assertTrue(logs, "main screen" in logs)
    }

    @Test
    fun logOutClearsTheUserAndTheNextStartAsksToLogIn() {
        val screen = open()
        drawer(screen, R.id.nav_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
        assertEquals("", LocalCache.getInstance().userDetails.email)
        assertNull(AppSharedPrefs.instance.loginCredential)
        // Log out finishes the screen without starting another activity.
        assertNull(opened(screen))

        LocalCache.getInstance().saveUserDetails(null, false) // a new process reads it again
        // With no stored user, MainActivity starts LoginActivity, then asks for permissions, and
        // finishes itself.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, opened(next))
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(next).nextStartedActivity.action)
        assertTrue(next.isFinishing)
    }
}
