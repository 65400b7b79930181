package com.valratec.sky.utils

import android.content.res.Resources

/** Density-independent pixels to screen pixels, at the screen's density. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Screen pixels to density-independent pixels, at the screen's density. */
fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()
