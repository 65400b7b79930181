package com.valratec.sky.data.model.missions;

import com.valratec.sky.models.LineSegment;
import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Squares: the field is divided into a grid of sample squares of sampleAreaInMeterSquares each; the
 * route visits a point per square and takes one photo there.
 */
public class SquaresMission extends Mission {

    /**
     * Seconds spent at each point to stop and take its photo.
     */
    private static final double TIME_DELAY_AT_POINT = 3.0;

    private double sampleAreaInMeterSquares = 1000;
    private CameraSettings cameraSettings = CameraSettings.SUNNY;
    private List<LineSegment> gridLines = new ArrayList<>();
    private List<MyLatLng> gridPoints = new ArrayList<>();

    /**
     * Defaults: 15 km/h at 5 m capture height, squares of 1000 m² (one dunam), 20 min planned flight.
     */
    public SquaresMission() {
        pattern = MissionPattern.SQUARES_PATTERN;
        speedKph = 15;
        capturingHeightMeters = 5;
        flightTimeMinutes = 20;
    }

    /**
     * Shallow copy: the grid lists are shared with the source.
     */
    public SquaresMission(SquaresMission squaresMission) {
        super(squaresMission);
        sampleAreaInMeterSquares = squaresMission.sampleAreaInMeterSquares;
        cameraSettings = squaresMission.cameraSettings;
        gridLines = squaresMission.gridLines;
        gridPoints = squaresMission.gridPoints;
    }

    public double getSampleAreaInMeterSquares() {
        return sampleAreaInMeterSquares;
    }

    public void setSampleAreaInMeterSquares(double sampleAreaInMeterSquares) {
        this.sampleAreaInMeterSquares = sampleAreaInMeterSquares;
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public void setCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    public List<LineSegment> getGridLines() {
        return gridLines;
    }

    public void setGridLines(List<LineSegment> gridLines) {
        this.gridLines = gridLines;
    }

    public List<MyLatLng> getGridPoints() {
        return gridPoints;
    }

    public void setGridPoints(List<MyLatLng> gridPoints) {
        this.gridPoints = gridPoints;
    }

    public float getSpeedMeterPerSecond() {
        return (float) MathUtils.convertSpeedFromKphToMeterPerSecond(speedKph);
    }

    @Override
    public int getMissionTimeSeconds() {
        return (int) (totalRouteDistance / getSpeedMeterPerSecond() + missionPoints.size() * TIME_DELAY_AT_POINT);
    }

    /**
     * One photo at each route point.
     */
    @Override
    public int calculatePictureToTakeCount() {
        return missionPoints.size();
    }
}
