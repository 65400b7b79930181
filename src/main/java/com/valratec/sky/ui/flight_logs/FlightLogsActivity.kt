/*
 * Shows a list of mission logs and lets the user search them, share, delete or upload one, or read
 * its summary. The activity binds itself and FlightsLogsViewModel into the layout, then observes
 * the view model's LiveData. The full list and the search results both feed the same adapter, and
 * a boolean stream switches search mode on and off. Each row action reaches this activity through
 * a callback set on the adapter. Delete and upload are passed on to the view model, while share
 * and summary are handled here.
 */
package com.valratec.sky.ui.flight_logs

import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.valratec.sky.R
import com.valratec.sky.data.MissionLogs
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.ActivityFlightLogsBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.utils.IntentUtils
import com.valratec.sky.views.DeleteMissionDialog
import com.valratec.sky.views.SimpleTextDialog
import kotlin.jvm.JvmStatic
import timber.log.Timber

class FlightLogsActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FlightLogsActivity::class.java))
        }
    }

    lateinit var binding: ActivityFlightLogsBinding

    val viewModel: FlightsLogsViewModel by viewModels()
    /**
     * The adapter is built with the activity instance, before onCreate runs, and each row button
     * is wired to one of the handlers below.
     */
    val adapter = FlightLogsAdapter().apply {
        setOnShareButtonClick(::onShareButtonClick)
        setOnDeleteButtonClick(::onDeleteButtonClick)
        setOnUploadButtonClick(::onUploadButtonClick)
        setOnMissionClick(::onMissionClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_flight_logs)
        binding.flightsLogsActivity = this
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        binding.recyclerView.adapter = adapter

        // Both this observer and the search observer call submitList, so the list shows whichever
        // of the two emitted last.
        viewModel.missionsLogsLiveData.observe(this) {
            adapter.submitList(it)
            Timber.d(it.toString())
        }

        viewModel.searchResultsLiveData.observe(this) {
            // A null search result keeps the current list on screen.
            if (it != null)
                adapter.submitList(it)
        }

        // Rebinds every row without submitting a new list.
        viewModel.refreshMissionsLogsAdapter.observe(this) {
            adapter.notifyDataSetChanged()
        }

        viewModel.enableDisableSearchMode.observe(this) {
            if (it) {
                binding.closeSearchButton.show()
                binding.searchButton.hide()
                binding.searchEditText.show()
                binding.screenTitleTextView.hide()
                // Clearing the text before the watcher is attached means this reset does not
                // trigger a search for an empty query.
                binding.searchEditText.setText("")
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        viewModel.search(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
                binding.searchEditText.addTextChangedListener(watcher)
                // The watcher is saved so the exit branch can remove it. Without this, each new
                // search session would add another watcher, and each keystroke would run the
                // search once per watcher.
                textWatcher = watcher
            } else {
                binding.searchEditText.removeTextChangedListener(textWatcher)
                binding.closeSearchButton.hide()
                binding.searchButton.show()
                binding.screenTitleTextView.show()
                // INVISIBLE hides the field but keeps its space in the layout.
                binding.searchEditText.visibility = View.INVISIBLE
            }
        }

        binding.searchEditText.hint = "search_hint".translate()
    }

    private var textWatcher: TextWatcher? = null

    internal fun onShareButtonClick(missionLogs: MissionLogs) {
        Timber.d("onShareButtonClick")
        IntentUtils.shareFiles(this, missionLogs.logsFiles)
    }

    /**
     * The view model deletes the logs only when the dialog's delete action fires.
     */
    internal fun onDeleteButtonClick(missionLogs: MissionLogs) {
        val deleteMissionDialog = DeleteMissionDialog(this)
        deleteMissionDialog.setOnDeleteClickListener {
            viewModel.deleteMissionLogs(missionLogs)
        }
        deleteMissionDialog.show()
    }

    internal fun onUploadButtonClick(missionLogs: MissionLogs) {
        viewModel.onUploadMissionClick(missionLogs)
    }

    internal fun onMissionClick(missionLogs: MissionLogs) {
        val mission = missionLogs.mission
        // summery writes into a new StringBuilder, and the resulting text becomes the dialog
        // message.
        val missionSummery = mission.summery(StringBuilder()).toString()
        Timber.d("onMissionClick(mission: $mission)")
        Timber.d("missionSummery= $missionSummery")
        val simpleTextDialog = SimpleTextDialog(this)
        simpleTextDialog.title = "mission_summary".translate()
        simpleTextDialog.message = missionSummery
        // The dialog cannot be closed with back or an outside tap, so it closes only through the
        // listener below.
        simpleTextDialog.setCancelable(false)
        simpleTextDialog.onCloseClickListener = {
            it.animateAndDissmess()
        }
        simpleTextDialog.show()
    }

}
