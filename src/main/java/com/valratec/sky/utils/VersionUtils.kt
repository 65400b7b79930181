package com.valratec.sky.utils

import android.content.Context

object VersionUtils {

    /** The versionName of the app's manifest. */
    @JvmStatic
    fun getCurrentVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
