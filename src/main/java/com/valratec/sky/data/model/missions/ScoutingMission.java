package com.valratec.sky.data.model.missions;

import com.valratec.sky.utils.MathUtils;

/**
 * Scouting (W pattern): the route runs over the field in lines whose count follows the density,
 * at the route angle, taking a photo every photoShootTimeInterval seconds.
 */
public class ScoutingMission extends Mission {

    /**
     * Pause in seconds at each intermediate route point.
     */
    private static final double TIME_DELAY_AT_POINT = 2.0;

    private int density = 3;
    private int routeAngle = 0;
    protected int photoShootTimeInterval;

    /**
     * Defaults: 10 km/h, 2 m capture height, one photo every 2 s, 10 min planned flight.
     */
    public ScoutingMission() {
        pattern = MissionPattern.SCOUTING_PATTERN;
        speedKph = 10;
        capturingHeightMeters = 2;
        photoShootTimeInterval = 2;
        flightTimeMinutes = 10;
    }

    /**
     * Shallow copy, like the base copy.
     */
    public ScoutingMission(ScoutingMission scoutingMission) {
        super(scoutingMission);
        density = scoutingMission.density;
        routeAngle = scoutingMission.routeAngle;
        photoShootTimeInterval = scoutingMission.photoShootTimeInterval;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getRouteAngle() {
        return routeAngle;
    }

    public void setRouteAngle(int routeAngle) {
        this.routeAngle = routeAngle;
    }

    public int getPhotoShootTimeInterval() {
        return photoShootTimeInterval;
    }

    public void setPhotoShootTimeInterval(int photoShootTimeInterval) {
        this.photoShootTimeInterval = photoShootTimeInterval;
    }

    public float getSpeedMeterPerSecond() {
        return (float) MathUtils.convertSpeedFromKphToMeterPerSecond(speedKph);
    }

    /**
     * Travel time plus a pause at every point except the first and the last.
     */
    @Override
    public int getMissionTimeSeconds() {
        double delayTime = 0;
        if (missionPoints.size() > 2)
            delayTime = (missionPoints.size() - 2) * TIME_DELAY_AT_POINT;
        return (int) (totalRouteDistance / getSpeedMeterPerSecond()) + (int) delayTime;
    }

    @Override
    public int calculatePictureToTakeCount() {
        return getMissionTimeSeconds() / photoShootTimeInterval;
    }
}
