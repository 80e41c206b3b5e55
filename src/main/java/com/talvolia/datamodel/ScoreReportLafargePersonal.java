/*
 * Copy of one weekly score row for the driver. The constructor copies every value from the SDK
 * object into final fields, and nothing changes afterward. The week and the trip category id stay
 * as the SDK's strings.
 */
package com.talvolia.datamodel;

import com.mivaren.context.IvmsScorePersonal;

/**
 * One week of a driver's LAFARGE (IVMS) scores, on the 0–9 scale.
 */
public class ScoreReportLafargePersonal {

    private final String week;
    private final String tripCategoryId;
    /**
     * Meters as an unrounded double. Divide by 1000 for kilometers; for example 12500.0 is 12.5
     * km.
     */
    private final double totalDistanceMeters;
    private final double total;
    private final double braking;
    private final double acceleration;
    /**
     * Time-of-speed and fatigue are copied as the SDK gives them, next to braking and
     * acceleration, with no scaling here.
     */
    private final double timeOfSpeed;
    private final double fatigue;

    public ScoreReportLafargePersonal(IvmsScorePersonal score) {
        week = score.Week();
        tripCategoryId = score.TripCategoryId();
        totalDistanceMeters = score.TotalDistanceMeters();
        total = score.Total();
        braking = score.Braking();
        acceleration = score.Acceleration();
        timeOfSpeed = score.TimeOfSpeed();
        fatigue = score.Fatigue();
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getBraking() {
        return braking;
    }

    public double getFatigue() {
        return fatigue;
    }

    public double getTimeOfSpeed() {
        return timeOfSpeed;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalDistanceMeters() {
        return totalDistanceMeters;
    }

    public String getTripCategoryId() {
        return tripCategoryId;
    }

    public String getWeek() {
        return week;
    }
}
