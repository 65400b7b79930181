package com.valratec.sky.mission_execution.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.valratec.sky.data.FileTile
import com.valratec.sky.data.Tile
import com.valratec.sky.data.TilesRepository
import com.valratec.sky.models.MyLatLng
import java.io.File
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

/**
 * The ground's elevation over a mission's field, from the terrain-rgb tiles that TilesRepository
 * keeps (elevation = -10000 + (R * 65536 + G * 256 + B) / 10 metres). Without the tiles of a point
 * there is no elevation there.
 */
class MissionElevationsMap(fileTiles: List<FileTile>) {

    private val files = mutableMapOf<Tile, File>()
    private val bitmaps = mutableMapOf<Tile, Bitmap?>()

    /** The point above which the aircraft's altitude is 0. */
    var takeoffPoint: MyLatLng? = null

    init {
        addMoreTilesFiles(fileTiles)
    }

    @Synchronized
    fun addMoreTilesFiles(fileTiles: List<FileTile>) {
        fileTiles.forEach { fileTile ->
            fileTile.file?.let {
                files[fileTile.tile] = it
                bitmaps.remove(fileTile.tile)
            }
        }
    }

    /**
     * The height above the ground at location of an aircraft flying altitude metres above the
     * takeoff point; null while that point or the ground at either is unknown.
     */
    fun getRelativeElevation(altitude: Float, location: MyLatLng): Float? {
        val takeoffElevation = takeoffPoint?.let { elevation(it) } ?: return null
        val groundElevation = elevation(location) ?: return null
        return altitude - (groundElevation - takeoffElevation)
    }

    @Synchronized
    private fun elevation(point: MyLatLng): Float? {
        val scale = (1 shl TilesRepository.ZOOM).toDouble()
        val x = (point.longitude + 180) / 360 * scale
        val latitude = Math.toRadians(point.latitude)
        val y = (1 - ln(tan(latitude) + 1 / cos(latitude)) / PI) / 2 * scale
        if (x.isNaN() || y.isNaN()) return null
        val tile = Tile(floor(x).toInt(), floor(y).toInt(), TilesRepository.ZOOM)
        val bitmap = bitmaps.getOrPut(tile) { files[tile]?.let { BitmapFactory.decodeFile(it.path) } } ?: return null
        val pixel = bitmap.getPixel(
            ((x - tile.x) * bitmap.width).toInt().coerceIn(0, bitmap.width - 1),
            ((y - tile.y) * bitmap.height).toInt().coerceIn(0, bitmap.height - 1)
        )
        return -10000 + (Color.red(pixel) * 65536 + Color.green(pixel) * 256 + Color.blue(pixel)) / 10f
    }
}
