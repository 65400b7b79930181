package com.valratec.sky.data.network

import java.io.IOException

/**
 * The backend could not be reached.
 */
class NoInternetConnection(cause: Throwable? = null) : IOException("No internet connection", cause)
