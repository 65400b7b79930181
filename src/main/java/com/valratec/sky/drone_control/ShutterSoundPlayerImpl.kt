package com.valratec.sky.drone_control

import android.app.Application
import android.media.MediaPlayer

import com.valratec.sky.R

import timber.log.Timber

class ShutterSoundPlayerImpl(var application: Application) : ShutterSoundPlayer {

private var shutterAudio1 = MediaPlayer.create(application, R.raw.shutter_1)

override fun play() {
        try {
            // A fresh player is created for every shot so the sound restarts from the beginning
            shutterAudio1.stop()
            shutterAudio1.release()
            // A released MediaPlayer cannot be reused, so a new one replaces it.
            shutterAudio1 = MediaPlayer.create(application, R.raw.shutter_1)
            shutterAudio1.start()
        } catch (ex: Exception) {
            // Errors are only logged, so a failed sound never reaches the caller.
            Timber.e(ex)
        }
    }
}
