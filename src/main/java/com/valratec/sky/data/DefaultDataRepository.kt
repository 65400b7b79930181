package com.valratec.sky.data

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valratec.sky.Constants
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.model.events.AreaUnitChangedByServer
import com.valratec.sky.data.model.fields.FeatureCollection
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.MissionPattern
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.io.File

/**
 * The app's data: the backend (login, profile, fields, layers, logs) and what is kept on the
 * device (saved missions, one JSON file each, and the missions' logs). init(context) gives it the
 * application context before first use.
 */
class DefaultDataRepository private constructor(context: Context) : DataRepository {

    val apiService = ApiService.create()
    val translationRepository = TranslationRepository(context)
    val layersRepository = LayersRepository(context, apiService)
    val missionLogsRepository = MissionLogsRepository(context, apiService)
    val tilesRepository = TilesRepository(context, apiService)

    private val missionsDirectory = File(context.filesDir, "${Constants.APP_DATABASE_NAME}/${Constants.MISSIONS_DIRECTORY}")

    private val appSharedPrefs get() = AppSharedPrefs.instance

    /**
     * Loading, then the user's details, or an Error (NoInternetConnection when the backend can't be
     * reached, an HTTP 401 for a wrong email or password). A user saved for later stays logged in
     * after a restart.
     */
    override fun login(userCredentials: Credentials, saveForLater: Boolean): Flow<Result<UserDetails>> = flow {
        emit(Result.Loading)
        val response = apiService.login(userCredentials)
        appSharedPrefs.loginCredential = response.token
        LocalCache.getInstance().saveUserDetails(response.user, saveForLater)
        applyAreaUnitOf(response.user)
        emit(Result.Success(response.user))
    }.catch { emit(Result.Error(it as? Exception ?: Exception(it))) }.flowOn(Dispatchers.IO)

    override fun userProfile(): Flow<Result<UserDetails>> = flow {
        emit(Result.Loading)
        val user = apiService.profile()
        LocalCache.getInstance().saveUserDetails(user, false)
        applyAreaUnitOf(user)
        emit(Result.Success(user))
    }.catch { emit(Result.Error(it as? Exception ?: Exception(it))) }.flowOn(Dispatchers.IO)

    private fun applyAreaUnitOf(user: UserDetails) {
        val areaUnit = user.areaUnit ?: return
        if (areaUnit != appSharedPrefs.areaUnit) {
            appSharedPrefs.areaUnit = areaUnit
            EventBus.getDefault().post(AreaUnitChangedByServer(areaUnit))
        }
    }

    /**
     * Kept on the device at once, and on the user's account when the backend can be reached.
     */
    override suspend fun setAreaUnit(areaUnit: AreaUnit) {
        appSharedPrefs.areaUnit = areaUnit
        try {
            apiService.updateProfile(mapOf("area_unit" to areaUnit.name))
        } catch (e: Exception) {
            Timber.w(e, "area unit not sent")
        }
    }

    override suspend fun getAreaUnit(): AreaUnit = appSharedPrefs.areaUnit

    override suspend fun getFieldsGeoJson(): FeatureCollection = apiService.fields()

    override fun saveMissionPlan(mission: Mission) {
        missionsDirectory.mkdirs()
        missionFile(mission.missionId).writeText(gson.toJson(mission))
    }

    override fun removeMission(missionId: Long) {
        missionFile(missionId).delete()
    }

    override suspend fun getMissionById(missionId: Long): Mission? = withContext(Dispatchers.IO) {
        missionFile(missionId).takeIf { it.exists() }?.let { missionFromJson(it.readText()) }
    }

    override suspend fun getAllSavedMissions(): List<Mission> = withContext(Dispatchers.IO) {
        missionsDirectory.listFiles().orEmpty().map { missionFromJson(it.readText()) }.sortedByDescending { it.missionId }
    }

    private fun missionFile(missionId: Long) = File(missionsDirectory, "$missionId.json")

    /**
     * The mission being flown, kept with its logs so that it can be resumed after a restart; null
     * when there is none.
     */
    override fun setLastActiveMission(mission: Mission?) {
        missionLogsRepository.lastActiveMission = mission
    }

    override fun getLastActiveMission(): Mission = missionLogsRepository.lastActiveMission ?: Mission()

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null
        private var repository: DefaultDataRepository? = null

        /**
         * Called once by the application (and by tests, each with its own application).
         */
        @JvmStatic
        fun init(context: Context) {
            synchronized(this) {
                appContext = context.applicationContext
                repository = null
            }
        }

        @JvmStatic
        val context: Context
            get() = checkNotNull(appContext) { "DefaultDataRepository.init(context) was not called" }

        @JvmStatic
        val instance: DefaultDataRepository
            get() = synchronized(this) { repository ?: DefaultDataRepository(context).also { repository = it } }
    }
}

internal val gson = Gson()

/**
 * A mission read back as the class its pattern names.
 */
internal fun missionFromJson(json: String): Mission {
    val tree = JsonParser.parseString(json).asJsonObject
    val type = when (tree["pattern"]?.asString?.let { MissionPattern.valueOf(it) }) {
        MissionPattern.SCOUTING_PATTERN -> ScoutingMission::class.java
        MissionPattern.SQUARES_PATTERN -> SquaresMission::class.java
        MissionPattern.MAPPING_PATTERN -> MappingMission::class.java
        MissionPattern.LINEAR_PATTERN -> LinearMission::class.java
        else -> Mission::class.java
    }
    return gson.fromJson(tree, type)
}
