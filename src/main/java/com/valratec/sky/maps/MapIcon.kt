package com.valratec.sky.maps

import com.valratec.sky.R

/**
 * The images the maps add to their style, each under its iconName, for layers and symbols to name.
 */
enum class MapIcon(val iconName: String, val iconRes: Int) {
    DRONE_IMAGE("drone_image", R.drawable.map_drone),
    DRONE_IMAGE_HEADING("drone_image_heading", R.drawable.map_drone_heading),
    POINT_NORMAL("point_normal", R.drawable.map_point_normal),
    POINT_DRAG("point_drag", R.drawable.map_point_drag),
    POLYGON_PLUS("polygon_plus", R.drawable.map_polygon_plus),
}
