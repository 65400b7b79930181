package com.valratec.sky.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object TimeUtils {
    /**
     * Hours and minutes, two digits each: 3725 s gives "01:02".
     */
    @JvmStatic
    fun secondsToFormatHHMM(seconds: Int): String =
        String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60)

    /**
     * A field layer's date as the backend names it, yyyy-MM-dd; null when it isn't one.
     */
    @JvmStatic
    fun parseLayerDate(date: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(date)
    } catch (e: ParseException) {
        null
    }

    /**
     * Local date and time to the second.
     */
    @JvmStatic
    fun timestampToReadableTime(timeInMillis: Long): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date(timeInMillis))
}
