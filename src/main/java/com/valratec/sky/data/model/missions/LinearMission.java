/*
 * Models a corridor mission on top of Mission: it keeps the drawn line points, a corridor width,
 * an image sampling density and an outside polygon that surrounds the route. Flight time comes
 * from the inherited route length and speed, plus a fixed pause at each interior point of
 * missionPoints. The picture count divides that time by the shoot interval. Both the planned area
 * and the captured-area percentage are measured against outsidePolygon, not the inherited polygon.
 */
package com.valratec.sky.data.model.missions;

import com.valratec.sky.Constants;
import com.valratec.sky.data.prefs.AppSharedPrefs;
import com.valratec.sky.data.prefs.AreaUnit;
import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.models.MyPolygon;
import com.valratec.sky.utils.ImageAreaUtils;
import com.valratec.sky.utils.MapUtils;
import com.valratec.sky.utils.MathUtils;
import com.valratec.sky.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * This mission use three parameters: </br>
 * 1. Corridor width in meters (Sides overlap) </br>
 * 2. Image sampling density </br>
 * 3. Outside polygon - Will surround the mission
 */

public class LinearMission extends Mission {

    /**
     * Three density levels; STANDART is the default, set both at the field declaration and in the
     * no-argument constructor.
     */
    public enum ImagesSamplingDensity {LOW, STANDART, HIGH}

    //Corridor width is the edge-to-edge overlap of the drawn in-route corridor
    double corridorWidthInMeter = 20;
    /**
     * Seconds between shots; it is the integer divisor in calculatePictureToTakeCount, so a value
     * of 0 throws ArithmeticException there.
     */
    protected int photoShootTimeInterval;
    /**
     * Points of the drawn line, held apart from missionPoints; only missionPoints feeds the time
     * and distance figures.
     */
    List<MyLatLng> linearPointsList = new ArrayList<>();
    ImagesSamplingDensity imagesSamplingDensity = ImagesSamplingDensity.STANDART;
    /**
     * Area reference for this mission type, used by getPlannedMissionAreaAcres and summery in
     * place of the inherited polygon.
     */
    protected MyPolygon outsidePolygon = new MyPolygon();

    /**
     * Pause in seconds at each point, not counting the first and last.
     */
    private static final double TIME_DELAY_AT_POINT = 2.0; //In seconds

    /**
     * Defaults: 10 kph, 2 m height, a 2 s shot interval and a 10 minute flight time.
     */
    public LinearMission() {
        pattern = MissionPattern.LINEAR_PATTERN;
        speedKph = 10;
        capturingHeightMeters = 2;
        photoShootTimeInterval = 2;
        flightTimeMinutes = 10;
        corridorWidthInMeter = 20;
        imagesSamplingDensity = ImagesSamplingDensity.STANDART;
        outsidePolygon = new MyPolygon();
    }

    /**
     * Lists and the outside polygon are assigned by reference, so the copy and the source share
     * and mutate the same objects; pattern is forced to LINEAR_PATTERN.
     */
    public LinearMission(LinearMission linearMission) {
        super(linearMission);
        pattern = MissionPattern.LINEAR_PATTERN;
        speedKph = linearMission.speedKph;
        capturingHeightMeters = linearMission.capturingHeightMeters;
        photoShootTimeInterval = linearMission.photoShootTimeInterval;
        linearPointsList = linearMission.linearPointsList;
        corridorWidthInMeter = linearMission.corridorWidthInMeter;
        imagesSamplingDensity = linearMission.imagesSamplingDensity;
        outsidePolygon = linearMission.outsidePolygon;
    }

    public ImagesSamplingDensity getImagesSamplingDensity() {
        return imagesSamplingDensity;
    }

    public void setImagesSamplingDensity(ImagesSamplingDensity imagesSamplingDensity) {
        this.imagesSamplingDensity = imagesSamplingDensity;
    }

    public MyPolygon getOutsidePolygon() {
        return outsidePolygon;
    }

    public void setOutsidePolygon(MyPolygon outsidePolygon) {
        this.outsidePolygon = outsidePolygon;
    }


    public double getCorridorWidthInMeter() {
        return corridorWidthInMeter;
    }

    public void setCorridorWidthInMeter(double corridorWidthInMeter) {
        this.corridorWidthInMeter = corridorWidthInMeter;
    }

    @Override
    public List<MyLatLng> getMissionPoints() {
        return missionPoints;
    }

    public int getPhotoShootTimeInterval() {
        return photoShootTimeInterval;
    }

    public void setPhotoShootTimeInterval(int photoShootTimeInterval) {
        this.photoShootTimeInterval = photoShootTimeInterval;
    }

    /**
     * Travel time and pause time are truncated separately, then added. Example: a 300 m route at
     * 18 kph (5 m/s) gives 60 s; 5 points give 3 interior pauses of 2 s, 6 s; the total is 66 s.
     */
    @Override
    public int getMissionTimeSeconds() {
        double delayTime = 0;
        if (missionPoints.size() > 2)  //Wait at every point except the first and the last one
            delayTime = (missionPoints.size() - 2) * TIME_DELAY_AT_POINT;
        return (int) (totalRouteDistance / getSpeedMeterPerSecond()) + (int) delayTime;
    }

    public float getSpeedMeterPerSecond() {
        return (float) MathUtils.convertSpeedFromKphToMeterPerSecond(speedKph);
    }

    @Override
    public int calculatePictureToTakeCount() {
        // Integer division of the mission time; with the 66 s example and a 2 s interval, 33
        // pictures are expected.
        return getMissionTimeSeconds() / photoShootTimeInterval;
    }

    public List<MyLatLng> getLinearPointsList() {
        return linearPointsList;
    }

    public void setLinearPointsList(List<MyLatLng> linearPointsList) {
        this.linearPointsList = linearPointsList;
    }

    @Override
    double getPlannedMissionAreaAcres() {
        return MapUtils.calculatePolygonAreaInAcre(outsidePolygon);
    }

    @Override
    public StringBuilder summery(StringBuilder chatText) {
        Timber.d("summery()");
        chatText.append("Mission name: ").append(this.name).append("\n");

        AreaUnit areaUnit = AppSharedPrefs.getInstance().getAreaUnit();

        chatText.append("Planned mission area: ")
                .append(getPlannedMissionAreaFormatted(areaUnit)).append("\n");

        chatText.append("Mission accomplished: ")
                .append(accomplishment).append("%\n");

        String duration_HH_mm = TimeUtils.secondsToFormatHHMM((int) (totalTime / 1000));

        chatText.append("Mission duration: ").append(duration_HH_mm).append("\n");

        chatText.append("Photos taken: ")
                .append(picturesTaken.size())
                .append("/")
                .append(picturesToTake).append("\n");

        if (droneModel != null) {
            // The footprint area of all photos taken is converted to acres and expressed as a
            // percentage of the outside polygon's area.
            double photoedAreaInSquareMeters = ImageAreaUtils.calculatePhotoedAreaInSquareMeters(droneModel, picturesTaken.size(), capturingHeightMeters);

            Timber.d("photoedAreaInSquareMeters=%s", photoedAreaInSquareMeters);
            double conversion = Constants.ONE_SQUARE_METER_TO_ACRE;
            double photoedAreaInAcre = photoedAreaInSquareMeters * conversion;
            double photoedAreaInPercentage = (photoedAreaInAcre * 100) / MapUtils.calculatePolygonAreaInAcre(outsidePolygon);

            // Two decimals with digit grouping in the device locale.
            String resEuropeFormat = String.format(Locale.getDefault(), "%1$,.2f", photoedAreaInPercentage);
            chatText.append("Captured area: ").append(resEuropeFormat).append("%\n");
        }
        return chatText;
    }

    @Override
    public String toString() {
        return "LinearMission{" +
                "linearPointsList=" + linearPointsList +
                ", totalRouteDistance=" + totalRouteDistance +
                ", photoShootTimeInterval=" + photoShootTimeInterval +
                ", pattern=" + pattern +
                ", missionId=" + missionId +
                ", name='" + name + '\'' +
                ", polygon=" + polygon +
                ", speedKph=" + speedKph +
                ", capturingHeightMeters=" + capturingHeightMeters +
                ", flightTimeMinutes=" + flightTimeMinutes +
                ", missionPoints=" + missionPoints +
                ", pathPointIndex=" + pathPointIndex +
                ", totalTime=" + totalTime +
                ", picturesToTake=" + picturesToTake +
                ", picturesTaken=" + picturesTaken +
                ", isMissionCompleted=" + isMissionCompleted +
                ", accomplishment=" + accomplishment +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", droneModel=" + droneModel +
                '}';
    }
}
