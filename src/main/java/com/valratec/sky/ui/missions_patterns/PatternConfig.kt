/*
 * Each of the eight optional settings is parcelled with writeValue, in a fixed order, so a null
 * comes back as null. createFromParcel reads the eight values back by position straight into the
 * constructor. The order must therefore stay the same in both places.
 */
package com.valratec.sky.ui.missions_patterns

import android.os.Parcel
import android.os.Parcelable

/**
 * The settings a wizard choice hands on to a planning screen (PlanMissionActivity's
 * EXTRA_PATTERN_CONFIG). A value left null keeps the planner's own default.
 */
data class PatternConfig(
    var missionHeightMeters: Int? = null,
    var photoEveryMeters: Int? = null,
    var frontalOverlapping: Double? = null,
    var sideOverlapping: Int? = null,
    var corridorWidth: Int? = null,
    var squareSizeDunam: Float? = null,
    var maxHeight: Int? = null,
    var minHeight: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the order createFromParcel reads in. Swapping sideOverlapping and
        // corridorWidth here alone would give each of them the other's value without any error,
        // since both are Int.
        parcel.writeValue(missionHeightMeters)
        parcel.writeValue(photoEveryMeters)
        parcel.writeValue(frontalOverlapping)
        parcel.writeValue(sideOverlapping)
        parcel.writeValue(corridorWidth)
        parcel.writeValue(squareSizeDunam)
        parcel.writeValue(maxHeight)
        parcel.writeValue(minHeight)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PatternConfig> {
        private fun <T> Parcel.read(): T? {
            @Suppress("UNCHECKED_CAST")
            return readValue(PatternConfig::class.java.classLoader) as T?
        }

        override fun createFromParcel(parcel: Parcel) = PatternConfig(
            parcel.read(), parcel.read(), parcel.read(), parcel.read(),
            parcel.read(), parcel.read(), parcel.read(), parcel.read()
        )

        override fun newArray(size: Int) = arrayOfNulls<PatternConfig>(size)
    }
}
