package com.valratec.sky.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valratec.sky.Constants
import com.valratec.sky.data.model.Locale
import com.valratec.sky.data.network.backendUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.net.URL

/**
 * The texts shown to the user, by key, in the user's language. Each language's translation file
 * (Constants.LANGUAGE_TRANSLATION_FILE_URL) is kept on disk and fetched again in the background.
 */
class TranslationRepository(private val context: Context) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val prefs = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Volatile
    private var translations: Map<String, String> = emptyMap()

    private val languageKey: String
        get() = prefs.getString(USER_LOCALE, null) ?: DEFAULT_LANGUAGE

    init {
        load(languageKey)
    }

    fun locales(): List<Locale> = LOCALES

    /**
     * Shows the locale's texts from disk at once; the returned job fetches them from the server.
     */
    fun updateUserLocale(locale: Locale): Job {
        prefs.edit().putString(USER_LOCALE, locale.key).apply()
        return load(locale.key)
    }

    /**
     * The key itself when the language has no text for it; args fill the text's format specifiers.
     */
    fun translate(key: String, vararg args: Any?): String {
        val text = translations[key] ?: return key
        return if (args.isEmpty()) text else String.format(text, *args)
    }

    private fun load(key: String): Job {
        val file = File(context.filesDir, "translations/$key.json")
        synchronized(this) { if (file.exists()) translations = parse(file.readText()) }
        return scope.launch {
            try {
                val json = URL(backendUrl(Constants.LANGUAGE_TRANSLATION_FILE_URL).replace("{language_key}", key)).readText()
                val fetched = parse(json)
                synchronized(this@TranslationRepository) {
                    file.parentFile?.mkdirs()
                    file.writeText(json)
                }
                if (key == languageKey) translations = fetched
            } catch (e: Exception) {
                Timber.w(e, "translations of $key not fetched")
            }
        }
    }

    private fun parse(json: String): Map<String, String> =
        Gson().fromJson(json, object : TypeToken<Map<String, String>>() {}.type)

    companion object {
        private const val USER_LOCALE = "user_locale"
        private const val DEFAULT_LANGUAGE = "en"
        private val LOCALES = listOf(Locale("en", "English"), Locale("he", "עברית"))
    }
}

fun translate(key: String, vararg args: Any?): String =
    DefaultDataRepository.instance.translationRepository.translate(key, *args)

@JvmName("translateKey")
fun String.translate(vararg args: Any?): String =
    DefaultDataRepository.instance.translationRepository.translate(this, *args)
