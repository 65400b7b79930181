/*
 * Holds a drone mission's settings and field polygon, saves and loads them as Gson JSON, and
 * builds a zigzag flight path across the polygon. calculateMissionPath rotates the polygon so the
 * vertex nearest the takeoff point comes first, sets a path length budget from the flight time
 * left after the transit legs, and fills pointsForMission. getMissionTimeSeconds and
 * getPlannedNumberOfImages measure pointsForMission, so they reflect only the last successful
 * calculateMissionPath. The flight-time methods need at least two vertices, and
 * calculateMissionPath needs four.
 */
package com.valratec.sky.models;

import com.valratec.sky.MyApplication;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.valratec.sky.utils.MathUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import dji.common.camera.SettingsDefinitions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class MissionPlan {

  /**
   * Square metres to acres; 10,000 m² gives about 2.47 acres.
   */
  public static final double SQUARE_METERS_TO_ACRES = 0.000247105;
  /**
   * Metres, compared with the takeoff point's distance to the nearest vertex.
   */
  private static final double MAX_DISTANCE_TO_POLYGON = 400;
  /**
   * Seconds of stop time per path point in getMissionTimeSeconds.
   */
  private static final int TIME_DELAY_AT_POINT = 1;
  @Expose
  @SerializedName("speed_kmh")
  private int speedKph;

  @Expose
  @SerializedName("height")
  private float capturingHeightMeters;

  @Expose
  @SerializedName("flight_time")
  private double flightTimeMinutes;

  @Expose
  @SerializedName("mx_radius")
  private double maxRadiusMeters;

  @Expose
  @SerializedName("plan_name")
  private String planName;

  @Expose
  @SerializedName("polygon_pnts")
  private MyPolygon polygon;

  @Expose
  @SerializedName("startPoint")
  private MyLatLng takeoffPoint;

  @Expose
  @SerializedName("shutter_speed")
  private SettingsDefinitions.ShutterSpeed shutterSpeed;

  @Expose
  @SerializedName("shooting_interval")
  private int photoShootTimeInterval;

  /**
   * Transit speed and height. adminSpeedKh times the transit legs in getNetMissionTimeMinutes, and
   * in this class only setCapturingHeightMeters changes adminHeight, never lowering it.
   */
  @Expose
  @SerializedName("admin_speed")
  private float adminSpeedKh = 15;

  @Expose
  @SerializedName("admin_height")
  private float adminHeight = 9;

  /**
   * Filled only by calculateMissionPath; getPointsForMission returns this live list.
   */
  private List<MyLatLng> pointsForMission = new ArrayList<>();

  @Expose
  @SerializedName("pattern")
  private MissionPattern pattern;

  /**
   * Defaults are 10 km/h, 20 minutes, 2 m, an interval of 2, the scouting pattern, an empty
   * polygon and a (0, 0) takeoff that MyLatLng.isValid rejects.
   */
  public MissionPlan() {
    speedKph = 10;
    flightTimeMinutes = 20;
    maxRadiusMeters = 500;
    capturingHeightMeters = 2;
    planName = "";
    polygon = new MyPolygon();
    takeoffPoint = new MyLatLng(0, 0);
    pattern = MissionPattern.SCOUTING_PATTERN;
    photoShootTimeInterval = 2;
  }

  public int getSpeedKph() {
    return speedKph;
  }

  public float getSpeedMs() {
    return (float) MathUtils.convertSpeedFromKphToMeterPerSecond(speedKph);
  }

  public float getCapturingHeightMeters() {
    return capturingHeightMeters;
  }

  public double getMissionTimeMinutes() {
    return flightTimeMinutes;
  }

  public double getMaxRadiusMeters() {
    return maxRadiusMeters;
  }

  public String getPlanName() {
    return planName;
  }

  public void setPlanName(String planName) {
    this.planName = planName;
  }

  public SettingsDefinitions.ShutterSpeed getShutterSpeed() {
    return shutterSpeed;
  }

  public int getPhotoShootTimeInterval() {
    return photoShootTimeInterval;
  }

  public float getAdminSpeedKh() {
    return adminSpeedKh;
  }

  public float getAdminHeight() {
    return adminHeight;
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

  public String toJson() {
    java.lang.reflect.Type missionPlanObject = new TypeToken<MissionPlan>() {
    }.getType();
    return new Gson().toJson(this, missionPlanObject);
  }

  public double getMissionArea() {
    return convertSquareMetersToAcres(SphericalUtil.computeArea(getPolygonGPoints()));
  }

  /**
   * Both divisions truncate: 1,000 m at 2.5 m/s is 400 s, and a 3 s interval gives 133 images; an
   * interval of 0 throws ArithmeticException.
   */
  public int getPlannedNumberOfImages() {
    //Number of images is the distance of the path over the speed which is the time of the flight and
    // then division by the shooting interval which is the rate of taking the pictures
    return (int) (SphericalUtil.computeLength(getPathGPoints()) / getSpeedMs())
        / getPhotoShootTimeInterval();
  }

  private double convertSquareMetersToAcres(double computeArea) {
    return computeArea * SQUARE_METERS_TO_ACRES;
  }

  private ArrayList<LatLng> getPolygonGPoints() {
    ArrayList<LatLng> polygonPoints = new ArrayList<>();
    for (MyLatLng point : getPolygon().getPoints()) {
      polygonPoints.add(point.getLocationGoogle());
    }
    return polygonPoints;
  }

  private ArrayList<LatLng> getPathGPoints() {
    ArrayList<LatLng> pathPoints = new ArrayList<>();
    for (MyLatLng point : pointsForMission) {
      pathPoints.add(point.getLocationGoogle());
    }
    return pathPoints;
  }

  /**
   * With getSpeedMs at 2, a 600 m path across 5 points gives 300 + 5 = 305 s.
   */
  public int getMissionTimeSeconds() {
    ArrayList<LatLng> pathPoints = getPathGPoints();
    int stopTimeForAllPoints = TIME_DELAY_AT_POINT * pathPoints.size();
    return (int) (SphericalUtil.computeLength(pathPoints) / getSpeedMs()
        + stopTimeForAllPoints);
  }

  public static MissionPlan fromJson(String jsonMission) {
    java.lang.reflect.Type missionPlanObject = new TypeToken<MissionPlan>() {
    }.getType();
    return new Gson().fromJson(jsonMission, missionPlanObject);
  }

  /**
   * Compares pattern, speed, height, flight time, interval, name, takeoff and polygon by exact
   * value; radius, shutter speed, admin values and the path are ignored. MyPolygon.equal is false
   * for empty polygons, so two default plans are unequal.
   */
  public boolean equal(MissionPlan missionPlan) {
    if (missionPlan == null) {
      return false;
    }
    if (pattern != missionPlan.pattern) {
      return false;
    }
    return speedKph == missionPlan.speedKph
        && capturingHeightMeters == missionPlan.capturingHeightMeters
        && flightTimeMinutes == missionPlan.flightTimeMinutes
        && photoShootTimeInterval == missionPlan.photoShootTimeInterval
        && planName.equals(missionPlan.planName)
        && takeoffPoint.equals(missionPlan.takeoffPoint)
        && polygon.equal(missionPlan.polygon);
  }

  public void setSpeedKph(int speedKph) {
    this.speedKph = speedKph;
  }

  public void setCapturingHeightMeters(float capturingHeightMeters) {
    this.capturingHeightMeters = capturingHeightMeters;
    // Starting from an adminHeight of 9, a height of 8 raises it to 11; a later height of 2 leaves
    // it at 11.
    this.adminHeight = Math.max(capturingHeightMeters + 3, adminHeight);
  }

  public void setTimeMin(double timeMin) {
    this.flightTimeMinutes = timeMin;
  }

  public void setShutterSpeed(SettingsDefinitions.ShutterSpeed shutterSpeed) {
    this.shutterSpeed = shutterSpeed;
  }

  public void setPhotoShootTimeInterval(int photoShootTimeInterval) {
    this.photoShootTimeInterval = photoShootTimeInterval;
  }

  /**
   * MyPolygon.setPoints keeps this list by reference, so the caller's later edits show in the
   * plan.
   */
  public void setPolygonPoints(List<MyLatLng> polygonPoints) {
    this.polygon.setPoints(polygonPoints);
  }

  public MyLatLng getTakeoffPoint() {
    return takeoffPoint;
  }

  public void setTakeoffPoint(MyLatLng takeoffPoint) {
    this.takeoffPoint = takeoffPoint;
  }

  public boolean isPlanExists() {
    File file = new File(MyApplication.getInstance().getExternalFilesDir(null)
        + "/" + getPlanName() + ".json");
    return file.exists();
  }

  /**
   * FileWriter replaces any file of the same name, which is the path isPlanExists checks. An
   * IOException is only printed, so callers cannot tell that a save failed.
   */
  public void saveToFile() {
    File file = new File(MyApplication.getInstance().getExternalFilesDir(null)
        + "/" + getPlanName() + ".json");
    Writer writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(file));

      writer.write(this.toJson());

      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  private int getFirstPointIndex(MyLatLng firstPoint) {
    int index = 0;
    while (index < pointsForMission.size()) {
      if (pointsForMission.get(index).equals(firstPoint)) {
        break;
      }
      index++;
    }
    return index;
  }

  /**
   * Returns null on success, else a translated message with pointsForMission left as it was. The
   * first four rotated vertices act as two opposite sides, 0 to 1 and 3 to 2.
   */
  public String calculateMissionPath(List<MyLatLng> propertyPolygon) {
    //First order the polygon points according to the distance from the drone location.
    //The first point in the list will be the nearest to the takeoffPoint
    List<MyLatLng> orderedPolygon = rearrangePolygonNearestPointFirst(polygon.getPoints(),
        takeoffPoint);

    //Find the largest distance between any two polygon points
    double maxDistanceBetweenPoints = maxDistanceBetweenTwoPoints(polygon.getPoints());

    //Calculate the length of flight available for the mission
    double netLengthOfFlight = getNetLengthOfFlight();
    // Checked before any path work: no length left after transit, or a takeoff more than 400 m
    // from the nearest vertex, gives takeoff_to_far.
    double distanceFromPolygon = getDistanceFromPolygon();
    //If we don't have enough time to complete the mission - return back
    if (netLengthOfFlight <= 0 || distanceFromPolygon > MAX_DISTANCE_TO_POLYGON) {
      return TranslationRepositoryKt.translate("takeoff_to_far");
    }
    //If the polygon is very big then not all the corners can be covered in the flight
    if (maxDistanceBetweenPoints > netLengthOfFlight) {
      return TranslationRepositoryKt.translate("flight_time_to_short");
    }
    List<LatLng> missionPoints = new ArrayList<>();
    // Round n rebuilds the path as n evenly spaced points from vertex 0 to vertex 1, ends
    // included, interleaved with n − 1 interior points from 3 toward 2, and ends on vertex 1. For
    // n = 3 that is 0, one third of 3 to 2, the midpoint of 0 to 1, two thirds of 3 to 2, then 1;
    // round 1 is only vertex 1. The loop stops at the first path at least netLengthOfFlight long,
    // which can overrun it, or at n = 100.
    int numberOfPoints = 0;
    //calculate the path and complete the missing points
    while (SphericalUtil.computeLength(missionPoints) < netLengthOfFlight
        && numberOfPoints < 100) {

      numberOfPoints++;
      missionPoints.clear();

      List<MyLatLng> leftPoints = getMidPoints(orderedPolygon.get(0), orderedPolygon.get(1),
          numberOfPoints - 1, true);
      List<MyLatLng> rightPoints = getMidPoints(orderedPolygon.get(3), orderedPolygon.get(2),
          numberOfPoints, false);
      for (int j = 0; j < rightPoints.size(); j++) {
        missionPoints.add(leftPoints.get(j).getLocationGoogle());
        missionPoints.add(rightPoints.get(j).getLocationGoogle());
      }
      missionPoints.add(leftPoints.get(leftPoints.size() - 1).getLocationGoogle());
    }
    //update new path
    pointsForMission.clear();
    for (LatLng point : missionPoints) {
      pointsForMission.add(new MyLatLng(point));
    }
    return null;
  }

  /**
   * Measured to a vertex, not an edge, so a takeoff beside a long side can still count as far.
   */
  private double getDistanceFromPolygon() {
    List<MyLatLng> ordered = rearrangePolygonNearestPointFirst(polygon.getPoints(), takeoffPoint);
    MyLatLng nearestPoint = ordered.get(0);
    return SphericalUtil.computeDistanceBetween(takeoffPoint.getLocationGoogle(),
        nearestPoint.getLocationGoogle());
  }

  /**
   * MathUtils converts speedKph; the product is zero or negative once transit uses up the flight
   * time.
   */
  private double getNetLengthOfFlight() {
    return MathUtils.convertSpeedFromKphToMeterPerMin(speedKph) * getNetMissionTimeMinutes();
  }

  /**
   * Transit runs at adminSpeedKh: out to the nearest vertex and back from the next one, where the
   * path ends. 20 minutes with legs of 1.5 and 2 leaves 16.5; longer legs make it negative.
   */
  public double getNetMissionTimeMinutes() {
    //First by order the polygon points
    List<MyLatLng> ordered = rearrangePolygonNearestPointFirst(polygon.getPoints(),
        takeoffPoint);
    MyLatLng nearestPoint = ordered.get(0);
    MyLatLng nextPoint = ordered.get(1);
    double mission_speed = MathUtils.convertSpeedFromKphToMeterPerMin(adminSpeedKh);
    double getToNearestPointTime = SphericalUtil
        .computeDistanceBetween(takeoffPoint.getLocationGoogle(),
            nearestPoint.getLocationGoogle()) / mission_speed;
    double backToTakeoffTime = SphericalUtil
        .computeDistanceBetween(nextPoint.getLocationGoogle(),
            takeoffPoint.getLocationGoogle()) / mission_speed;
    //Got the time specified and remove the time to get to the closest point and the time to get back to the takeoffpoint
    return flightTimeMinutes - backToTakeoffTime - getToNearestPointTime;
  }

  public int getNetMissionTimeSeconds() {
    return (int) (getNetMissionTimeMinutes() * 60);
  }

  /**
   * Linear steps of 1/numberOfMidPoints in raw degrees. With ends it returns numberOfMidPoints + 1
   * points, or start and end for 0. Without ends it returns the numberOfMidPoints − 1 interior
   * points, so 1 gives none and 0 gives the single midpoint.
   */
  private static List<MyLatLng> getMidPoints(MyLatLng start, MyLatLng end, int numberOfMidPoints,
      boolean includeStartAndEnd) {
    List<MyLatLng> result = new ArrayList<>();
    if (numberOfMidPoints == 0) {
      if (includeStartAndEnd) {
        result.add(start);
        result.add(end);
      } else {
        double midLat = start.getLatitude() + ((end.getLatitude() - start.getLatitude()) / 2);
        double midLon = start.getLongitude() + ((end.getLongitude() - start.getLongitude()) / 2);
        MyLatLng middlePoint = new MyLatLng(midLat, midLon);
        result.add(middlePoint);
      }
      return result;
    }
    int startLoc = 0;
    int endLoc = numberOfMidPoints;
    if (!includeStartAndEnd) {
      startLoc = 1;
      endLoc = numberOfMidPoints - 1;
    }
    for (int i = startLoc; i <= endLoc; i++) {
      double midLat = start.getLatitude() + ((end.getLatitude() - start.getLatitude())
          / numberOfMidPoints) * i;
      double midLon = start.getLongitude() + ((end.getLongitude() - start.getLongitude())
          / numberOfMidPoints) * i;
      MyLatLng middlePoint = new MyLatLng(midLat, midLon);
      result.add(middlePoint);
    }
    return result;
  }

  /**
   * Each pair once, in metres; 0 for fewer than two points.
   */
  private static double maxDistanceBetweenTwoPoints(List<MyLatLng> propertyPolygon) {
    double maxDist = 0;
    for (int i = 0; i < propertyPolygon.size(); i++) {
      for (int j = i + 1; j < propertyPolygon.size(); j++) {
        double dist = SphericalUtil.computeDistanceBetween(propertyPolygon
            .get(i).getLocationGoogle(), propertyPolygon.get(j).getLocationGoogle());
        if (dist > maxDist) {
          maxDist = dist;
        }
      }
    }
    return maxDist;
  }

  /**
   * Rotates without reordering: [A, B, C, D] with C nearest gives [C, D, A, B]. Ties keep the
   * lower index because the test is strict. An empty list comes back empty, so a caller's get(0)
   * throws.
   */
  private static List<MyLatLng> rearrangePolygonNearestPointFirst(List<MyLatLng> polygon,
      MyLatLng resetPoint) {
    double minDistance = Double.POSITIVE_INFINITY;
    double distanceBetweenPoints;
    int closestIndex = 0;
    for (int pntIndex = 0; pntIndex < polygon.size(); pntIndex++) {
      MyLatLng pnt = polygon.get(pntIndex);
      distanceBetweenPoints = SphericalUtil.computeDistanceBetween(
          resetPoint.getLocationGoogle(), pnt.getLocationGoogle());
      if (distanceBetweenPoints < minDistance) {
        minDistance = distanceBetweenPoints;
        closestIndex = pntIndex;
      }
    }
    List<MyLatLng> result = new ArrayList<>();
    while (result.size() < polygon.size()) {
      result.add(polygon.get(closestIndex % polygon.size()));
      closestIndex++;
    }
    return result;
  }

  public double getFlightTimeMinutes() {
    return flightTimeMinutes;
  }

  public List<MyLatLng> getPointsForMission() {
    return pointsForMission;
  }

  public enum MissionPattern {
    SCOUTING_PATTERN("SCOUTING"), AOI_PATTERN("AOI");

    private String pattern;

    MissionPattern(String pattern) {
      this.pattern = pattern;
    }
  }
}
