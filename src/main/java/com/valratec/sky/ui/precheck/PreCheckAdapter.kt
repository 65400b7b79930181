/*
 * Lists the pre-flight check results in a RecyclerView. submit swaps the whole list and rebinds
 * every row; each bind colours the row by its status, sets title and description, and shows the
 * calibrate button only for a check whose additional info is a compass error. That button calls
 * the lambda passed to the constructor, so the adapter itself starts no calibration.
 */
package com.valratec.sky.ui.precheck

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.R
import com.valratec.sky.data.model.precheck.PreCheckModel
import com.valratec.sky.data.model.precheck.PreCheckStatus
import com.valratec.sky.helpers.inflate
import com.valratec.sky.helpers.showIf
import com.valratec.sky.services.CompassErrorAdditional

/** The pre-flight checks, one row each: status colour, title, description; the compass row can calibrate. */
class PreCheckAdapter(private val onCalibrateCompassClick: () -> Unit) : RecyclerView.Adapter<PreCheckAdapter.ViewHolder>() {

    private var items: List<PreCheckModel> = emptyList()

    /**
     * No diff is computed: every visible row is rebound, and the list is held as given, not
     * copied.
     */
    fun submit(list: List<PreCheckModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.vh_pre_check_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The when is used as a value and has no else, so each PreCheckStatus needs its own colour
        // here: green for VALID, amber for WARNING, red for ERROR.
        holder.statusView.setBackgroundColor(
            when (item.status) {
                PreCheckStatus.VALID -> Color.rgb(46, 125, 50)
                PreCheckStatus.WARNING -> Color.rgb(249, 168, 37)
                PreCheckStatus.ERROR -> Color.rgb(198, 40, 40)
            }
        )
        holder.titleTextView.text = item.title
        holder.descriptionTextView.text = item.description
        // A null description hides the text view, leaving only the title in the row.
        holder.descriptionTextView.showIf(item.description != null)
        // Rows are recycled, so visibility is set on every bind; a row reused from a compass error
        // would otherwise keep its button.
        holder.calibrateButton.showIf(item.additionalInfo is CompassErrorAdditional)
        holder.calibrateButton.setOnClickListener { onCalibrateCompassClick() }
    }

    /**
     * Looks up the row's views once per holder rather than on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusView: View = view.findViewById(R.id.statusView)
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
        val calibrateButton: Button = view.findViewById(R.id.calibrateButton)
    }
}
