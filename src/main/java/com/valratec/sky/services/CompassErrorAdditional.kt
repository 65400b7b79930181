package com.valratec.sky.services

/** Marks the pre-flight compass item whose error the compass calibration fixes. */
class CompassErrorAdditional
