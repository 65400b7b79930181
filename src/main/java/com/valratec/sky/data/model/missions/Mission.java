/*
 * Base mission model, observable for data binding and serializable. It holds the plan (pattern,
 * polygon, speed, height, route points) and the run progress (path index, elapsed time, pictures,
 * completion, start and end times). Setting the route points recomputes the route length and then
 * asks the subclass override for the expected picture count. The base time and picture
 * calculations return 0, so subclasses supply them. summery builds a text report, reading the area
 * unit from shared preferences.
 */
package com.valratec.sky.data.model.missions;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.valratec.sky.BR;

import com.valratec.sky.data.prefs.AppSharedPrefs;
import com.valratec.sky.data.prefs.AreaUnit;
import com.valratec.sky.drone_control.DroneSpecs;
import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.models.MyPolygon;
import com.valratec.sky.utils.MapUtils;
import com.valratec.sky.utils.MathUtils;
import com.valratec.sky.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class Mission extends BaseObservable implements Serializable {

    public static final float ADMIN_HEIGHT = 9.0f;

    public static final float ADMIN_SPEED_KPH = 30.0f;

    protected long missionId;
    protected String name = "";
    protected MissionPattern pattern;
    protected MyPolygon polygon = new MyPolygon();
    protected double speedKph;
    protected float capturingHeightMeters; //Height between drone and ground
    protected double flightTimeMinutes;
    /**
     * Route points; their length becomes totalRouteDistance when they are set through
     * setMissionPoints.
     */
    protected List<MyLatLng> missionPoints = new ArrayList<>();
    protected int pathPointIndex = 0;
    /**
     * Elapsed time in milliseconds; summery divides it by 1000 to get seconds.
     */
    protected long totalTime = 0;
    protected int picturesToTake = 0;
    /**
     * Positions where pictures were taken; the list size is the count shown as taken.
     */
    protected List<MyLatLng> picturesTaken = new ArrayList<>();
    protected boolean isMissionCompleted = false;
    /**
     * Completion percentage, printed with a % sign in the summary.
     */
    protected int accomplishment = 0;

    protected long startTime;
    protected long endTime;

    /**
     * Set by setMissionPoints, but it can also be overwritten directly, after which it no longer
     * matches missionPoints.
     */
    protected double totalRouteDistance;
    protected DroneSpecs droneModel = null;
    /**
     * Not copied by the copy constructor, so a copy starts with a null takeoff.
     */
    private MyLatLng takeoff;
    protected int resumeNumber = 0;

    public Mission() {
    }

    /**
     * Copies field by field; lists, polygon and drone model are shared by reference with the
     * source.
     */
    public Mission(Mission mission) {
        this.pattern = mission.pattern;
        this.missionId = mission.missionId;
        this.name = mission.name;
        this.polygon = mission.polygon;
        this.speedKph = mission.speedKph;
        this.capturingHeightMeters = mission.capturingHeightMeters;
        this.flightTimeMinutes = mission.flightTimeMinutes;
        this.missionPoints = mission.missionPoints;
        this.pathPointIndex = mission.pathPointIndex;
        this.totalTime = mission.totalTime;
        this.picturesToTake = mission.picturesToTake;
        this.picturesTaken = mission.picturesTaken;
        this.isMissionCompleted = mission.isMissionCompleted;
        this.accomplishment = mission.accomplishment;
        this.startTime = mission.startTime;
        this.endTime = mission.endTime;
        this.droneModel = mission.droneModel;
        this.totalRouteDistance = mission.totalRouteDistance;
        this.resumeNumber = mission.resumeNumber;
    }

    /**
     * Package-private hook that LinearMission overrides to measure its outside polygon instead.
     */
    double getPlannedMissionAreaAcres() {
        return MapUtils.calculatePolygonAreaInAcre(polygon);
    }

    public DroneSpecs getDroneModel() {
        return droneModel;
    }

    public void setDroneModel(DroneSpecs droneModel) {
        this.droneModel = droneModel;
    }

    /**
     * Only the name setter notifies data binding; other setters change fields silently.
     */
    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public double getFlightTimeMinutes() {
        return flightTimeMinutes;
    }

    public void setFlightTimeMinutes(double flightTimeMinutes) {
        this.flightTimeMinutes = flightTimeMinutes;
    }

    public void setSpeedKph(double speedKph) {
        this.speedKph = speedKph;
    }

    public double getSpeedKph() {
        return speedKph;
    }

    @Bindable
    public String getName() {
        return name;
    }

    public float getCapturingHeightMeters() {
        return capturingHeightMeters;
    }

    /**
     * Returns the stored flight time, not a value derived from the route.
     */
    public double getMissionTimeMinutes() {
        return flightTimeMinutes;
    }

    public MissionPattern getPattern() {
        return pattern;
    }

    public void setPattern(MissionPattern pattern) {
        this.pattern = pattern;
    }

    public MyPolygon getPolygon() {
        return polygon;
    }

    public long getMissionId() {
        return missionId;
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public void setPolygon(MyPolygon polygon) {
        this.polygon = polygon;
    }

    /**
     * Base returns 0; setMissionPoints stores this result, so a plain Mission always expects 0
     * pictures.
     */
    public int calculatePictureToTakeCount() {
        return 0;
    }

    public int getMissionTimeSeconds() {
        return 0;
    }

    public void setCapturingHeightMeters(float capturingHeightMeters) {
        this.capturingHeightMeters = capturingHeightMeters;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getPicturesToTake() {
        return picturesToTake;
    }

    public void setPicturesToTake(int picturesToTake) {
        this.picturesToTake = picturesToTake;
    }

    public List<MyLatLng> getPicturesTaken() {
        return picturesTaken;
    }

    public void setPicturesTaken(List<MyLatLng> picturesTaken) {
        this.picturesTaken = picturesTaken;
    }

    public boolean isMissionCompleted() {
        return isMissionCompleted;
    }

    public void setMissionCompleted(boolean missionCompleted) {
        isMissionCompleted = missionCompleted;
    }

    public int getAccomplishment() {
        return accomplishment;
    }

    public void setAccomplishment(int accomplishment) {
        this.accomplishment = accomplishment;
    }

    public List<MyLatLng> getMissionPoints() {
        return missionPoints;
    }

    /**
     * Order matters: subclass picture counts read totalRouteDistance, so the length must be
     * computed first. Any manual picturesToTake value is overwritten here.
     */
    public void setMissionPoints(List<MyLatLng> missionPoints) {
        this.missionPoints = missionPoints;
        totalRouteDistance = MapUtils.computeLength(missionPoints);
        picturesToTake = calculatePictureToTakeCount();
    }

    public int getPathPointIndex() {
        return pathPointIndex;
    }

    public void setPathPointIndex(int pathPointIndex) {
        this.pathPointIndex = pathPointIndex;
    }

    /**
     * Three decimals with digit grouping in the device locale.
     */
    public String getPlannedMissionAreaAcresFormatted() {
        return String.format(Locale.getDefault(), "%1$,.3f", getPlannedMissionAreaAcres());
    }

    /**
     * A null unit yields an empty string.
     */
    public String getPlannedMissionAreaFormatted(AreaUnit unit) {
        // Enum identity checks; any unit not listed falls through to the empty string.
        if (unit == AreaUnit.ACRE)
            return String.format(Locale.getDefault(), "%1$,.3f Acre", getPlannedMissionAreaAcres());
        else if (unit == AreaUnit.DUNAM)
            return String.format(Locale.getDefault(), "%1$,.3f Dunam", MathUtils.convertAcresToDunam(getPlannedMissionAreaAcres()));
        else if (unit == AreaUnit.HECTARE)
            return String.format(Locale.getDefault(), "%1$,.3f Hectare", MathUtils.convertAcresToHectare(getPlannedMissionAreaAcres()));
        else if (unit == AreaUnit.MOU) // 1 mou is 666.67 m², 1.5 a dunam
            return String.format(Locale.getDefault(), "%1$,.3f Mou", MathUtils.convertAcresToDunam(getPlannedMissionAreaAcres()) * 1.5);
        else
            return "";
    }

    public double getTotalRouteDistance() {
        return totalRouteDistance;
    }

    public void setTotalRouteDistance(double totalRouteDistance) {
        this.totalRouteDistance = totalRouteDistance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public MyLatLng getTakeoff() {
        return takeoff;
    }

    public void setTakeoff(MyLatLng takeoff) {
        this.takeoff = takeoff;
    }

    public int getResumeNumber() {
        return resumeNumber;
    }

    public void setResumeNumber(int resumeNumber) {
        this.resumeNumber = resumeNumber;
    }

    /**
     * Appends five lines in a fixed order and returns the same builder for chaining. Example:
     * totalTime 5,400,000 ms is passed as 5400 s, and 12 taken of 30 planned prints "Photos taken:
     * 12/30".
     */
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

        return chatText;
    }
}
