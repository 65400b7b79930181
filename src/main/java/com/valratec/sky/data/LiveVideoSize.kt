package com.valratec.sky.data

/** The size of the drone's live video, in pixels. */
data class LiveVideoSize(val width: Int, val height: Int)
