/*
 * Reads KML, or KMZ archives containing KML, by turning the XML into a JSON tree with XmlToJson
 * and pulling Polygon or LineString coordinates from three fixed places: a Placemark directly
 * under kml, one under kml/Document, and every Placemark in every Folder under Document. Both file
 * entry points share createXmlToJson, which unwraps KMZ input and closes the stream, and then hand
 * the JSON to the polygon or line parser. Both parsers use fetchPolygonFromPlaceMark to turn the
 * coordinates text into MyLatLng values. Placemarks nested more deeply than a Folder directly
 * under Document are not visited.
 */
package com.valratec.sky.utils

import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic

object KmlParser {

    @JvmStatic
    @Throws(IOException::class, JSONException::class)
    fun parseKmlFileToPolygons(fileName: String, inputStream: InputStream): List<MyPolygon> {
        val xmlToJson = createXmlToJson(fileName, inputStream)
        Timber.d(xmlToJson.toString())
        // toJson() is nullable here; a null result ends in a NullPointerException instead of one
        // of the declared exceptions.
        val json: JSONObject = xmlToJson.toJson()!!
        return parseKmlJsonObjectToPolygons(
            json
        )
    }

    @JvmStatic
    @Throws(IOException::class, JSONException::class)
    fun parseKmlFileToLines(fileName: String, inputStream: InputStream): List<List<MyLatLng>> {
        val xmlToJson = createXmlToJson(fileName, inputStream)
        Timber.d(xmlToJson.toString())
        val json: JSONObject = xmlToJson.toJson()!!
        return parseKmlJsonObjectToLines(
            json
        )
    }

    // KMZ files are zip archives; the first .kml entry inside is parsed
    @Throws(IOException::class)
    private fun createXmlToJson(fileName: String, inputStream: InputStream): XmlToJson {
        // Stays null when a KMZ holds no .kml entry, so the final return throws
        // NullPointerException in that case.
        var xmlToJson: XmlToJson? = null
        if (fileName.endsWith(".kmz")) {

            val zip = ZipInputStream(BufferedInputStream(inputStream))
            while (true) {
                val ze = zip.nextEntry
                if (ze == null) {
                    break
                }
                if (!ze.isDirectory) {
                    if (ze.name.endsWith(".kml")) {

                        // Folder and Folder/Placemark are forced to be JSON arrays even when only
                        // one exists, so the parsers can always call getJSONArray on them.
                        // Placemarks directly under kml or Document are not forced and stay single
                        // objects.
                        xmlToJson = XmlToJson.Builder(zip, null)
                            .forceList("/kml/Document/Folder") // only for the desired nodes
                            .forceList("/kml/Document/Folder/Placemark") // only for the desired nodes
                            .build()
                        // Parsing stops at the first .kml entry; any later entries in the archive
                        // are ignored.
                        break
                    }
                }
                // Non-matching entries are closed so nextEntry moves on to the following one.
                zip.closeEntry()
            }
            zip.close()
        } else {
            xmlToJson = XmlToJson.Builder(inputStream, null)
                .forceList("/kml/Document/Folder") // only for the desired nodes
                .forceList("/kml/Document/Folder/Placemark") // only for the desired nodes
                .build()
        }
        inputStream.close()
        return xmlToJson!!
    }


    @JvmStatic
    @Throws(JSONException::class)
    fun parseKmlJsonObjectToLines(jsonObject: JSONObject): List<List<MyLatLng>> {
        val placemarks: MutableList<List<MyLatLng>> = arrayListOf()
        // Input without a kml root gives an empty list rather than an error.
        if (jsonObject.has("kml")) {
            val kml = jsonObject.getJSONObject("kml")
            if (kml.has("Placemark")) {
                // getJSONObject throws JSONException if several Placemarks sit at this level,
                // because XmlToJson then produces an array and this path is not forced to a list.
                val placemark = kml.getJSONObject("Placemark")
                val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                if (polygonCoordinates != null) {
                    // A line needs at least 2 points. The polygon outer rings returned by
                    // fetchPolygonFromPlaceMark pass this check as well, so polygon placemarks
                    // also show up here as lines.
                    if (polygonCoordinates.size >= 2) {
                        placemarks.add(polygonCoordinates)
                    }
                }
            }
            if (kml.has("Document")) {
                val document = kml.getJSONObject("Document")
                if (document.has("Placemark")) {
                    var placemark = document.getJSONObject("Placemark")
                    val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                    if (polygonCoordinates != null) {
                        if (polygonCoordinates.size >= 2) {
                            placemarks.add(polygonCoordinates)
                        }
                    }
                }
                if (document.has("Folder")) {
                    // This call works for a single Folder only because of the forceList set in
                    // createXmlToJson.
                    val folderArray = document.getJSONArray("Folder")
                    for (i in 0 until folderArray.length()) {
                        val folder = folderArray.getJSONObject(i)
                        if (folder.has("Placemark")) {
                            val placemarkArray = folder.getJSONArray("Placemark")
                            for (j in 0 until placemarkArray.length()) {
                                val placemark = placemarkArray.getJSONObject(j)
                                val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                                if (polygonCoordinates != null) {
                                    if (polygonCoordinates.size >= 2) {
                                        placemarks.add(polygonCoordinates)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return placemarks
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseKmlJsonObjectToPolygons(jsonObject: JSONObject): List<MyPolygon> {
        val placemarks: MutableList<MyPolygon> = arrayListOf()
        if (jsonObject.has("kml")) {
            val kml = jsonObject.getJSONObject("kml")
            if (kml.has("Placemark")) {
                val placemark = kml.getJSONObject("Placemark")
                val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                if (polygonCoordinates != null) {
                    // 4 is the smallest closed ring (A, B, C, A). take(size - 1) always drops the
                    // last point, assuming the ring repeats its first point: A, B, C, A becomes A,
                    // B, C. A LineString with 4 or more points is also turned into a polygon here.
                    if (polygonCoordinates.size >= 4) {
                        placemarks.add(
                            MyPolygon(
                            polygonCoordinates.take(polygonCoordinates.size - 1)
                        )
                        )
                    }
                }
            }
            if (kml.has("Document")) {
                val document = kml.getJSONObject("Document")
                if (document.has("Placemark")) {
                    var placemark = document.getJSONObject("Placemark")
                    val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                    if (polygonCoordinates != null) {
                        if (polygonCoordinates.size >= 4) {
                            placemarks.add(
                                MyPolygon(
                                polygonCoordinates.take(
                                    polygonCoordinates
                                        .size - 1
                                )
                            )
                            )
                        }
                    }
                }
                if (document.has("Folder")) {
                    // Each Folder and each Placemark inside it is handled exactly as in the line
                    // parser above, with the same 4-point check and the same removal of the last
                    // point.
                    val folderArray = document.getJSONArray("Folder")
                    for (i in 0 until folderArray.length()) {
                        val folder = folderArray.getJSONObject(i)
                        if (folder.has("Placemark")) {
                            val placemarkArray = folder.getJSONArray("Placemark")
                            for (j in 0 until placemarkArray.length()) {
                                val placemark = placemarkArray.getJSONObject(j)
                                val polygonCoordinates = fetchPolygonFromPlaceMark(placemark)
                                if (polygonCoordinates != null) {
                                    if (polygonCoordinates.size >= 4) {
                                        placemarks.add(
                                            MyPolygon(
                                            polygonCoordinates
                                                .take(polygonCoordinates.size - 1)
                                        )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return placemarks
    }

    /*
     * Coordinates are whitespace-separated "longitude,latitude,0" tuples.
     */
    @Throws(JSONException::class)
    private fun fetchPolygonFromPlaceMark(placemark: JSONObject): List<MyLatLng>? {
        if (placemark.has("Polygon")) {
            val polygonObj = placemark.getJSONObject("Polygon")
            val coords = polygonObj.getJSONObject("outerBoundaryIs")
                .getJSONObject("LinearRing").getString("coordinates")
            Timber.d("coordinates=$coords")
            // Trace: "10.5,47.2,0 10.6,47.3,0" loses its spaces to become
            // "10.5,47.2,010.6,47.3,0". Splitting on ",0" gives "10.5,47.2", "10.6,47.3" and an
            // empty piece. The filter drops the empty piece and anything else without a comma.
            val coordinateStringList = coords.replace("\t", "").replace("\n", "")
                .replace(" ", "").split(",0")
                .filter { it.isNotBlank() && it.contains(",") }
            Timber.d("coords => $coordinateStringList")
            val latlngs = coordinateStringList.map {
                val splits = it.split(",")
                Timber.d("splits=$splits")
                // KML stores longitude first, so index 1 is latitude and index 0 is longitude; the
                // pair "10.5,47.2" becomes latitude 47.2, longitude 10.5.
                MyLatLng(splits[1].toDouble(), splits[0].toDouble())
            }
            Timber.d("latlngs= $latlngs")
            return latlngs
        } else if (placemark.has("LineString")) {
            // For a LineString the coordinates sit directly under the element, with no
            // outerBoundaryIs or LinearRing wrapper. The text is then cleaned and split the same
            // way as above.
            val polygonObj = placemark.getJSONObject("LineString")
            val coords = polygonObj.getString("coordinates")
            val coordinateStringList = coords.replace("\t", "").replace("\n", "")
                .replace(" ", "").split(",0")
                .filter { it.isNotBlank() && it.contains(",") }
            Timber.d("coords => $coordinateStringList")
            val latlngs = coordinateStringList.map {
                val splits = it.split(",")
                Timber.d("splits=$splits")
                MyLatLng(splits[1].toDouble(), splits[0].toDouble())
            }
            Timber.d("latlngs= $latlngs")
            return latlngs
        }
        // A placemark with neither Polygon nor LineString returns null, and the callers skip it.
        return null
    }
}
