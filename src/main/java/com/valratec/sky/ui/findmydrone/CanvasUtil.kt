package com.valratec.sky.ui.findmydrone

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngQuad
import com.valratec.sky.mission_execution.data.WindDirection
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import kotlin.math.sqrt

/** Images laid on the find-my-drone map. */
object CanvasUtil {

    private const val IMAGE_SIZE = 200

    private val WINDS_FROM = listOf(
        WindDirection.NORTH, WindDirection.NORTH_EAST, WindDirection.EAST, WindDirection.SOUTH_EAST,
        WindDirection.SOUTH, WindDirection.SOUTH_WEST, WindDirection.WEST, WindDirection.NORTH_WEST
    )

    /**
     * Where the drone may have drifted: a disc over the way from location to distance metres
     * downwind (the wind blows from windDirection), or of that radius around location when there is
     * no wind or its direction is unknown. Returns the image and the corners it is laid on.
     */
    @JvmStatic
    fun getCanvasFromLatLng(location: MyLatLng, windDirection: WindDirection, distance: Double): Pair<Bitmap, LatLngQuad> {
        val windFrom = WINDS_FROM.indexOf(windDirection)
        val center = if (windFrom < 0) location else MapUtils.computeOffset(location, distance / 2, windFrom * 45.0 + 180)
        val radius = if (windFrom < 0) distance else distance / 2

        val bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 229, 57, 53) }
        Canvas(bitmap).drawCircle(IMAGE_SIZE / 2f, IMAGE_SIZE / 2f, IMAGE_SIZE / 2f, paint)

        val corner = { heading: Double -> toMapbox(MapUtils.computeOffset(center, radius * sqrt(2.0), heading)) }
        return Pair(bitmap, LatLngQuad(corner(315.0), corner(45.0), corner(135.0), corner(225.0)))
    }

    @JvmStatic
    fun toMapbox(point: MyLatLng): LatLng = MapUtils.convertToMapboxLatLng(point)
}
