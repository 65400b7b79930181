/*
 * Gathers app-wide settings in one singleton object: storage and database names, map tile and
 * service URL templates, flight limits, log rotation settings and aircraft heading-turn values.
 * Nearly every member is a compile-time const. The URL and file-name strings carry braced
 * placeholders that are filled in before use. Only the log group name is computed, when the object
 * is first initialized, from the build flavor.
 */
package com.valratec.sky

object Constants {

    const val SHARED_PREFERENCES_NAME = "valratec_prefs"
    /**
     * Multiply an area in square meters by this to get acres, e.g. 10,000 m² × 0.000247105 ≈ 2.47
     * acres.
     */
    const val ONE_SQUARE_METER_TO_ACRE = 0.000247105

    const val ORTHO_LAYER_URL = "https://api.mapbox.com/v4/agroscout.{layerName}/{z}/{x}/{y}@2x.png?sku=101iXkRPQcUfk&access_token=YOUR_MAPBOX_ACCESS_TOKEN"

    const val ORTHO_LAYER_JSON_URL = "mapbox://api.mapbox.com/v4/agroscout.{layerName}"

    const val ORTHO_LAYER_JSON_DOWNLOAD_URL = "https://api.mapbox.com/v4/agroscout.{layerName}.json?access_token=YOUR_MAPBOX_ACCESS_TOKEN"

    const val MAPBOX_ELEVATIONS_API = "https://api.mapbox.com/v4/mapbox.terrain-rgb/{z}/{x}/{y}@2x.pngraw?access_token={access_token}"

    const val GO_HOME_HEIGHT_IN_METERS = 20

    const val MAX_FLIGHT_HEIGHT = 499

    const val MAX_ALTITUDE_TO_SET_HOME_LOCATION = 0.01

    const val APP_DATABASE_NAME = "sky_db"

    const val LANGUAGE_TRANSLATION_FILE_URL = "https://resources.fieldapp.example/translations/master/sky/{language_key}.json"

    const val DOWNLOADED_VERSION_FILE_NAME = "release_{version_name}_{version_code}.apk"

    const val APK_FILE_URL = "https://resources.fieldapp.example/sky/versions/{file_name}"

    const val API_BASE_URL = "https://app.fieldapp.example/api/"

    const val NEW_API_BASE_URL = "https://app.fieldapp.example/"

    /**
     * This is a plain val rather than a const because a when expression is not a compile-time
     * constant. Any flavor other than test or app falls through to the dev group.
     */
    val CLOUDWATCH_GROUP_NAME = when (BuildConfig.FLAVOR) {
        "test" -> "sky_log_test"
        "app" -> "sky_log_prod"
        else -> "sky_log_dev"
    }

    const val LOG_FILE_NAME = "agroscout_sky_log"

    const val LOG_FILE_SIZE = 1000000

    const val LOG_FILES_COUNT = 20

    const val LOG_FILE_EXTENSION = ".log.gz"

    const val LOG_RECORD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

    /**
     * Unlike the record format, this pattern contains no spaces or colons.
     */
    const val LOG_UPLOAD_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss(SSS)"

    const val TERMS_OF_USE_URL = "https://static-pages.fieldapp.example/Terms-Of-Use-SKY-APP.txt"

    const val AMAZON_STORE_APP_URL = "https://store.fieldapp.example/field-app"

    const val MISSIONS_DIRECTORY = "missions"

    const val VERSIONS_UPDATES_INFO_URL = "https://resources.fieldapp.example/sky_plus/versions/info.json"

    const val HEADING_ANGLE_180_DEGREES = 180

    const val HEADING_ANGLE_MINUS_180_DEGREES = -180

    const val AIRCRAFT_HEADING_TURNING_SMOOTHNESS = 0

    const val AIRCRAFT_HEADING_TURNING_SPEED = 90

}
