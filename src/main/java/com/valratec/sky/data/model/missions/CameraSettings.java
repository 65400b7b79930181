/*
 * Defines two camera setting values, SUNNY and CLOUDY, with no further data.
 */
package com.valratec.sky.data.model.missions;

public enum CameraSettings {

    SUNNY, CLOUDY

}
