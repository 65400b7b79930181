/*
 * Runs the find-my-drone screen. It inflates a data-bound layout, hands the binding this activity
 * and its view model, shows an initial map fragment, then watches the shared drone state flow. On
 * every emission it dismisses any dialog still showing. If the state moves from a suspected
 * incident to Idle or Connected, and the activity was started with the flight-mission marker, it
 * shows a dialog saying the GPS or connection problem has cleared, with a button that goes back.
 * The previous state is kept in a local captured by the collector, so it persists between
 * emissions.
 */
package com.valratec.sky.ui.findmydrone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valratec.sky.R
import com.valratec.sky.data.FindMyDroneManager
import com.valratec.sky.data.FindMyDroneState
import com.valratec.sky.data.IncidentType
import com.valratec.sky.databinding.ActivityFindMyDroneBinding
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.views.SkyAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FindMyDroneActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key. Its value is only ever compared with OPEN_FROM_FLIGHT_MISSION in
         * onCreate.
         */
        val EXTRA_OPEN_FROM = "extra_open_from"

        val OPEN_FROM_FLIGHT_MISSION = "open_from_flight_mission"

        @JvmStatic
        fun start(context: Context, openFrom: String? = null) {
            val starter = Intent(context, FindMyDroneActivity::class.java)
            starter.putExtra(EXTRA_OPEN_FROM, openFrom)
            context.startActivity(starter)
        }
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityFindMyDroneBinding

    val findMyDroneViewModel by viewModels<FindMyDroneViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_find_my_drone)

        binding.findMyDroneActivity = this
        // Setting a lifecycle owner lets LiveData bound in the layout refresh the views.
        binding.lifecycleOwner = this
        binding.findMyDroneViewModel = findMyDroneViewModel

        System.currentTimeMillis()

        // replace swaps out whatever fragment the container holds, so recreating the activity does
        // not stack duplicates.
        setNewFragment(FMDConnected2Fragment.newInstance())

        val isOpenedFromFlightMission = intent.getStringExtra(EXTRA_OPEN_FROM) == OPEN_FROM_FLIGHT_MISSION

        // == FMD State Observer ==
        var oldState: FindMyDroneState = FindMyDroneManager.instance.findMyDroneStateFlow.value
        // Tracks the dialog currently on screen so the next emission can dismiss it.
        var skyAlertDialog: SkyAlertDialog? = null
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                FindMyDroneManager.instance.findMyDroneStateFlow.collect { newState ->
                    skyAlertDialog?.dismiss()
                    skyAlertDialog = null

                    // When leaving a suspected incident while opened from the Flight Mission page, tell the user the problem is resolved
                    if ((newState == FindMyDroneState.Idle || newState == FindMyDroneState.Connected) &&
                        oldState is FindMyDroneState.SuspicionOfIncident && isOpenedFromFlightMission
                    ) {
                        // oldState is a var captured and reassigned inside the lambda, so Kotlin
                        // cannot smart-cast it and the explicit cast is needed.
                        when ((oldState as FindMyDroneState.SuspicionOfIncident).incidentType) {
                            IncidentType.NO_GPS -> {
                                skyAlertDialog = SkyAlertDialog.Builder(this@FindMyDroneActivity).apply {
                                    setMessageText("GPS Signal is back")
                                    setTitleText("Good GPS Signal")
                                    setIcon(R.drawable.ic_gps)
                                    setActionButtonIcon(R.drawable.ic_mission_small_icon)
                                    setActionButtonText("Back to mission")
                                    // Back navigation leaves this screen, returning to the flight
                                    // mission that opened it.
                                    setActionButtonListener { onBackPressed() }
                                }.build()
                                skyAlertDialog?.show()
                            }
                            IncidentType.NO_CONNECTION -> {
                                skyAlertDialog = SkyAlertDialog.Builder(this@FindMyDroneActivity).apply {
                                    setMessageText("The drone was connected")
                                    setTitleText("Drone connected")
                                    setIcon(R.drawable.aoi_icon)
                                    setActionButtonIcon(R.drawable.ic_mission_small_icon)
                                    setActionButtonText("Back to mission")
                                    setActionButtonListener { onBackPressed() }
                                }.build()
                                skyAlertDialog?.show()
                            }
                            else -> { }
                        }
                    }

                    // Updated only after the check, so the next emission is compared against this
                    // one.
                    oldState = newState
                }
            }
        }
    }

    fun setNewFragment(fragment: BaseMapFragment) {
        // Not added to the back stack, so pressing back leaves the activity rather than undoing
        // the swap.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }
}
