package com.valratec.sky.drone_control.drone

import android.graphics.Bitmap

/** A file the camera made; preview stays null until the camera module fetches it. */
abstract class MediaFileInfo {
    var index: Int = 0
    var fileSize: Long = 0
    var timeCreated: Long = 0
    var preview: Bitmap? = null

    /** The callback gets null on success. */
    abstract fun resetPreview(callback: (DroneError?) -> Unit)
}
