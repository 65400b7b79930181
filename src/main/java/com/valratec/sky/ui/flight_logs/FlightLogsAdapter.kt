/*
 * Shows a list of MissionLogs as rows and routes clicks back to the caller. Each row's share,
 * delete and upload buttons, and the row itself, call the matching listener with that row's logs.
 * The listeners do nothing until their setter is called.
 */
package com.valratec.sky.ui.flight_logs

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.data.MissionLogs

/**
 * Lists the flights' logs; each row's share, delete and upload buttons and the row itself hand its
 * logs to the listener set for them.
 */
class FlightLogsAdapter : RecyclerView.Adapter<FlightLogItemViewHolder>() {

    private var missionsLogs: List<MissionLogs> = emptyList()
    private var onShareButtonClick: (MissionLogs) -> Unit = {}
    private var onDeleteButtonClick: (MissionLogs) -> Unit = {}
    private var onUploadButtonClick: (MissionLogs) -> Unit = {}
    private var onMissionClick: (MissionLogs) -> Unit = {}

    fun setOnShareButtonClick(listener: (MissionLogs) -> Unit) {
        onShareButtonClick = listener
    }

    fun setOnDeleteButtonClick(listener: (MissionLogs) -> Unit) {
        onDeleteButtonClick = listener
    }

    fun setOnUploadButtonClick(listener: (MissionLogs) -> Unit) {
        onUploadButtonClick = listener
    }

    fun setOnMissionClick(listener: (MissionLogs) -> Unit) {
        onMissionClick = listener
    }

    /**
     * Every row is redrawn, since the old and new lists are not compared.
     */
    fun submitList(list: List<MissionLogs>) {
        missionsLogs = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FlightLogItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: FlightLogItemViewHolder, position: Int) {
        val missionLogs = missionsLogs[position]
        // The upload listener is passed as it is at bind time, while share, delete and row clicks
        // read their field when clicked. A later setOnUploadButtonClick therefore reaches only
        // rows bound after it.
        holder.bind(missionLogs, onUploadButtonClick)
        holder.shareButton.setOnClickListener { onShareButtonClick(missionLogs) }
        holder.deleteButton.setOnClickListener { onDeleteButtonClick(missionLogs) }
        holder.view.setOnClickListener { onMissionClick(missionLogs) }
    }

    override fun getItemCount() = missionsLogs.size
}
