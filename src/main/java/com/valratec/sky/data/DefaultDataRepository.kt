package com.valratec.sky.data

import android.annotation.SuppressLint
import android.content.Context
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.model.events.AreaUnitChangedByServer
import com.valratec.sky.data.model.fields.FeatureCollection
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The app's data: the backend (login, profile, fields, layers, logs) and what is kept on the
 * device. init(context) gives it the application context before first use.
 */
class DefaultDataRepository private constructor(context: Context) {

    val apiService = ApiService.create()
    val translationRepository = TranslationRepository(context)
    val layersRepository = LayersRepository(context, apiService)

    private val appSharedPrefs get() = AppSharedPrefs.instance

    /**
     * Loading, then the user's details, or an Error (NoInternetConnection when the backend can't be
     * reached, an HTTP 401 for a wrong email or password). A user saved for later stays logged in
     * after a restart.
     */
    fun login(userCredentials: Credentials, saveForLater: Boolean): Flow<Result<UserDetails>> = flow {
        emit(Result.Loading)
        val response = apiService.login(userCredentials)
        appSharedPrefs.loginCredential = response.token
        LocalCache.getInstance().saveUserDetails(response.user, saveForLater)
        applyAreaUnitOf(response.user)
        emit(Result.Success(response.user))
    }.catch { emit(Result.Error(it as? Exception ?: Exception(it))) }.flowOn(Dispatchers.IO)

    fun userProfile(): Flow<Result<UserDetails>> = flow {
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
    suspend fun setAreaUnit(areaUnit: AreaUnit) {
        appSharedPrefs.areaUnit = areaUnit
        try {
            apiService.updateProfile(mapOf("area_unit" to areaUnit.name))
        } catch (e: Exception) {
            Timber.w(e, "area unit not sent")
        }
    }

    suspend fun getAreaUnit(): AreaUnit = appSharedPrefs.areaUnit

    suspend fun getFieldsGeoJson(): FeatureCollection = apiService.fields()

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
