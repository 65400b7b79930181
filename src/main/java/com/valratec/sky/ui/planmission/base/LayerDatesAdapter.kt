/*
 * Assigning datesList redraws every row. Each bound row gets its SelectableLayerDate through data
 * binding, applied at once with executePendingBindings. A tap rewrites the selected flags of the
 * whole list, redraws it and only then calls the listener, if one has been set.
 */
package com.valratec.sky.ui.planmission.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.databinding.VhItemLayerDateBinding

/** The dates of the chosen layer; tapping one selects it alone and tells the listener. */
class LayerDatesAdapter : RecyclerView.Adapter<LayerDatesAdapter.ViewHolder>() {

    var datesList: List<SelectableLayerDate> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Until a listener is set, a tap only changes the selection.
     */
    private var onDateClickListener: ((SelectableLayerDate) -> Unit)? = null

    fun setOnDateClickListener(listener: (SelectableLayerDate) -> Unit) {
        onDateClickListener = listener
    }

    override fun getItemCount() = datesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(VhItemLayerDateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val layerDate = datesList[position]
        holder.binding.selectableDate = layerDate
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener {
            // Each date equal to the tapped one is marked selected and every other date is
            // cleared, so no earlier selection survives a tap.
            datesList.forEach { it.selected = it == layerDate }
            notifyDataSetChanged()
            onDateClickListener?.invoke(layerDate)
        }
    }

    class ViewHolder(val binding: VhItemLayerDateBinding) : RecyclerView.ViewHolder(binding.root)
}
