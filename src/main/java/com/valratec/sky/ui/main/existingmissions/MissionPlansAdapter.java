/*
 * Shows saved missions in a RecyclerView, one row per MissionWithLogs, with a name, a pattern icon
 * and delete, edit, duplicate and resume buttons. setPlans replaces the whole list and redraws it,
 * and onBindViewHolder hands each row its item together with whatever listener is set at that
 * moment. The row's bind method decides whether edit or resume is visible from the mission's logs.
 * It also wires every button to the matching PlanItemClickListener callback, and a click does
 * nothing while no listener is set.
 */
package com.valratec.sky.ui.main.existingmissions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.data.model.missions.Mission;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MissionPlansAdapter extends RecyclerView.Adapter<MissionPlansAdapter.SavedMissionPlanViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setPlans is first called; setPlans
     * swaps in the caller's list rather than adding to this one.
     */
    private List<MissionWithLogs> plans = new ArrayList<>();
    private PlanItemClickListener planItemClickListener;

    /**
     * Keeps the caller's list reference as is and redraws every row; plans.size() is read first
     * for the log, so the list must not be null.
     */
    public void setPlans(List<MissionWithLogs> plans) {
        Timber.d("setPlans list.size=%s", plans.size());
        this.plans = plans;
        notifyDataSetChanged();
    }

    /**
     * Returns the list object the adapter reads from, so changing it changes what later binds
     * show.
     */
    public List<MissionWithLogs> getPlans() {
        return plans;
    }

    /**
     * Rows already on screen keep the listener they were bound with until they are bound again;
     * null is allowed, and clicks then do nothing.
     */
    public void setClickListener(PlanItemClickListener planItemClickListener) {
        this.planItemClickListener = planItemClickListener;
    }

    @NonNull
    @Override
    public SavedMissionPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SavedMissionPlanViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedMissionPlanViewHolder holder, int position) {
        holder.bind(plans.get(position), planItemClickListener);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    public static class SavedMissionPlanViewHolder extends RecyclerView.ViewHolder {
        TextView planNameView;
        ImageView planIcon;
        FrameLayout deleteButton;
        FrameLayout editButton;
        FrameLayout duplicateButton;
        FrameLayout resumeButton;

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself, while the
         * parent still supplies layout params.
         */
        public static SavedMissionPlanViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mission_plan_list_iten, parent, false);
            return new SavedMissionPlanViewHolder(view);
        }

        /**
         * Creates a new ViewHolder
         */
        public SavedMissionPlanViewHolder(View itemView) {
            super(itemView);
            planNameView = itemView.findViewById(R.id.mission_name);
            planIcon = itemView.findViewById(R.id.mission_type_icon);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            editButton = itemView.findViewById(R.id.editButton);
            duplicateButton = itemView.findViewById(R.id.duplicateButton);
            resumeButton = itemView.findViewById(R.id.resumeButton);
        }

        /**
         * Rows are reused, so every call resets both visibilities and all four click handlers for
         * this mission; leaving one out would let a row act on the mission it showed before.
         */
        public void bind(MissionWithLogs missionWithLogs, @Nullable PlanItemClickListener itemClickListener) {
            Mission mission = missionWithLogs.getMission();
            Timber.d("onMessageEvent bind %s", mission.getName());
            planNameView.setText(mission.getName());
            planIcon.setImageResource(getPlanIconResource(mission));

            // A mission with no logs stays editable and never offers resume; once any log exists,
            // edit is hidden whatever the resume decision is.
            if (missionWithLogs.getMissionLogs().isEmpty()) {
                editButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.GONE);
            }
            else {
                // Resume is shown only while fewer pictures were taken than planned. For example,
                // 39 of 40 shows it, while 40 of 40 or 41 of 40 hides it; no last run hides it.
                if (missionWithLogs.getLastResumeLogs() == null || missionWithLogs.getLastResumeLogs().getMission().getPicturesTaken().size() >= mission.getPicturesToTake())
                {
                    resumeButton.setVisibility(View.GONE);
                }
                else
                {
                    resumeButton.setVisibility(View.VISIBLE);
                }

                editButton.setVisibility(View.GONE);
            }

            // Each lambda captures this bind's mission, so a click always refers to the row's
            // current item.
            editButton.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onEditMissionButtonClick(mission);
                }
            });
            duplicateButton.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onDuplicateMissionButtonClick(mission);
                }
            });

            // Resume passes the whole MissionWithLogs, while the other buttons pass only the
            // Mission.
            resumeButton.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onResumeMissionButtonClick(missionWithLogs);
                }
            });

            deleteButton.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onMissionDeleteClick(mission);
                }
            });
        }
    }


    /**
     * Maps the mission's pattern to its drawable; a pattern not listed in the switch falls through
     * to the scouting icon.
     */
    private static int getPlanIconResource(Mission missionPlan) {
        switch (missionPlan.getPattern()) {
            case AOI_PATTERN:
                return R.drawable.aoi_icon;
            case MAPPING_PATTERN:
                return R.drawable.ic_pattern_mapping;
            case SCOUTING_PATTERN:
                return R.drawable.ic_pattern_scouting;
            case SQUARES_PATTERN:
                return R.drawable.ic_pattern_squares;
            case LINEAR_PATTERN:
                return R.drawable.ic_pattern_linear;
        }
        return R.drawable.scouting_icon;
    }

    /**
     * Receives the row button clicks; every callback is called on the thread that handles the
     * click.
     */
    public interface PlanItemClickListener {
        /**
         * When user clicks on the EDIT button of a List Item
         *
         * @param mission A {@link Mission} object that represents an Item that the user wish to edit
         */
        void onEditMissionButtonClick(Mission mission);

        /**
         * When user clicks on the DUPLICATE button of a List Item
         *
         * @param mission A {@link Mission} object that represents an Item that the user wish to duplicate
         */
        void onDuplicateMissionButtonClick(Mission mission);

        /**
         * Called when the user clicks RESUME, with the row's mission and its logs, so the receiver
         * can reach the last run.
         */
        void onResumeMissionButtonClick(MissionWithLogs mission);
        /**
         * Called when user deletes an Item in the list
         *
         * @param mission A {@link Mission} object that represents an Item that the user wish to delete
         */
        void onMissionDeleteClick(Mission mission);

    }

}
