package com.valratec.sky.utils

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import kotlin.jvm.JvmStatic

/**
 * Distances in metres and headings in degrees clockwise from north (-180 to 180), on the Earth's
 * sphere.
 */
object MapUtils {
    @JvmStatic
    fun convertToGoogleLatLng(point: MyLatLng): LatLng = LatLng(point.latitude, point.longitude)

    @JvmStatic
    fun convertToMapboxLatLng(point: MyLatLng): com.mapbox.mapboxsdk.geometry.LatLng =
        com.mapbox.mapboxsdk.geometry.LatLng(point.latitude, point.longitude)

    @JvmStatic
    fun distance(from: MyLatLng, to: MyLatLng): Double =
        SphericalUtil.computeDistanceBetween(from.locationGoogle, to.locationGoogle)

    @JvmStatic
    fun computeHeading(from: MyLatLng, to: MyLatLng): Double =
        SphericalUtil.computeHeading(from.locationGoogle, to.locationGoogle)

    @JvmStatic
    fun computeOffset(from: MyLatLng, distance: Double, heading: Double): MyLatLng =
        MyLatLng(SphericalUtil.computeOffset(from.locationGoogle, distance, heading))

    /**
     * The length of the path through the points in their order.
     */
    @JvmStatic
    fun computeLength(points: List<MyLatLng>): Double =
        SphericalUtil.computeLength(points.map { it.locationGoogle })

    /**
     * The ring closes by itself: the last point needn't repeat the first.
     */
    @JvmStatic
    fun calculatePolygonAreaInSquareMeter(polygon: MyPolygon): Double =
        SphericalUtil.computeArea(polygon.pointsGoogle)

    @JvmStatic
    fun calculatePolygonAreaInAcre(polygon: MyPolygon): Double =
        MathUtils.convertSquareMetersToAcres(calculatePolygonAreaInSquareMeter(polygon))
}
