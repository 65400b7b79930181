/*
 * Lets each view inflate normally, then, for a TextView whose XML carries the translate attribute,
 * replaces its text with what the translation repository returns for that attribute's value.
 */
package com.valratec.sky.common

import android.content.Context
import android.widget.TextView

import com.valratec.sky.R
import com.valratec.sky.data.TranslationRepository

import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

class LocalizationInterceptor(
    val context: Context,
    private var translationRepository: TranslationRepository
) : Interceptor {
    // Name of the attribute holding the translation key, resolved once
    private val attributeName = try {
        context.resources.getResourceEntryName(R.attr.translate)
    } catch (e: Exception) {
        "translate"
    }

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())

        val view = result.view()
        val keyText = if(view is TextView) {
            // Reads the key from the raw XML attributes of the request. Views other than TextView,
            // or a missing attribute, give null, and the view keeps its inflated text.
            chain.request().attrs()?.getAttributeValue(null, attributeName)
        } else null

        keyText?.let {
            (view as TextView).text = translationRepository.translate(key = it)
        }

        return result
    }
}
