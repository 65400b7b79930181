/*
 * Moves the drone to a target height as one mission step, handing the move to the height updater
 * and finishing when it calls back.
 */
package com.valratec.sky.mission_execution.steps

import com.valratec.sky.mission_execution.executor.HeightUpdaterV2

import timber.log.Timber

class GoToAltitude(var heightUpdater: HeightUpdaterV2,  var heightTarget: Float) : MissionStep() {
    override fun toString(): String {
        return "GoToAltitude{heightTarget=$heightTarget}"
    }

    override fun onExecuting() {
        Timber.d("execute()")
        heightUpdater.goToHeight(heightTarget,object : HeightUpdaterV2.UpdateReachingHeightListener {
            override fun onReachedHeight(height: Float) {
                // The reported height is not checked; the callback alone marks the step as
                // successful.
                executionListener?.onMissionExecutedSuccessfully()
            }
        })
    }

}
