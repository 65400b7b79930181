/*
 * Four find-my-drone layouts: connection state, plus which view is large.
 */
package com.valratec.sky.ui.findmydrone

enum class FindMyDroneScreen {
    CONNECTED_SMALL_MAP_BIG_LIVE,
    CONNECTED_BIG_MAP_SMALL_LIVE,
    DISCONNECTED_SMALL_MAP_BIG_VIDEO,
    DISCONNECTED_BIG_MAP_SMALL_VIDEO
}
