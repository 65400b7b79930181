/*
 * Tests the wizard's composables one at a time. Each one is hosted by show() in a ComposeView, set
 * as the content of a plain AppCompatActivity with AppTheme and wrapped in AppCompatTheme. Every
 * callback a screen takes is given a lambda that appends whatever the screen hands back to
 * clicked, so each test asserts the exact sequence of choices. start() runs a BackendServer and
 * waits for the English locale, so the screens' strings resolve. Nodes are found by walking the
 * semantics tree from the ComposeView's root. The last test round-trips a PatternConfig through a
 * Parcel.
 */
package com.valratec.sky.ui.missions_patterns

import android.app.Application
import android.os.Looper
import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendServer
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.model.Locale
import com.valratec.sky.data.model.UserDetails
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The wizard's screens as MissionsPatternsActivity shows them (the activity and its view model
 * join the build with the screens they open).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PatternsLayoutsTest {

    private lateinit var server: BackendServer
    private lateinit var view: ComposeView
    /**
     * JUnit builds a new test instance for each method, so this list starts empty in every test
     * and records only that test's choices.
     */
    private val clicked = mutableListOf<Any>()

    @Before
    fun start() {
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
        runBlocking { DefaultDataRepository.instance.translationRepository.updateUserLocale(Locale("en", "English")).join() }
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    private fun show(content: @Composable () -> Unit) {
        // Each show() call builds its own activity, and the view field then points at the new
        // ComposeView.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // Kept in the view field so nodes() can reach this ComposeView's semantics root.
        view = ComposeView(activity).apply { setContent { AppCompatTheme { content() } } }
        activity.setContentView(view)
        idle()
    }

    /**
     * Advances the looper clock 100 ms and runs what falls due, so recomposition after a click
     * finishes before texts are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts() = nodes().flatMap { it.texts() }

    /**
     * This overload takes the node itself, for controls such as the switch that have no text to
     * match.
     */
    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * first() throws if no node has both the text and a click action.
     */
    private fun click(text: String) = click(nodes().first { text in it.texts() && SemanticsActions.OnClick in it.config })

    @Test
    fun patternsScreenGreetsTheUserAndShowsThePatternsOnTheSwitch() {
        // Saved before show(), because the first name is read from LocalCache while the content
        // composes.
        LocalCache.getInstance().saveUserDetails(UserDetails().apply { firstName = "Dana" }, false)
        show {
            // remember keeps the switch state across recompositions, and the last lambda writes
            // each new value back. The layout therefore recomposes with the patterns list once the
            // switch flips.
            var checked by remember { mutableStateOf(false) }
            PatternsLayout(400, LocalCache.getInstance().userDetails.firstName, { clicked += it }, { clicked += it }, checked) {
                checked = it
            }
        }
        assertTrue(texts().containsAll(listOf("Hello Dana", "Stand count", "Canopy coverage", "Orthomosaic", "Disease and pests")))
        click("Disease and pests")
        click(nodes().first { SemanticsProperties.ToggleableState in it.config })
        assertTrue(texts().containsAll(listOf("Scouting", "Squares", "Mapping", "Linear")))
        click("Linear")
        // Only the two choices are recorded. Flipping the switch goes to the last lambda, which
        // sets checked instead of appending.
        assertEquals(listOf(DiseaseAndPests, Linear), clicked)
    }

    @Test
    fun scoutPreferScreenAsksAndHandsOnTheAnswer() {
        // The question and mode texts are passed in, while the answers shown come from the
        // scoutPrefers list.
        show { ScoutPreferLayout(400, "How?", "Basic mode", scoutPrefers) { clicked += it } }
        assertTrue(texts().containsAll(listOf("How?", "Basic mode", "Statistically, in sample squares", "Along a corridor")))
        click("Like a scouter, along the field")
        assertEquals(listOf(ScouterWay), clicked)
    }

    @Test
    fun fieldSizesShowInTheAreaUnit() {
        // unitText is set on every entry before show(), because each label is built from the range
        // and this text, for example 0 - 5 and Acres.
        fieldSizes.forEach { it.unitText = "Acres" }
        show { FieldSizesLayout { clicked += it } }
        assertTrue(texts().containsAll(listOf("0 - 5 Acres", "10+ Acres")))
        click("5 - 10 Acres")
        // single() also fails if the click reported more than one choice.
        assertTrue(clicked.single() is FieldSize5to10)
    }

    @Test
    fun patternConfigReachesThePlannerThroughAParcel() {
        val config = PatternConfig(missionHeightMeters = 2, photoEveryMeters = 2, frontalOverlapping = 0.5, sideOverlapping = 5)
        val parcel = Parcel.obtain()
        // writeParcelable records the class along with the fields. The reader then needs a class
        // loader that can find PatternConfig, which is why PatternConfig's own loader is passed
        // below.
        parcel.writeParcelable(config, 0)
        // Rewinds the parcel, so that reading starts from the data just written.
        parcel.setDataPosition(0)
        assertEquals(config, parcel.readParcelable<PatternConfig>(PatternConfig::class.java.classLoader))
    }
}
