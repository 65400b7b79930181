/*
 * Holds a captured image's media file info together with a map location, and both can be changed.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.models.MyLatLng

data class ImageCapturedForMission(var mediaFile: MediaFileInfo, var location: MyLatLng)
