/*
 * Runs pre-takeoff checks on the drone that DroneManager currently holds and turns them into
 * PreCheckModel rows plus one go flag, returned together in a PreCheckResult. doPreCheckup is the
 * entry point. It checks connection, battery, camera storage, compass, in-air state, distance to
 * the mission area, controller mode and satellite count through small query methods. Each query
 * falls back to a default when a drone module is null. The storage check can also switch the
 * camera between SD card and internal storage as a side effect. The go flag is set only when no
 * blocking check fails, and warnings never block.
 */
package com.valratec.sky.services

import android.app.Application

import com.valratec.sky.data.translate
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.precheck.PreCheckModel
import com.valratec.sky.data.model.precheck.PreCheckResult
import com.valratec.sky.data.model.precheck.PreCheckStatus
import com.valratec.sky.data.model.precheck.PreCheckStatus.ERROR
import com.valratec.sky.data.model.precheck.PreCheckStatus.VALID
import com.valratec.sky.data.model.precheck.PreCheckStatus.WARNING
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.drone.CameraStorageType
import com.valratec.sky.drone_control.drone.ControllerFlightMode
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.utils.MapUtils

import timber.log.Timber

/**
 * The drone getter reads DroneManager.instance.drone on every access, so each check uses whatever
 * drone is current at call time rather than one captured when the service was built.
 */
class DroneFlightValidationService(var app: Application) {
    //checks the drone state before takeoff
    val drone: Drone
        get() = DroneManager.instance.drone


    //if drone is connected
    fun isDroneAvailable(): Boolean = drone.isConnected()

    //is drone in air
    fun isDroneInAirPreTakeoff(): Boolean = drone.flightControllerModule?.isFlying() ?: false

    //battery low warning
    fun isLowButtery(): Boolean = drone.batteryModule?.isLowButtery() ?: false

    //battery critical error
    fun isCriticalBattery(): Boolean = drone.batteryModule?.isCriticalBatteryLevel() ?: false

    //battery level, 100 when unknown
    fun getBatteryLevel() = drone.batteryModule?.getBatteryLevel() ?: 100

    //compass bad calibration error
    fun isCompassError(): Boolean {
        // A missing compass module counts as no error, so calibration passes.
        return drone.compassModule?.hasError ?: false
    }

    fun getControllerFlightMode() = drone.getControllerFlightMode()

    //check if gps signal is good
    fun isGoodGpsSignal(): Boolean {
        val satelliteCount = drone.getSatelliteCount()
        timber.log.Timber.d("satelliteCount=$satelliteCount")
        // Strictly greater than 6, so 7 satellites pass and exactly 6 fails.
        return satelliteCount > 6
    }

    fun isSDCardHaveEnoughSpace(mission: Mission): Boolean {
        val picturesToTake = mission.picturesToTake
        // A null camera module, a null storage state or a null count all give a capacity of 0.
        val availablePhotosCount = drone.cameraModule?.getCameraStorageState()?.sdCardAvailableCaptureCount?.toInt() ?: 0
        // Inclusive comparison, so a mission needing exactly the remaining capacity passes; with no
        // camera module the capacity is 0 and this fails for any positive count.
        return picturesToTake <= availablePhotosCount
    }

    /**
     * Same rule as the SD card check, but against the internal capacity; a null module or state
     * gives 0, so any positive picture count fails.
     */
    fun isInternalStorageHaveEnoughSpace(mission: Mission): Boolean {
        val picturesToTake = mission.picturesToTake
        val availablePhotosCount = drone.cameraModule?.getCameraStorageState()?.internalAvailableCaptureCount?.toInt() ?: 0
        return picturesToTake <= availablePhotosCount
    }

    /**
     * Rows are added in a fixed order, with connection first. When the drone is not connected, the
     * result holds only that ERROR row and the flag stays false.
     */
    fun doPreCheckup(mission: Mission): PreCheckResult {
        var isAllSystemsGo = false
        val list = mutableListOf<PreCheckModel>()
        val isDroneAvailable: Boolean = isDroneAvailable()
        list.add(
            PreCheckModel(
                if (isDroneAvailable) translate("pre_check_item_title_drone_connected") else translate("pre_check_item_title_drone_not_connected"),
                if (isDroneAvailable) VALID else ERROR
            )
        )

        if (isDroneAvailable) {
            // This runs before the storage checks below read getCameraStorageState.
            drone.cameraModule?.checkCameraStorage()
            val isCriticalBattery = isCriticalBattery()

            // Critical takes precedence over low, and only critical blocks the go flag. With no
            // battery module, both checks are false and the VALID row shows the default level, for
            // example "100".
            if (isCriticalBattery()) {
                list.add(
                    PreCheckModel(
                        translate("pre_check_item_title_battery_level"),
                        ERROR,
                        translate("pre_check_item_description_battery_level_too_low")
                    )
                )
            } else if (isLowButtery()) {
                list.add(
                    PreCheckModel(
                        translate("pre_check_item_title_battery_level"),
                        WARNING,
                        translate("pre_check_item_description_battery_level_under_50_percent")
                    )
                )
            } else {
                //battery
                val batteryLeveString = translate("pre_check_item_description_battery_level_is_x")
                    .replace("{x}", getBatteryLevel().toString())
                list.add(
                    PreCheckModel(
                        translate("pre_check_item_title_battery_level"),
                        VALID,
                        batteryLeveString
                    )
                )
            }


            //Storage type check
            val checkStorageLocation = checkStorageLocation()
            // The location row is computed before checkStorageSpace, so it reflects the storage
            // type before any switch that checkStorageSpace may trigger.
            list.add(checkStorageLocation)


            val checkStorageSpace = checkStorageSpace(mission)
            list.add(checkStorageSpace)

            val isCompassError = isCompassError()
            val calibrationModel: PreCheckModel
            if (!isCompassError) {
                calibrationModel = PreCheckModel(
                    translate("pre_check_item_title_drone_calibration"),
                    VALID
                )
            } else {
                calibrationModel = PreCheckModel(
                    translate("pre_check_item_title_drone_calibration"),
                    ERROR,
                    translate("pre_check_item_description_drone_calibration")
                )
                // Only the error row carries additional info; the VALID row leaves additionalInfo
                // unset.
                val compassErrorAdditional = CompassErrorAdditional()
                calibrationModel.additionalInfo = compassErrorAdditional
            }
            list.add(calibrationModel)


            val isDroneInAirPreTakeoff = isDroneInAirPreTakeoff()
            list.add(
                PreCheckModel(
                    if (isDroneInAirPreTakeoff) translate("pre_check_item_title_drone_in_the_air") else translate(
                        "pre_check_item_title_drone_on_the_ground"
                    ),
                    if (isDroneInAirPreTakeoff) ERROR else VALID
                )
            )

            //if its not a resume -> check distance from geofence
            var isDroneCloseEnoughToPolygon = true
            // A mission that already has taken pictures skips the distance row entirely, and
            // isDroneCloseEnoughToPolygon stays true so it cannot block.
            if (mission.picturesTaken.size==0) {
                val checkDroneDistanceFromPolygon = checkDroneDistanceFromPolygon(mission)
                list.add(checkDroneDistanceFromPolygon)
                // A WARNING distance still counts as close enough; only ERROR blocks.
                isDroneCloseEnoughToPolygon = checkDroneDistanceFromPolygon.status != ERROR
            }


            // Any mode other than P, including an unknown one, gives an ERROR row and blocks the
            // go flag.
            var isPBandFlightmode = getControllerFlightMode() == ControllerFlightMode.P
            if (isPBandFlightmode) {
                list.add(
                    PreCheckModel(
                        translate("pre_check_item_title_flight_mode_p"),
                        VALID
                    )
                )
            } else {
                list.add(
                    PreCheckModel(
                        translate("pre_check_item_title_flight_mode_p"),
                        ERROR,
                        translate("pre_check_item_description_flight_mode_isnt_p")
                    )
                )
            }
            val isGoodGpsSignal = isGoodGpsSignal()
            val gpsSignalModel = PreCheckModel(
                translate("pre_check_item_title_gps_signal"),
                if (isGoodGpsSignal) VALID else ERROR
            )
            list.add(
                gpsSignalModel
            )

            //all good
            if (isDroneAvailable)
                // isDroneAvailable is already true inside this block. The remaining conditions
                // mirror the blocking rows above, while low battery and storage WARNING rows are
                // left out on purpose, so they never prevent takeoff.
                if (checkStorageLocation.status != ERROR)
                    if (checkStorageSpace.status != ERROR)
                        if (isPBandFlightmode)
                            if (isGoodGpsSignal)
                                if (!isDroneInAirPreTakeoff)
                                    if (!isCriticalBattery)
                                        if (calibrationModel.status!=ERROR)
                                            if (isDroneCloseEnoughToPolygon)
                                                isAllSystemsGo = true

        }

        return PreCheckResult(list, isAllSystemsGo)
    }


    /**
     * Status follows the current storage type. SDCARD gives VALID when there is enough space;
     * otherwise it gives ERROR and, if supported, switches to internal storage. INTERNAL gives
     * WARNING when there is enough space, else ERROR, and switches back to SDCARD when a card is
     * inserted with room. Any other type gives ERROR with no description.
     */
    private fun checkStorageSpace(mission: Mission): PreCheckModel {
        timber.log.Timber.d("checkStorageSpace(Mission.picturesToTake:${mission.picturesToTake})")

        val cameraModule = drone.cameraModule

        val cameraStorageState = cameraModule?.getCameraStorageState()

        val isSDCardInserted = cameraStorageState?.isSDCardInserted ?: false
        val supportInternalStorage = cameraStorageState?.supportInternalStorage ?: false
        // A null storage state falls through to UNKOWN, which lands in the final ERROR branch.
        val cameraStorageType = cameraStorageState?.cameraStorageType ?: CameraStorageType.UNKOWN

        timber.log.Timber.d("cameraStorageState=$cameraStorageState")


        val isSDCardHaveEnoughSpace = isSDCardHaveEnoughSpace(mission)
        val isInternalStorageHaveEnoughSpace = isInternalStorageHaveEnoughSpace(mission)
        var description: String? = null
        val validationStatus: PreCheckStatus
        if (cameraStorageType == CameraStorageType.SDCARD) {
            if (isSDCardHaveEnoughSpace) {
                validationStatus = VALID
                description = translate("pre_check_item_description_sdcard_has_enough_space")
            } else {
                validationStatus = ERROR
                description = if (isSDCardInserted)
                    translate("pre_check_item_description_sdcard_has_no_enough_space")
                else
                    translate("pre_check_item_description_sd_card_not_inserted")

                if (!isSDCardHaveEnoughSpace || !isSDCardInserted) //not enough space on sd card, working on internal
                {
                    if (supportInternalStorage)
                        // The switch changes the camera only; this row stays ERROR for the current
                        // run, so a later call to doPreCheckup is needed to see the internal
                        // storage result.
                        cameraModule?.switchToInternalStorage()
                }
            }
        } else if (cameraStorageType == CameraStorageType.INTERNAL) {
            if (isInternalStorageHaveEnoughSpace) {
                validationStatus = WARNING
                description =
                    translate("pre_check_item_description_sdcard_has_no_enough_space_save_internal")
            } else {
                validationStatus = ERROR
                description =
                    translate("pre_check_item_description_internal_storage_has_no_enough_space")
            }
            // For example, with internal storage active, 200 pictures to take and 500 free SD
            // captures on an inserted card, the row is decided by internal space, but the camera
            // is moved back to the SD card.
            if (isSDCardHaveEnoughSpace && isSDCardInserted)
                cameraModule?.switchToSDCARDStorage()
        } else {
            // This row has a null description, unlike the other branches.
            validationStatus = ERROR
        }

        return PreCheckModel(
            translate("pre_check_item_title_memory_space"),
            validationStatus,
            description
        )
    }

    /**
     * An inserted SD card gives VALID whatever the storage type. Otherwise an INTERNAL type gives
     * WARNING, and anything else, including a null camera module, gives ERROR.
     */
    private fun checkStorageLocation(): PreCheckModel {
        val cameraModule = drone.cameraModule
        val isSDCardInserted = cameraModule?.getCameraStorageState()?.isSDCardInserted ?: false
        val supportInternalStorage =
            cameraModule?.getCameraStorageState()?.supportInternalStorage ?: false
        val isInternalStorageType = cameraModule?.getCameraStorageState()
            ?.cameraStorageType == CameraStorageType.INTERNAL


        val validationStatus: PreCheckStatus
        val description: String
        if (isSDCardInserted) {
            validationStatus = VALID
            description = translate("pre_check_item_description_sd_card_inserted")
        } else if (isInternalStorageType) {
            validationStatus = WARNING
            description =
                translate("pre_check_item_description_sd_card_not_inserted_will_save_internal")
        } else {
            validationStatus = ERROR
            description = translate("pre_check_item_description_sd_card_not_inserted")
        }

        val result = PreCheckModel(translate("pre_check_item_title_sd_card"), validationStatus, description)
        timber.log.Timber.d("checkStorageLocation() => $result")
        return result
    }


    /**
     * x is the near threshold and y the far threshold. Mapping missions use 600 and 1000, and all
     * other missions use 300 and 500. Distances are measured to the polygon's points, not its
     * edges, and the nearest point decides the result. For example, on a mapping mission a nearest
     * point at 800 gives WARNING and one at 1200 gives ERROR.
     */
    private fun checkDroneDistanceFromPolygon(mission: Mission): PreCheckModel {
        val x: Int
        val y: Int
        if (mission is MappingMission) {
            x = 600
            y = 1000
        } else {
            x = 300
            y = 500
        }
        val droneLocation = drone.droneLocation

        timber.log.Timber.d("mission.polygon = " + mission.polygon)

        //get all points of polygon as get the distance from the drone
        val polygonPoints = (if (mission is LinearMission) mission.getOutsidePolygon() else mission.polygon).getPoints()
        // For linear missions, this uses the points of the outside polygon instead of
        // mission.polygon.
        val allDistances = polygonPoints.map { MapUtils.distance(it, droneLocation) }
        timber.log.Timber.d("all polygon points distances=> $allDistances")

        //check if one of them is close more than x meters
        val isWithinX = allDistances.any{
            // An empty point list makes both any() calls false, so a valid location then yields
            // the "more than y" ERROR.
            it <= x
        }
        val isWithinY = allDistances.any {
            (it <= y)
        }

        timber.log.Timber.d("getDroneDistanceFromPolygon(),x=$x,y=$y, droneLocation=$droneLocation, anyOfThePointsIsCloseMoreThanX=$isWithinX")

        val title = translate("pre_check_item_title_drone_distance")
        val validationStatus: PreCheckStatus
        val description: String?
        if (!droneLocation.isValid())
        {
            // An invalid location is checked first, so the distances computed from it are ignored.
            validationStatus = ERROR
            description = translate("pre_check_item_description_drone_location_not_available")
        }
        else if (isWithinX)
        {
            validationStatus = VALID
            description = null
        }
        else if (isWithinY)
        {
            validationStatus = WARNING
            // x and y are passed as arguments so the message can show the thresholds that applied
            // to this mission type.
            description = translate("pre_check_item_description_distance_from_polygon_between_x_and_y", x, y)
        }
        else
        {
            description = translate("pre_check_item_description_distance_from_polygon_more_than_y",y)
            validationStatus = ERROR
        }

        return PreCheckModel(title, validationStatus, description)
    }
}
