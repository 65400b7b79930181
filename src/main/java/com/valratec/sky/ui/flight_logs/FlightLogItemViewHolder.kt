/*
 * Binds one mission log to a list row, showing the mission's pattern icon, its name, its start
 * date and time, and the controls that match its upload state. The row views and date formatters
 * are looked up or built lazily on first use and then reused by later binds. bind first hides
 * every state control and then shows only those for the current LogState. The upload button's tap
 * plays a 500 ms animation that narrows the button and fades the failure marker. When that
 * animation ends, the row is restored and the supplied callback receives the bound logs.
 */
package com.valratec.sky.ui.flight_logs

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.R
import com.valratec.sky.data.LogState
import com.valratec.sky.data.MissionLogs
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.MissionPattern
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.inflate
import com.valratec.sky.helpers.show
import com.valratec.sky.utils.dpToPx
import com.airbnb.lottie.LottieAnimationView
import java.text.SimpleDateFormat
import java.util.Calendar

class FlightLogItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up by id once, on first access, and the same reference is reused on
     * every later bind of this holder.
     */
    val missionTypeIcon: ImageView by lazy {
        view.findViewById(R.id.missionTypeIcon)
    }

    val missionNameTextView: TextView by lazy {
        view.findViewById(R.id.missionNameTextView)
    }

    val shareButton: ImageView by lazy {
        view.findViewById(R.id.shareButton)
    }

    val timeTextView: TextView by lazy {
        view.findViewById(R.id.timeTextView)
    }

    val dateTextView: TextView by lazy {
        view.findViewById(R.id.dateTextView)
    }

    val deleteButton: FrameLayout by lazy {
        view.findViewById(R.id.deleteButton)
    }

    val uploadLottieView: LottieAnimationView by lazy {
        view.findViewById(R.id.uploadLottieView)
    }

    val uploadFailed: View by lazy {
        view.findViewById(R.id.uploadFailed)
    }

    val uploadButton: View by lazy {
        view.findViewById(R.id.uploadButton)
    }

    val uploadText: TextView by lazy {
        view.findViewById(R.id.uploadText)
    }

    val simpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    val timeSimpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("HH:mm")
    }


    fun bind(missionLogs: MissionLogs, onUploadButtonClick: (MissionLogs) -> Unit) {
        missionTypeIcon.setImageResource(getPlanIconResource(missionLogs.mission))
        missionNameTextView.text = missionLogs.mission.name
        // startTime is read as epoch milliseconds; the Calendar and both formatters use the
        // device's default time zone.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = missionLogs.mission.startTime
        }
        dateTextView.text = simpleDateFormat.format(calendar.time)
        timeTextView.text = timeSimpleDateFormat.format(calendar.time)
        // All four controls are hidden first so that a reused holder drops whatever its previous
        // item showed; a state with no branch below leaves all of them hidden.
        uploadLottieView.hide()
        deleteButton.hide()
        uploadButton.hide()
        uploadFailed.hide()
        when (missionLogs.logState) {
            LogState.FAILED -> {
                uploadFailed.show()
                uploadButton.show()
            }

            LogState.UPLOADED -> {
                deleteButton.show()
            }

            LogState.UPLOADING -> {
                uploadLottieView.show()
            }

            else -> {}
        }
        // A new listener replaces the old one on each bind, so a tap always reports the logs from
        // the latest bind.
        uploadButton.setOnClickListener {

            // The width is read at tap time, after layout, and written back when the animation
            // ends.
            val initialWidth = uploadButton.width
            val minimumWidth = 48.dpToPx()
            // Further taps are ignored until the shrink animation has finished.
            uploadButton.isClickable = false

            // Shrinks the button towards its minimum width while fading out the failure marker
            val animation = ValueAnimator.ofInt(1, 100)
            animation.duration = 500
            animation.addUpdateListener {
                val progress = it.animatedValue as Int
                // With integer maths, an initialWidth of 300 px and a minimumWidth of 96 px at
                // progress 50 give 300 - (204 * 50) / 100 = 198 px, and at progress 100 give
                // exactly 96 px.
                uploadButton.layoutParams.width =
                    (initialWidth - ((initialWidth - minimumWidth) * progress) / 100)
                uploadButton.requestLayout()
                // The animated value starts at 1, so alpha runs from 0.99 down to 0.
                uploadFailed.alpha = (100 - progress) / 100f
            }
            // This listener only hides the label when the animation starts; the finishing work is
            // in the second listener.
            animation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    uploadText.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

            }
            )
            animation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                // Width, alpha and clickability are reset, so the next bind or tap starts from the
                // full-size button. The callback is called only after this reset.
                override fun onAnimationEnd(animator: Animator) {
                    uploadButton.hide()
                    uploadFailed.hide()
                    uploadText.show()
                    uploadButton.layoutParams.width = initialWidth
                    uploadButton.requestLayout()
                    uploadFailed.alpha = 1F
                    uploadButton.isClickable = true
                    onUploadButtonClick(missionLogs)
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            animation.start()
        }
    }

    companion object {
        /**
         * Builds a holder whose view is the vh_item_flight_log layout, inflated for parent.
         */
        fun create(parent: ViewGroup): FlightLogItemViewHolder {
            val view = parent.inflate(R.layout.vh_item_flight_log, false)
            return FlightLogItemViewHolder(view)
        }

        /**
         * Any pattern without its own branch falls back to scouting_icon.
         */
        private fun getPlanIconResource(missionPlan: Mission): Int {
            return when (missionPlan.pattern) {
                MissionPattern.SCOUTING_PATTERN -> R.drawable.ic_pattern_scouting

                MissionPattern.LINEAR_PATTERN -> R.drawable.ic_pattern_linear

                MissionPattern.SQUARES_PATTERN -> R.drawable.ic_pattern_squares

                MissionPattern.MAPPING_PATTERN -> R.drawable.ic_pattern_mapping

                MissionPattern.AOI_PATTERN -> R.drawable.aoi_icon

                else -> R.drawable.scouting_icon
            }
        }
    }
}
