/*
 * Runs an ordered list of mission steps one at a time. The constructor makes the first step active
 * and attaches a private callback to it, and play executes the active step if it is still idle.
 * Each success callback reports onStepExecuted and then advances to the next step, executing it
 * only while playing. Errors from the active step are forwarded to listeners without advancing.
 * pause and stop only clear the playing flag, so a step already executing continues, but the next
 * one is not started until play is called again.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.mission_execution.steps.MissionStep
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.mission_execution.steps.MissionStepState

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

/**
 * stores mission steps, and runs them according to the call for [play] function
 */
class MissionStepsRunner(val missionSteps: List<MissionStep>) : Playable {

    private val isPlaying = AtomicBoolean(false)
    var activeStep: MissionStep? = null
        private set
    private var currentStepIndex = -1


    /**
     * Only the active step holds this callback, and runNextStep moves it to each new step.
     */
    private val activeStepListener : MissionStep.ExecutionListener = object : MissionStep.ExecutionListener {
            override fun onMissionExecutedSuccessfully() = run {
                Timber.d("onMissionExecutedSuccessfully()")
                if(activeStep!=null)
                {
                    for (listener in listeners) {

                    listener.onStepExecuted(activeStep!!)
                    }
                }
                runNextStep()
            }


            override fun onError(error: MissionStepError) {
                Timber.e("onError(), $error")
                for (listener in listeners) {
                    listener.onError(error)
                }
            }
        }


    private val listeners: MutableList<MissionStepsRunnerListener> = mutableListOf()

    /**
     * missionSteps must not be empty, because indexing an empty list throws here.
     */
    init {
        currentStepIndex = 0
        activeStep = missionSteps[currentStepIndex]
        activeStep?.executionListener = activeStepListener
    }

    fun addMissionStepsRunnerListener(listener: MissionStepsRunnerListener) {
        this.listeners.add(listener)
    }

    fun removeMissionStepsRunnerListener(listener: MissionStepsRunnerListener) {
        this.listeners.remove(listener)
    }

    override fun play() {
        // getAndSet makes repeated play calls do nothing while the runner is already playing.
        val wasPlaying = isPlaying.getAndSet(true)
        if (!wasPlaying) {
            runIdleStep()
        }
    }

    override fun resume() {
        play()
    }

    override fun pause(cause:Throwable?) {
        stop()
    }

    override fun stop(cause:Throwable?) {
        isPlaying.getAndSet(false)
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get()
    }


    /**
     * executes the active step if it is still idle
     */
    private fun runIdleStep() {
        // A step that is already running or finished is not executed again on resume.
        if (activeStep?.state == MissionStepState.IDLE) {
            activeStep?.execute()
        }
    }

    private fun runNextStep() {
        Timber.d("runNextMission(),currentStepIndex=" + currentStepIndex+", activeStep="+activeStep+" ")

        if(currentStepIndex == -1)
        {
            return
        }
        // At the last step the runner stops advancing, so no onNewStep follows the final
        // onStepExecuted.
        if((currentStepIndex == missionSteps.lastIndex) && missionSteps.isNotEmpty())
        {
         return
        }

            currentStepIndex++
            activeStep?.executionListener = null
            // The callback was detached from the finished step first, so a late callback from that
            // step cannot advance the runner again.
            activeStep = missionSteps[currentStepIndex]
            activeStep?.executionListener = activeStepListener

            // When not playing, the new step stays active but idle until play runs it through
            // runIdleStep.
            if (isPlaying.get()) {
                activeStep?.execute()
            }

            if(activeStep!=null)
            {

                // onNewStep is sent after execute has already been called on the step.
                for (listener in listeners) {
                    listener.onNewStep(activeStep!!)
                }
            }
        }


}
