package com.valratec.sky.data.model.events

import com.valratec.sky.data.prefs.AreaUnit

/**
 * Posted on EventBus when the user's profile on the server brings another area unit.
 */
data class AreaUnitChangedByServer(val newAreaUnit: AreaUnit)

/**
 * Posted on EventBus after a mission plan is saved.
 */
class SavedMissionListUpdatedEvent
