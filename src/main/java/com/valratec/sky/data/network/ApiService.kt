/*
 * Declares the backend's calls as suspending Retrofit methods and builds the one client they all
 * use. create() adds an OkHttp interceptor that sends any stored credential as a bearer token and
 * maps I/O failures to NoInternetConnection. Retrofit then decodes JSON bodies with Gson against
 * the API base URL, which backendUrl may redirect.
 */
package com.valratec.sky.data.network

import com.valratec.sky.Constants
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.UserDetails
import com.valratec.sky.data.model.fields.FeatureCollection
import com.valratec.sky.data.model.layers.Layer
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.services.CWLog
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import java.io.IOException

/**
 * The backend's API at Constants.API_BASE_URL. Calls carry the login credential; a backend that
 * can't be reached fails them with NoInternetConnection.
 */
interface ApiService {

    @POST("login")
    suspend fun login(@Body credentials: Credentials): LoginResponse

    @GET("profile")
    suspend fun profile(): UserDetails

    @PUT("profile")
    suspend fun updateProfile(@Body settings: Map<String, String>): UserDetails

    @GET("fields")
    suspend fun fields(): FeatureCollection

    @GET("layers/fields")
    suspend fun fieldsHaveLayersIds(): List<String>

    @GET("layers/{fieldId}/{layerType}")
    suspend fun layerDates(@Path("fieldId") fieldId: String, @Path("layerType") layerType: String): List<String>

    @GET("layers/{fieldId}/{layerType}/{date}")
    suspend fun layer(@Path("fieldId") fieldId: String, @Path("layerType") layerType: String, @Path("date") date: String): Layer

    @GET
    suspend fun download(@Url url: String): ResponseBody

    @POST("missions/logs/{name}/{fileName}")
    suspend fun uploadMissionLogsFile(@Path("name") name: String, @Path("fileName") fileName: String, @Body file: RequestBody): ResponseBody

    /**
     * Gson writes the events as a JSON array body.
     */
    @POST("logs/{group}")
    suspend fun putLogEvents(@Path("group") group: String, @Body events: List<CWLog>): ResponseBody

    enum class LayerType(val type: String) { RGB("rgb"), NDVI("ndvi"), ORTHO("ortho") }

    companion object {
        fun create(): ApiService {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder().apply {
                    // Read on every request, so logging in or out applies without rebuilding the
                    // client; with no credential, no Authorization header is added.
                    AppSharedPrefs.instance.loginCredential?.let { header("Authorization", "Bearer $it") }
                }.build()
                try {
                    chain.proceed(request)
                } catch (e: IOException) {
                    // NoInternetConnection extends IOException, so callers catching IOException
                    // still catch it; HTTP error statuses are not IOExceptions and come back from
                    // the interceptor unchanged.
                    throw NoInternetConnection(e)
                }
            }.build()
            // backendUrl swaps only the scheme and host. The regex matches through the first slash
            // after the host, and the property's value, with trailing slashes trimmed and one
            // slash added, takes its place. The path therefore survives, and Retrofit still gets
            // the trailing slash it needs.
            return Retrofit.Builder()
                .baseUrl(backendUrl(Constants.API_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }
}

/**
 * Gson fills it from the reply's token and user keys.
 */
data class LoginResponse(val token: String, val user: UserDetails)

/**
 * A URL of the backend (Constants' API, translation, terms and elevation URLs): when the system
 * property sky.backend.url is set, its scheme and host are replaced by that base URL.
 */
fun backendUrl(url: String): String =
    System.getProperty("sky.backend.url")?.let { base -> url.replaceFirst(Regex("^https?://[^/]+/"), base.trimEnd('/') + "/") } ?: url
