/*
 * Declares the data operations the app uses. Login and profile are flows of Result-wrapped user
 * details. Mission plans are keyed by Long ids and include a last-active mission. It also covers
 * the preferred area unit and field geometry as a feature collection.
 */
package com.valratec.sky.data

import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.model.fields.FeatureCollection
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result

import kotlinx.coroutines.flow.Flow

interface DataRepository {
    fun login(userCredentials: Credentials, saveForLater: Boolean): Flow<Result<UserDetails>>

    fun setLastActiveMission(mission: Mission?)

    fun removeMission(missionId: Long)

    /**
     * Returns a non-null Mission, whereas getMissionById may return null for an id it cannot find.
     */
    fun getLastActiveMission(): Mission

    fun userProfile(): Flow<Result<UserDetails>>

    suspend fun getAllSavedMissions(): List<Mission>

    suspend fun setAreaUnit(areaUnit: AreaUnit)

    suspend fun getAreaUnit(): AreaUnit

    suspend fun getMissionById(missionId: Long): Mission?

    suspend fun getFieldsGeoJson(): FeatureCollection

    fun saveMissionPlan(mission: Mission)
}
