/*
 * Base screen for planning a mission. The static `start` picks the concrete subclass activity from
 * the mission's runtime type and packs the mission id, an optional pattern config and a cleaned-up
 * planning type into the intent. `onCreate` binds the layout to the subclass's view model and uses
 * those extras to load a new, edited or duplicated mission. It then places the subclass's planning
 * and settings fragments and routes view-model events to navigation, the name dialog, the keyboard
 * and toasts. The layers section feeds layer dates to an adapter and shows a tooltip when a layer
 * has no dates. While a field is being selected it hides overlay views, and it restores their
 * earlier visibility afterwards.
 */
package com.valratec.sky.ui.planmission.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.ActivityPlanMissionBinding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.helpers.showIf
import com.valratec.sky.helpers.withTransaction
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.linear.LinearMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.valratec.sky.utils.KeyboardUtils
import com.warkiz.widget.SizeUtils
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import timber.log.Timber

abstract class PlanMissionActivity : BaseActivity() {
    companion object {

        const val EXTRA_MISSION_ID = "extra_mission_id"
        const val EXTRA_PATTERN_CONFIG = "extra_pattern_config"
        const val EXTRA_PLANING_TYPE = "extra_planning_type"
        const val PLANNING_TYPE_EDIT = "edit"
        const val PLANNING_TYPE_DUPLICATE = "duplicate"
        const val PLANNING_TYPE_CREATE = "create"

        @JvmStatic
        fun start(
            context: Context,
            mission: Mission,
            patternConfig: PatternConfig? = null,
            planningType: String? = null
        ) {
            // The target activity depends on the runtime subclass of `mission`. Any other subclass
            // throws `IllegalStateException` before an intent is built or anything is started.
            val intent = when (mission) {
                is ScoutingMission -> Intent(context, ScoutingMissionActivity::class.java)
                is SquaresMission -> Intent(context, SquaresMissionActivity::class.java)
                is MappingMission -> Intent(context, MappingMissionActivity::class.java)
                is LinearMission -> Intent(context, LinearMissionActivity::class.java)
                else -> throw  IllegalStateException("Not supported mission type ${mission::class.java.name}")
            }
            // `onCreate` reads this id with a default of 0 and treats 0 as a new mission, so a
            // mission whose id is 0 opens as a new one.
            intent.putExtra(EXTRA_MISSION_ID, mission.missionId)

            patternConfig?.let {
                intent.putExtra(EXTRA_PATTERN_CONFIG, it)
            }

            intent.putExtra(
                EXTRA_PLANING_TYPE,
                when (planningType) {
                    // A null or unrecognised planning type falls back to create. For example,
                    // `"copy"` is sent as `"create"`, while `"edit"` passes through unchanged.
                    null, !in listOf(PLANNING_TYPE_CREATE, PLANNING_TYPE_EDIT, PLANNING_TYPE_DUPLICATE) -> PLANNING_TYPE_CREATE
                    else -> planningType
                }
            )
            context.startActivity(intent)
        }
    }

    /**
     * `onCreate` reads the abstract members (view model, fragments, dialog), so subclasses must be
     * able to provide them by the time `onCreate` runs.
     */
    abstract val planMissionViewModel: MissionPlanViewModel
    abstract val missionNameDialog: DialogFragment

    private lateinit var activityPlanMissionBinding: ActivityPlanMissionBinding

    abstract val planningFragment: Fragment
    abstract val settingsFragment: Fragment

    /**
     * The click lambda reads `planMissionViewModel` only when a date is clicked, not while this
     * field is being initialised during construction.
     */
    val layersDatesAdapter = LayerDatesAdapter(). apply {
        setOnDateClickListener { layerDate -> planMissionViewModel.onNewDateSelected(layerDate) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityPlanMissionBinding = DataBindingUtil.setContentView(this, R.layout.activity_plan_mission)
        activityPlanMissionBinding.planMissionViewModel = planMissionViewModel
        activityPlanMissionBinding.activity = this
        // Setting the lifecycle owner lets LiveData-backed expressions in the layout update while
        // the activity is active.
        activityPlanMissionBinding.lifecycleOwner = this

        Timber.d("open Mission Plan Screen")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // 0L is returned when the extra is absent, which selects the new-mission branch below.
        val patternMissionId = intent.getLongExtra(EXTRA_MISSION_ID, 0L)
        val planingType = intent.getStringExtra(EXTRA_PLANING_TYPE) ?: PLANNING_TYPE_CREATE
        Timber.d("patternConfig= missionId=$patternMissionId")



        // Id 0 starts a new mission from the pattern config, which may be null. Otherwise the
        // planning type picks between loading for edit (`false`) and loading for duplicate
        // (`true`).
        if (patternMissionId == 0L) {
            val patternConfig: PatternConfig? = intent.getParcelableExtra<PatternConfig>(EXTRA_PATTERN_CONFIG)
            Timber.d("patternConfig= $patternConfig")
            planMissionViewModel.loadNewMission(patternConfig)

            // `postValue` delivers the config asynchronously on the main thread, after
            // `loadNewMission` has already been called with it.
            planMissionViewModel.patternConfigLiveData.postValue(patternConfig)
        }else if(planingType == PLANNING_TYPE_EDIT){
            planMissionViewModel.loadMission(patternMissionId, false)
        }else if (planingType == PLANNING_TYPE_DUPLICATE){
            planMissionViewModel.loadMission(patternMissionId,  true)
        }

        // These replacements run on every `onCreate`, including recreation after a configuration
        // change. Each run puts the instances currently returned by the abstract properties into
        // the containers.
        withTransaction {
            replace(R.id.fragment_container, planningFragment)
        }
        withTransaction {
            replace(R.id.settings_fragment_container, settingsFragment)
        }

        planMissionViewModel.loadDroneState()

        // Reaching the pre-check screen starts `PreFlightCheckActivity` without finishing this
        // one. Starting to play a mission, by contrast, finishes it.
        planMissionViewModel.goToPreCheckLiveEvent.observe(this, { event ->
            PreFlightCheckActivity.start(this)
        })
        planMissionViewModel.onMissionStartPlayingLiveEvent.observe(this) {
            finish()
        }
        planMissionViewModel.showNameDialogEvent.observe(this) {
            missionNameDialog.show(supportFragmentManager, "dialog")
        }
        planMissionViewModel.closeKeyboardEvent.observe(this) {
            KeyboardUtils.hideKeyboard(this)
        }
        // The view model can request back navigation, which goes through the activity's normal
        // `onBackPressed` handling.
        planMissionViewModel.onBackPressed.observe(this, {
            onBackPressed()
        })
        // Each error message is shown as a long toast. The observed value is passed straight to
        // `makeText`.
        planMissionViewModel.errorMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }

        setupUI()
        setupLayersUI()
    }

    fun setupUI(){
        activityPlanMissionBinding.layersDateRecycler.adapter = layersDatesAdapter
    }

    private fun setupLayersUI() {
        // The observed value is a drawable resource id, resolved through `AppCompatResources` for
        // compatibility with vector drawables.
        planMissionViewModel.layersState.layersButtonIcon.observe(this){
            activityPlanMissionBinding.layersLayout.layersButtonIcon.setImageDrawable(
                AppCompatResources.getDrawable(this, it)
            )
        }

        // Each emission replaces the adapter's whole date list instead of merging with the
        // previous one.
        planMissionViewModel.layerDates.observe(this, {
            layersDatesAdapter.datesList = it.layerDatesList
        })

        planMissionViewModel.datesLayerState.showTooltipNoDatesEvent.observe(this){
            showInfoTooltip(
                activityPlanMissionBinding.collapseDatesButtonOverlay,
                translate("no_dates_to_view_in_this_layer")
            )
        }
        // Visibility of the overlay views before a field selection hid them, restored afterwards
        var wasVisibleRecentlyViews: Map<View, Boolean>? = null
        // The map is captured by this observer, so it persists across emissions for the lifetime
        // of the activity.
        planMissionViewModel.selectFieldLiveData.observe(this){ selectField ->
            when (selectField) {
                SelectField.FOR_LAYERS,
                SelectField.FOR_POLYGON -> {
                    // The snapshot covers only the four views whose visibility varies. The
                    // settings container and layers layout are always shown again on exit, so they
                    // are not recorded.
                    wasVisibleRecentlyViews = mapOf(
                        activityPlanMissionBinding.coveredAreaTextView to (activityPlanMissionBinding.coveredAreaTextView.visibility == View.VISIBLE),
                        activityPlanMissionBinding.deletePolygonPointButton to (activityPlanMissionBinding.deletePolygonPointButton.visibility == View.VISIBLE),
                        activityPlanMissionBinding.undoButton to (activityPlanMissionBinding.undoButton.visibility == View.VISIBLE),
                        activityPlanMissionBinding.layerDatesLayout to (activityPlanMissionBinding.layerDatesLayout.visibility == View.VISIBLE)
                    )
                    activityPlanMissionBinding.layerDatesLayout.hide()
                    activityPlanMissionBinding.settingsFragmentContainer.hide()
                    activityPlanMissionBinding.coveredAreaTextView.hide()
                    activityPlanMissionBinding.deletePolygonPointButton.hide()
                    activityPlanMissionBinding.undoButton.hide()
                    activityPlanMissionBinding.layersLayout.root.hide()
                }
                else -> {
                    activityPlanMissionBinding.settingsFragmentContainer.show()
                    activityPlanMissionBinding.layersLayout.root.show()
                    // Restoring happens only if a snapshot exists, and the snapshot is then
                    // cleared. A later non-selection value therefore leaves the views as they are,
                    // and a view missing from the map stays hidden because `null == true` is
                    // false.
                    wasVisibleRecentlyViews?.let { it ->
                        activityPlanMissionBinding.coveredAreaTextView.showIf(it[activityPlanMissionBinding.coveredAreaTextView] == true)
                        activityPlanMissionBinding.deletePolygonPointButton.showIf(it[activityPlanMissionBinding.deletePolygonPointButton] == true)
                        activityPlanMissionBinding.undoButton.showIf(it[activityPlanMissionBinding.undoButton] == true)
                        activityPlanMissionBinding.layerDatesLayout.showIf(it[activityPlanMissionBinding.layerDatesLayout] == true)
                        wasVisibleRecentlyViews = null
                    }
                }
            }
        }
    }
    /**
     * The tooltip is anchored to `view` at the API-dependent vertical offset and limited to 400dp
     * converted to pixels. It hides after 4000 ms or when any touch occurs, and the touch is
     * consumed.
     */
    private fun showInfoTooltip(view: View, text: String){
        Tooltip.Builder(this)
            .anchor(
                view, 0, determineYOffset(this), true
            )
            .text(text)
            .styleId(R.style.NoLayerDatesTooltip)
            .maxWidth(SizeUtils.dp2px(this, 400f))
            .arrow(true)
            .floatingAnimation(Tooltip.Animation.SLOW)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .showDuration(4000)
            .fadeDuration(200)
            .overlay(false)
            .create()
            .doOnHidden {
            }
            .doOnFailure {
            }
            .doOnShown {
            }
            .show(activityPlanMissionBinding.rootLayout, Tooltip.Gravity.RIGHT, true)
    }

    fun getStatusBarHeight(): Int {
        // The platform status bar dimension is looked up by name. An identifier of 0 means it was
        // not found, and the method then returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    // On API 30 the tooltip anchor is shifted by the display cutout inset minus the status bar height
    private fun determineYOffset(context: Context): Int {
        // For example, a 110px cutout inset and a 96px status bar give an offset of 14px. If the
        // insets are unavailable, the cutout counts as 0 and the result is negative, for example
        // -96. On every other API level the offset is 0.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            val statusBarHeight = getStatusBarHeight()
            val insets = window?.decorView?.rootWindowInsets
            val cutoutHeight = insets?.displayCutout?.safeInsetTop ?: 0
            cutoutHeight - statusBarHeight
        } else {
            0
        }
    }
}
