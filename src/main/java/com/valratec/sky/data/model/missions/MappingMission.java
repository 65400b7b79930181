/*
 * Models a grid mapping mission on top of Mission, adding a route angle, side and front image
 * overlap fractions, a shot interval and the mapping lines. Mission time is route length over
 * speed plus a 1.8 s pause at each interior point. The picture count uses a separate formula that
 * counts a pause at every point. The summary extends the base text with the captured area as a
 * percentage of the inherited polygon.
 */
package com.valratec.sky.data.model.missions;

import com.valratec.sky.Constants;
import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.utils.ImageAreaUtils;
import com.valratec.sky.utils.MapUtils;
import com.valratec.sky.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MappingMission extends Mission {

    /**
     * Pause per point in seconds, used by both the time and the picture-count formulas.
     */
    private static final double TIME_DELAY_AT_POINT = 1.8;

    private int routeAngle = 0;

    protected int photoShootTimeInterval;

    /**
     * Fraction from 0 to 1; 0.7 means 70%.
     */
    private double sideImageOverlap = 0.7; //*100 - 70% edge-to-edge overlap
    private double frontImageOverlap = 0.7; //*100 - 70% front-to-front overlap

    /**
     * Each inner list is one mapping line of points; the copy constructor shares this outer list
     * by reference.
     */
    List<List<MyLatLng>> mappingLines = new ArrayList<>();

    /**
     * Defaults: 10 kph, 10 m height, a 2 s shot interval and a 20 minute flight time; the overlaps
     * keep their 0.7 field defaults.
     */
    public MappingMission() {
        pattern = MissionPattern.MAPPING_PATTERN;
        speedKph = 10;
        capturingHeightMeters = 10;
        photoShootTimeInterval = 2;
        flightTimeMinutes = 20;
    }

    /**
     * Pattern and base state come from super; the mapping lines are shared, not copied.
     */
    public MappingMission(MappingMission mappingMission) {
        super(mappingMission);
        mappingLines = mappingMission.mappingLines;
        totalRouteDistance = mappingMission.totalRouteDistance;
        photoShootTimeInterval = mappingMission.photoShootTimeInterval;
        routeAngle = mappingMission.routeAngle;
        sideImageOverlap = mappingMission.sideImageOverlap;
        frontImageOverlap = mappingMission.frontImageOverlap;
    }

    public int getRouteAngle() {
        return routeAngle;
    }

    public void setRouteAngle(int routeAngle) {
        this.routeAngle = routeAngle;
    }

    public double getSideImageOverlap() {
        return sideImageOverlap;
    }

    public void setSideImageOverlap(double sideImageOverlap) {
        this.sideImageOverlap = sideImageOverlap;
    }

    public double getFrontImageOverlap() {
        return frontImageOverlap;
    }

    public void setFrontImageOverlap(double frontImageOverlap) {
        this.frontImageOverlap = frontImageOverlap;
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
     * Example: 300 m at 18 kph (5 m/s) is 60 s; 5 points give 3 interior pauses of 1.8 s = 5.4 s,
     * truncated to 5, so the result is 65 s.
     */
    @Override
    public int getMissionTimeSeconds() {
        double delayTime = 0;
        if (missionPoints.size() > 2)  //Wait at every point except the first and the last one
            delayTime = (missionPoints.size() - 2 ) * TIME_DELAY_AT_POINT;

        return (int) (totalRouteDistance / getSpeedMeterPerSecond()) + (int) delayTime;
    }

    public float getSpeedMeterPerSecond() {
        return (float) MathUtils.convertSpeedFromKphToMeterPerSecond(speedKph);
    }

    /**
     * Differs from getMissionTimeSeconds: a pause is counted at every point, and the sum is
     * truncated once before integer division. With the same 300 m, 18 kph and 5 points: 60 + 9 =
     * 69, and 69 / 2 = 34 pictures.
     */
    @Override
    public int calculatePictureToTakeCount() {
        return (int) (getTotalRouteDistance() / getSpeedMeterPerSecond() + (missionPoints.size() * TIME_DELAY_AT_POINT)) / photoShootTimeInterval;
    }

    public List<List<MyLatLng>> getMappingLines() {
        return mappingLines;
    }

    public void setMappingLines(List<List<MyLatLng>> mappingLines) {
        this.mappingLines = mappingLines;
    }

    @Override
    public StringBuilder summery(StringBuilder chatText) {

        // The base lines come first, so the captured-area line always ends the text.
        super.summery(chatText);

        if (droneModel != null) {
            double photoedAreaInSquareMeters = ImageAreaUtils.calculatePhotoedAreaInSquareMeters(droneModel, picturesTaken.size(), capturingHeightMeters);

            Timber.d("photoedAreaInSquareMeters=%s", photoedAreaInSquareMeters);
            double conversion = Constants.ONE_SQUARE_METER_TO_ACRE;
            double photoedAreaInAcre = photoedAreaInSquareMeters * conversion;
            // The denominator is the inherited polygon, unlike LinearMission, which uses its
            // outside polygon.
            double photoedAreaInPercentage = (photoedAreaInAcre * 100) / MapUtils.calculatePolygonAreaInAcre(getPolygon());

            String resEuropeFormat = String.format(Locale.getDefault(), "%1$,.2f", photoedAreaInPercentage);
            chatText.append("Captured area: ").append(resEuropeFormat).append("%\n");
        }
        return chatText;
    }

    @Override
    public String toString() {
        return "MappingMission{" +
                "mappingLines=" + mappingLines +
                ", photoShootTimeInterval=" + photoShootTimeInterval +
                ", routeAngle=" + routeAngle +
                ", sideImageOverlap=" + sideImageOverlap +
                ", frontImageOverlap=" + frontImageOverlap +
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
                ", totalRouteDistance=" + totalRouteDistance +
                '}';
    }
}
