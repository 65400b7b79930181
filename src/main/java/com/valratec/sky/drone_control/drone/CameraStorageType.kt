/*
 * Camera storage kinds; UNKOWN is the CameraStorageState default.
 */
package com.valratec.sky.drone_control.drone

enum class CameraStorageType {
    SDCARD, INTERNAL, UNKOWN
}
