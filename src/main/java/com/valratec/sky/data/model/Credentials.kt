/*
 * The login pair, in which Gson writes userName under the JSON name email.
 */
package com.valratec.sky.data.model

import com.google.gson.annotations.SerializedName

data class Credentials(@SerializedName("email") val userName: String, val password: String)
