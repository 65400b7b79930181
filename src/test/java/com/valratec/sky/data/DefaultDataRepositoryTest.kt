/*
 * Runs DefaultDataRepository against a local BackendServer that serves files under stubs/backend
 * and writes uploads to a fresh temporary folder. Before each test the server starts on a free
 * port. useBackendAt then sets sky.backend.url and re-initialises the repository, so init runs
 * only after the property names that server. After each test the server is stopped and the
 * property cleared. The tests cover login results, the offline error, mission storage, the
 * area-unit setting and translation lookup.
 */
package com.valratec.sky.data

import android.app.Application
import backend.BackendServer
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.Locale
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.network.NoInternetConnection
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultDataRepositoryTest {

    /**
     * Nullable so that noServerGivesNoInternetConnection can stop and drop it early, and
     * stopServer then has nothing to stop.
     */
    private var server: BackendServer? = null

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, and the chosen port is read back from
        // server.port.
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        useBackendAt(server!!.port)
    }

    private fun useBackendAt(port: Int) {
        System.setProperty("sky.backend.url", "http://127.0.0.1:$port/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        server?.stop()
        System.clearProperty("sky.backend.url")
    }

    /**
     * Collects the whole login flow into a list, so a test can check both the first and the last
     * result it emitted.
     */
    private fun login(password: String) = runBlocking {
        DefaultDataRepository.instance.login(Credentials("pilot@fieldapp.example", password), true).toList()
    }

    @Test
    fun loginWithGoodCredentialsGivesTheUsersDetails() {
        val results = login("SkyPilot-2024")
        // Loading comes first, and the final element carries the user.
        assertEquals(Result.Loading, results.first())
        val user = (results.last() as Result.Success).data
        assertEquals("1001", user.id)
        assertEquals("Dana", user.firstName)
        // A successful login also stores the user details in LocalCache, where they are read back
        // here.
        assertEquals("pilot@fieldapp.example", LocalCache.getInstance().userDetails.email)
    }

    @Test
    fun wrongPasswordGivesTheErrorResult() {
        val error = (login("wrong").last() as Result.Error).exception
        // A 401 from the backend reaches the caller as a Result.Error that wraps Retrofit's
        // HttpException.
        assertEquals(401, (error as HttpException).code())
    }

    @Test
    fun noServerGivesNoInternetConnection() {
        server!!.stop()
        server = null
        // ServerSocket(0) takes a free port and use closes it again, so the repository points at a
        // port nobody listens on. The login must then end in NoInternetConnection rather than an
        // HttpException.
        useBackendAt(ServerSocket(0).use { it.localPort })
        assertTrue((login("SkyPilot-2024").last() as Result.Error).exception is NoInternetConnection)
    }

    @Test
    fun missionSavedIsListedAndReadBackAndRemovedIsGone() = runBlocking {
        val repository = DefaultDataRepository.instance
        repository.saveMissionPlan(ScoutingMission().apply {
            missionId = 7
            name = "North orchard"
            density = 5
            polygon = MyPolygon(listOf(MyLatLng(32.1001, 34.8501), MyLatLng(32.1024, 34.8532), MyLatLng(32.1001, 34.8532)))
        })
        // After one save, the list holds exactly the one mission, with id 7.
        assertEquals(listOf(7L), repository.getAllSavedMissions().map { it.missionId })
        val mission = repository.getMissionById(7) as ScoutingMission
        assertEquals("North orchard", mission.name)
        assertEquals(5, mission.density)
        // The polygon's second point comes back with the same coordinates, so the points keep
        // their order.
        assertEquals(MyLatLng(32.1024, 34.8532), mission.polygon.points[1])
        repository.removeMission(7)
        assertEquals(emptyList<Long>(), repository.getAllSavedMissions().map { it.missionId })
        // After removal, the mission is gone from the list and getMissionById returns null.
        assertNull(repository.getMissionById(7))
    }

    @Test
    fun areaUnitSetIsReadBack() = runBlocking {
        val repository = DefaultDataRepository.instance
        repository.setAreaUnit(AreaUnit.HECTARE)
        assertEquals(AreaUnit.HECTARE, repository.getAreaUnit())
    }

    @Test
    fun translateGivesTheServersTextForTheCurrentLanguage() = runBlocking {
        // Each locale change is joined before translate is called, so the lookup uses the new
        // language. With arguments 5 and "m", the English template yields "Distance to drone: 5
        // m".
        DefaultDataRepository.instance.translationRepository.updateUserLocale(Locale("he", "עברית")).join()
        assertEquals("אזהרה", translate("warning"))
        assertEquals("Distance to drone: 5 m", run {
            DefaultDataRepository.instance.translationRepository.updateUserLocale(Locale("en", "English")).join()
            translate("distance_to_drone", 5, "m")
        })
        // A key the server does not know comes back unchanged as the key itself.
        assertEquals("no_such_key", "no_such_key".translate())
    }
}
