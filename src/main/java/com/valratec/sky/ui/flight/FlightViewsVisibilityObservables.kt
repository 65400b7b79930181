package com.valratec.sky.ui.flight

import androidx.lifecycle.MutableLiveData

/**
 * The flight screen's control visibility as the layouts bind it. The mission executor's
 * listeners change it from any thread.
 */
class FlightViewsVisibilityObservables(flightViewsVisibility: FlightViewsVisibility) {
    val pauseButton = MutableLiveData(flightViewsVisibility.pauseButton)
    val resumeButton = MutableLiveData(flightViewsVisibility.resumeButton)
    val returnHomeButton = MutableLiveData(flightViewsVisibility.returnHomeButton)
    val droneVideo = MutableLiveData(flightViewsVisibility.droneVideo)

    fun setState(mode: Int) {
        val visibility = FlightViewsVisibility.of(mode)
        pauseButton.postValue(visibility.pauseButton)
        resumeButton.postValue(visibility.resumeButton)
        returnHomeButton.postValue(visibility.returnHomeButton)
        droneVideo.postValue(visibility.droneVideo)
    }
}
