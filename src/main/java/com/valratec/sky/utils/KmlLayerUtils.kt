/*
 * Extracts polygon, point and line geometries from a KmlLayer parsed by the Google Maps Android
 * utility library and converts them into the app's MyPolygon and MyLatLng models. Each public
 * loader scans the layer's top-level placemarks first and then walks its containers recursively;
 * inside a container, child containers are visited before that container's own placemarks, which
 * fixes the order of the results. Placemarks whose geometry is of another type are skipped without
 * error. The convert functions keep no state and take the loaders' output, so callers load first
 * and convert afterwards.
 */
package com.valratec.sky.utils

import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.LineString
import com.google.maps.android.data.Point
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlPlacemark
import com.google.maps.android.data.kml.KmlPolygon
import timber.log.Timber
import kotlin.jvm.JvmStatic

object KmlLayerUtils {
    @JvmStatic
    fun loadKmlPolygons(kmlLayer: KmlLayer): List<KmlPolygon> {
        val polygons: MutableList<KmlPolygon> = ArrayList()
        // Top-level placemarks go in before anything from containers, so they always come first in
        // the result.
        if (kmlLayer.hasPlacemarks()) {
            polygons.addAll(loadFromKMlPlaceMark(kmlLayer.getPlacemarks()))
        }

        if (kmlLayer.hasContainers()) {
            polygons.addAll(loadFromKMlContainer(kmlLayer.getContainers()))

        }

        return polygons
    }


    @JvmStatic
    fun loadKmlPoints(kmlLayer: KmlLayer): List<Point> {
        val points: MutableList<Point> = ArrayList()
        if (kmlLayer.hasPlacemarks()) {
            for (placemark in kmlLayer.getPlacemarks()) {
                // A placemark without Point geometry yields null and is skipped.
                val point = loadKmlPointFromPlacemark(placemark) ?: continue
                points.add(point)
            }
        }
        if (kmlLayer.hasContainers()) {
            for (container in kmlLayer.getContainers()) {
                points.addAll(loadKmlPointsFromContainer(container))
            }
        }
        return points
    }

    @JvmStatic
    fun loadKmlLinesLatLng(kmlLayer: KmlLayer): List<List<LatLng>> {
        val lines: MutableList<List<LatLng>> = ArrayList()
        if (kmlLayer.hasPlacemarks()) {
            for (placemark in kmlLayer.getPlacemarks()) {
                val line = loadLineLatLngListFromPlacemark(placemark)
                // An empty list means the placemark had no LineString (or one with no
                // coordinates), so nothing is added for it.
                if (line.isNotEmpty()) {
                    lines.add(line)
                }
            }
        }
        if (kmlLayer.hasContainers()) {
            for (container in kmlLayer.getContainers()) {
                val containerLines = loadKmlLinesFromContainer(container)
                if (containerLines.isNotEmpty()) {
                    lines.addAll(containerLines)
                }
            }
        }
        return lines
    }

    /**
     * Recursion follows the container nesting, so the call depth equals the folder depth in the
     * file.
     */
    private fun loadKmlLinesFromContainer(container: KmlContainer): List<List<LatLng>> {
        Timber.d("loadKmlLinesFromContainer")
        val lines: MutableList<List<LatLng>> = java.util.ArrayList()
        if (container.hasContainers()) {
            for (childContainer in container.getContainers()) {
                val childLines = loadKmlLinesFromContainer(childContainer)
                if (childLines.isNotEmpty()) {
                    lines.addAll(childLines)
                }
            }
        }
        if (container.hasPlacemarks()) {
            for (placemark in container.getPlacemarks()) {
                val line = loadLineLatLngListFromPlacemark(placemark)
                if (line.isNotEmpty()) {
                    lines.add(line)
                }
            }
        }
        return lines
    }

    private fun loadKmlPointFromPlacemark(placeMark: KmlPlacemark): Point? {
        Timber.d("loadKmlPointFromPlacemark() $placeMark")
        if (placeMark.hasGeometry()) {
            // Only a plain Point counts; a MultiGeometry holding points is not a Point and returns
            // null.
            if (placeMark.geometry is Point) {
                val pointGeometry = placeMark.geometry as Point
                return pointGeometry
            }
        }
        return null
    }

    private fun loadLineLatLngListFromPlacemark(placeMark: KmlPlacemark): List<LatLng> {
        if (placeMark.hasGeometry()) {
            if (placeMark.geometry is LineString) {
                val lineGeometry = placeMark.geometry as LineString
                // A LineString's geometryObject is its LatLng list, which is returned as it is.
                return lineGeometry.geometryObject
            }
        }
        return emptyList()
    }

    private fun loadKmlPointsFromContainer(container: KmlContainer): List<Point> {
        Timber.d("loadKmlPointsFromContainer")
        val points: MutableList<Point> = java.util.ArrayList()
        if (container.hasContainers()) {
            for (inlineContainer in container.getContainers()) {
                Timber.d(inlineContainer.toString())
                points.addAll(loadKmlPointsFromContainer(inlineContainer))
            }
        }
        if (container.hasPlacemarks()) {
            for (placemark in container.getPlacemarks()) {
                Timber.d(placemark.toString())
                // The logging below only traces the placemark and its properties and has no effect
                // on which points are returned.
                if (placemark.id != null) {
                    Timber.d(placemark.id)
                }
                if (placemark.properties != null) {
                    for (s in placemark.properties) {
                        Timber.d("$s")
                    }
                }
                if (placemark.properties != null) {
                    Timber.d(placemark.properties.toString())
                }

                val point = loadKmlPointFromPlacemark(placemark) ?: continue
                points.add(point)
            }
        }
        return points
    }


    private fun loadFromKMlContainer(containers: Iterable<KmlContainer>): List<KmlPolygon> {
        val polygons: MutableList<KmlPolygon> = ArrayList()
        for (container in containers) {
            //iterate through nested containers
            if (container.hasContainers()) {
                polygons.addAll(loadFromKMlContainer(container.getContainers()))
            }
            //iterate through nested placemarks
            if (container.hasPlacemarks()) {
                polygons.addAll(loadFromKMlPlaceMark(container.getPlacemarks()))
            }
        }
        return polygons
    }

    private fun loadFromKMlPlaceMark(placemarks: Iterable<KmlPlacemark>): List<KmlPolygon> {
        val polygons: MutableList<KmlPolygon> = ArrayList()
        for (placeMark in placemarks) {
            val polygon = placeMark.geometry
            // Only a direct KmlPolygon is kept; a MultiGeometry that contains polygons is not a
            // KmlPolygon and is dropped.
            if (polygon is KmlPolygon) {
                polygons.add(polygon)
            }
        }
        return polygons
    }

    @JvmStatic
    fun convertToMyPolygon(kmlPolygon: KmlPolygon): MyPolygon {
        val myRing: List<MyLatLng> = kmlPolygon.outerBoundaryCoordinates.map {
            MyLatLng(it.latitude, it.longitude)
        }
        // A closed triangle needs 4 coordinates (A, B, C, A), so fewer than 4 throws
        // IllegalStateException for the caller to handle.
        if (myRing.size < 4) {
            throw IllegalStateException("Not a polygon")
        }

        // a closed ring repeats its first point at the end; drop the duplicate
        if (myRing.first() == myRing.last()) {
            // Example: A, B, C, A becomes A, B, C; the comparison uses MyLatLng's equals, and a
            // 4-point ring that is not closed keeps all 4 points.
            return MyPolygon(myRing.take(myRing.size - 1))
        }
        return MyPolygon(myRing)
    }

    @JvmStatic
    fun convertToMyLatLngList(kmlPointList: List<Point>): List<MyLatLng> {
        return kmlPointList.map {
            // A Point's geometryObject is a single LatLng.
            val p = it.geometryObject
            MyLatLng(p.latitude, p.longitude)
        }
    }

    @JvmStatic
    fun convertLineToMyLatLngList(lineList: List<LatLng>): List<MyLatLng> {
        return lineList.map {
            MyLatLng(it.latitude, it.longitude)
        }
    }
}
