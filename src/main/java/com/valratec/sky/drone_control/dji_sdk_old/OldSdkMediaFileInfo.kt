/*
 * Wraps an SDK MediaFile as the app's MediaFileInfo. Index, size and creation time are copied into
 * the base fields once, and preview reset is delegated, with null errors mapped to null.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.DJIErrorException
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.drone_control.drone.MediaFileInfo

import dji.sdk.media.MediaFile

class OldSdkMediaFileInfo(
    var mediaFile: MediaFile
) : MediaFileInfo() {
    /**
     * These fields are not refreshed if mediaFile is reassigned later.
     */
    init {
        index = mediaFile.index
        fileSize = mediaFile.fileSize
        timeCreated = mediaFile.timeCreated
    }

    override fun resetPreview(callback: (DroneError?) -> Unit) {
        mediaFile.resetPreview { djiError -> callback(if (djiError == null) null else DJIErrorException(djiError)) }
    }
}
