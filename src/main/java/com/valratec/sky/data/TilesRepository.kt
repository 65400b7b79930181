/*
 * Works out which Web-Mercator tiles at zoom 14 cover a polygon. It can then report which of those
 * tiles are already on disk, or download them to filesDir/elevation_tiles/z/x/y.png. A tile that
 * fails to download is logged and left out of the result.
 */
package com.valratec.sky.data

import android.content.Context
import com.valratec.sky.Constants
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.data.network.backendUrl
import com.valratec.sky.models.MyPolygon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

data class Tile(val x: Int, val y: Int, val z: Int)

/**
 * A tile and its file on the device, null while it is not downloaded.
 */
data class FileTile(val tile: Tile, val file: File?)

/**
 * The elevation tiles (terrain-rgb, Constants.MAPBOX_ELEVATIONS_API) over a mission's field, kept
 * on the device once downloaded.
 */
class TilesRepository(private val context: Context, private val apiService: ApiService) {

    /**
     * The tiles at zoom ZOOM covering the polygon's bounds widened by bufferInMeters on each side.
     */
    fun getTilesOfPolygon(polygon: MyPolygon, bufferInMeters: Double): List<Tile> {
        val points = polygon.points
        if (points.isEmpty()) return emptyList()
        // A degree of latitude is taken as 111,320 m everywhere, while a degree of longitude
        // shrinks by cos(latitude). For example, a 100 m buffer at 45° gives about 0.0009° of
        // latitude and about 0.00127° of longitude.
        val latBuffer = bufferInMeters / METERS_PER_DEGREE
        val north = points.maxOf { it.latitude } + latBuffer
        val south = points.minOf { it.latitude } - latBuffer
        val lngBuffer = bufferInMeters / (METERS_PER_DEGREE * cos(Math.toRadians((north + south) / 2)))
        val west = points.minOf { it.longitude } - lngBuffer
        val east = points.maxOf { it.longitude } + lngBuffer
        // y grows toward the south, so north gives the smaller row number and the y range runs
        // from tileY(north) to tileY(south).
        return (tileX(west)..tileX(east)).flatMap { x -> (tileY(north)..tileY(south)).map { y -> Tile(x, y, ZOOM) } }
    }

    suspend fun getFilesOfTiles(tiles: List<Tile>): List<FileTile> = withContext(Dispatchers.IO) {
        tiles.map { tile -> FileTile(tile, fileOf(tile).takeIf { it.exists() }) }
    }

    /**
     * The tiles that could be downloaded, with their files.
     */
    suspend fun downloadTileList(tiles: List<Tile>): List<FileTile> = tiles.mapNotNull { tile ->
        try {
            val url = backendUrl(Constants.MAPBOX_ELEVATIONS_API).replace("{z}", "${tile.z}")
                .replace("{x}", "${tile.x}").replace("{y}", "${tile.y}").replace("{access_token}", "")
            val bytes = apiService.download(url).bytes()
            withContext(Dispatchers.IO) {
                // parentFile.mkdirs creates the z and x folders, and an existing tile file is
                // overwritten.
                FileTile(tile, fileOf(tile).apply { parentFile?.mkdirs(); writeBytes(bytes) })
            }
        } catch (e: Exception) {
            Timber.w(e, "elevation tile $tile not downloaded")
            null
        }
    }

    private fun fileOf(tile: Tile) = File(context.filesDir, "elevation_tiles/${tile.z}/${tile.x}/${tile.y}.png")

    /**
     * At zoom 14 there are 16384 columns, so longitude 0 gives x = 180 / 360 * 16384 = 8192.
     */
    private fun tileX(longitude: Double) = floor((longitude + 180) / 360 * (1 shl ZOOM)).toInt()

    private fun tileY(latitude: Double): Int {
        val lat = Math.toRadians(latitude)
        // Mercator row: latitude 0 gives ln(1) = 0, so y = (1 - 0) / 2 * 16384 = 8192. Rows get
        // smaller toward the north.
        return floor((1 - ln(tan(lat) + 1 / cos(lat)) / PI) / 2 * (1 shl ZOOM)).toInt()
    }

    companion object {
        const val ZOOM = 14
        private const val METERS_PER_DEGREE = 111_320.0
    }
}
