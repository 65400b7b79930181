package com.valratec.sky.ui.preferences

import android.os.Looper
import android.view.View
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.translate
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    private lateinit var server: BackendServer
    /**
     * Every controller opened in a test, including ones already stopped, so stopServer can pause,
     * stop and destroy each.
     */
    private val screens = mutableListOf<ActivityController<PreferencesActivity>>()

    @Before
    fun startServer() {
        // Port 0 leaves the choice of port to the server; the URL below is built from the port it
        // reports.
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    private fun open() = Robolectric.buildActivity(PreferencesActivity::class.java).setup().also {
        screens += it
        idle()
    }

    /**
     * Runs only the main-looper tasks that are already due, without moving the clock; delayed work
     * needs idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unitChosenIsKeptAndSavedMissionsShowAreasInIt() {
        // A saved mission with a triangle polygon gives each summary an area to show in the chosen
        // unit.
        DefaultDataRepository.instance.saveMissionPlan(ScoutingMission().apply {
            missionId = 3
            polygon = MyPolygon(listOf(MyLatLng(32.1001, 34.8501), MyLatLng(32.1024, 34.8532), MyLatLng(32.1001, 34.8532)))
        })
        val screen = open().get()
        for ((button, area) in listOf(
            screen.binding.dunam to "37.340 Dunam", screen.binding.hectare to "3.734 Hectare",
            screen.binding.acre to "9.227 Acre", screen.binding.mou to "56.010 Mou"
        )) {
            // Dunam is the toggle's starting choice, so the first pass reads the summary without
            // clicking anything.
            if (button.id != R.id.dunam) button.performClick()
            idle()
            val mission = runBlocking { DefaultDataRepository.instance.getAllSavedMissions().single() }
            // The second summary line holds the area, so the same triangle reads 37.340 Dunam at
            // first and 3.734 Hectare after the hectare click.
            assertEquals("Planned mission area: $area", mission.summery(StringBuilder()).lines()[1])
        }
        assertEquals(AreaUnit.MOU, AppSharedPrefs.instance.areaUnit)
        // A new screen reads the kept unit, so mou, the last one clicked, is checked.
        assertEquals(R.id.mou, open().get().binding.areaUnitToggleButton.checkedButtonId)
    }

    @Test
    fun unitSentByTheServerMovesTheToggle() {
        val screen = open().get()
        assertEquals(R.id.dunam, screen.binding.areaUnitToggleButton.checkedButtonId)
        // This user's login brings acre as the unit, and idle lets that reach the toggle.
        runBlocking {
            DefaultDataRepository.instance.login(Credentials("grower@fieldapp.example", "Grower-2024"), false).toList()
        }
        idle()
        assertEquals(R.id.acre, screen.binding.areaUnitToggleButton.checkedButtonId)
    }

    @Test
    fun languageChosenIsDownloadedAndTheScreensShowIt() {
        // Opened first and then stopped, this screen stays behind the one under test.
        val behind = open().pause().stop() // the screen the user goes back to
        val before = behind.get()
        val controller = open()
        val screen = controller.get()
        assertEquals("English", screen.binding.selectedLanguageTextView.text.toString())
        screen.binding.languageSelectionButton.performClick()
        // Advances the clock by 200 ms so the tooltip's 150 ms delay passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the tooltip opens in 150 ms
        assertEquals(View.VISIBLE, screen.binding.languagesTooltip.visibility)
        screen.binding.languagesRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // The download finishes off the main looper, so this polls in real time for up to 10 s;
        // the assert then reports a timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (translate("language") != "שפה" && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("שפה", translate("language"))
        val recreated = controller.get()
        // After the language change the controller holds a recreated activity.
        assertNotSame(screen, recreated)
        assertEquals("עברית", recreated.binding.selectedLanguageTextView.text.toString())
        assertEquals(java.util.Locale("iw").language, recreated.resources.configuration.locales[0].language)
        controller.pause().stop()
        // Going back restarts the screen behind, which is recreated with the new locale too.
        behind.restart().resume()
        idle()
        assertNotSame(before, behind.get())
        assertEquals(java.util.Locale("iw").language, behind.get().resources.configuration.locales[0].language)
    }
}
