/*
 * Robolectric tests for MissionsPatternsActivity under MyApplication, against a BackendServer that
 * serves files from stubs/backend. start() does four things before the activity is built, so that
 * the first composition already has them: it points sky.backend.url at that server, initialises
 * DefaultDataRepository, waits for the English locale update and stores the user's first name.
 * Tests reach the Compose UI through the semantics tree of the composeUI view. nodes() flattens
 * that tree, click() fires the OnClick action of a node showing a given text, and started() takes
 * the Intent for the planner that opens. Each idle() moves the main looper clock forward 300 ms,
 * so delayed UI work runs between steps.
 */
package com.valratec.sky.ui.missions_patterns

import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendServer
import com.valratec.sky.MyApplication
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.model.Locale
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.ui.planmission.linear.LinearMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class MissionsPatternsActivityTest {

    private lateinit var server: BackendServer
    private lateinit var activity: MissionsPatternsActivity

    @Before
    fun start() {
        // Port 0 is passed and the real port is read back from server.port on the next line.
        // Uploads go to a fresh temporary directory for each test.
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        // Set before the repository is initialised on the next line, and cleared again in stop().
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
        // join inside runBlocking holds start() until the locale update has finished, so the texts
        // the tests look for are in English.
        runBlocking { DefaultDataRepository.instance.translationRepository.updateUserLocale(Locale("en", "English")).join() }
        // The greeting on the first screen is built from this first name.
        LocalCache.getInstance().saveUserDetails(UserDetails().apply { firstName = "Dana" }, false)
        activity = Robolectric.buildActivity(MissionsPatternsActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    /**
     * idleFor advances the looper clock by 300 ms and runs every task that falls due in that time,
     * including ones posted with a delay.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun nodes(): List<SemanticsNode> {
        // The ComposeView's first child is cast to ViewRootForTest to reach its semanticsOwner.
        // The cast throws if that child is not one.
        val root = (activity.findViewById<ComposeView>(R.id.composeUI).getChildAt(0) as ViewRootForTest)
            .semanticsOwner.rootSemanticsNode
        // Depth-first with each parent before its children, so first{} on the result finds the
        // outermost matching node.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root)
    }

    /**
     * A node's Text property is a list of strings; a node without it gives an empty list, not
     * null.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts() = nodes().flatMap { it.texts() }

    private fun click(text: String) {
        // The text and the click action must be on the same node. first() throws if no node has
        // both.
        nodes().first { text in it.texts() && SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun showsTheTargetsWithTheUsersFirstNameAndThePatternsOnTheSwitch() {
        assertTrue(texts().contains("Hello Dana"))
        assertTrue(texts().containsAll(listOf("Stand count", "Canopy coverage", "Orthomosaic", "Disease and pests")))
        // The switch is the first node with a ToggleableState, and it is clicked through its
        // action because it has no text to match.
        nodes().first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
        assertTrue(texts().containsAll(listOf("Scouting", "Squares", "Mapping", "Linear")))
    }

    @Test
    fun scoutingForPestsAsksHowAndOpensTheScoutingPlanner() {
        click("Disease and pests")
        assertTrue(texts().contains("How would you prefer to scout the field?"))
        // This answer goes straight to a planner with no further question. The config travels as a
        // Parcelable extra under the key extra_pattern_config.
        click("Like a scouter, along the field")
        val intent = started()
        assertEquals(ScoutingMissionActivity::class.java.name, intent.component!!.className)
        // The comparison relies on PatternConfig's equals for the config read back from the
        // Intent.
        assertEquals(
            PatternConfig(missionHeightMeters = 2, photoEveryMeters = 2, frontalOverlapping = 0.5, sideOverlapping = 5),
            intent.getParcelableExtra<PatternConfig>("extra_pattern_config")
        )
    }

    @Test
    fun orthomosaicAsksTheFieldSizeInTheAreaUnit() {
        // The unit is set before the size screen opens, so its labels read in acres and the 5 - 10
        // Acres entry exists.
        AppSharedPrefs.instance.areaUnit = AreaUnit.ACRE
        click("Orthomosaic")
        click("5 - 10 Acres")
        val intent = started()
        assertEquals(MappingMissionActivity::class.java.name, intent.component!!.className)
        // Only photoEveryMeters is given, so every other field must equal the constructor's
        // default.
        assertEquals(PatternConfig(photoEveryMeters = 50), intent.getParcelableExtra<PatternConfig>("extra_pattern_config"))
    }

    @Test
    fun squaresMappingAndLinearOpenTheirPlanners() {
        // Calls the activity's switch handler directly instead of tapping the switch.
        activity.onCheckedChange(true)
        idle()
        // started() takes one Intent per click, so each assertion sees the start from its own
        // click. The titles must still be on screen for each later click.
        for ((title, planner) in listOf("Squares" to SquaresMissionActivity::class, "Mapping" to MappingMissionActivity::class, "Linear" to LinearMissionActivity::class)) {
            click(title)
            assertEquals(planner.java.name, started().component!!.className)
        }
    }

    @Test
    fun backStepsBackAndClosesAtTheFirstStep() {
        click("Disease and pests")
        click("Along a corridor")
        assertTrue(texts().contains("Dense coverage"))
        // Each back press goes one step back: corridor choices, then the scouting question, then
        // the patterns screen. Only the third press finishes the activity.
        activity.onBackPressed(); idle()
        assertTrue(texts().contains("How would you prefer to scout the field?"))
        activity.onBackPressed(); idle()
        assertTrue(texts().contains("Hello Dana"))
        assertFalse(activity.isFinishing)
        activity.onBackPressed(); idle()
        assertTrue(activity.isFinishing)
    }
}
