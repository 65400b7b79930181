/*
 * Feeds a RecyclerView from a locale list held in the adapter: setLocales swaps in the new list
 * and redraws every row, onCreateViewHolder inflates a TextView row, and onBindViewHolder fills
 * that row with the locale's name and a click handler.
 */
package com.valratec.sky.ui.preferences

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.R
import com.valratec.sky.data.model.Locale
import com.valratec.sky.helpers.inflate

/**
 * The languages the app offers, each by its name; a tap hands its locale to onLocaleClick.
 */
class LanguagesAdapter(private val onLocaleClick: (Locale) -> Unit) :
    RecyclerView.Adapter<LanguagesAdapter.LanguageViewHolder>() {

    private var locales: List<Locale> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setLocales(locales: List<Locale>) {
        this.locales = locales
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LanguageViewHolder(parent.inflate(R.layout.vh_item_language) as TextView)

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val locale = locales[position]
        holder.nameTextView.text = locale.name
        // Set on every bind so that a recycled row reports the locale it now shows, not the one it
        // showed before.
        holder.nameTextView.setOnClickListener { onLocaleClick(locale) }
    }

    override fun getItemCount() = locales.size

    class LanguageViewHolder(val nameTextView: TextView) : RecyclerView.ViewHolder(nameTextView)
}
