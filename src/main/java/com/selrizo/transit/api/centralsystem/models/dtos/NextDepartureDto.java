/*
 * Turns one departure row, given as a map of column names to strings, into a record of route,
 * pattern, stop, departure time and load that other classes can read but not change. Only create
 * calls the private setters. It parses the time through DateTimeHelper, trying a second format
 * when the first fails, and parses the load as an int.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.helper.DateTimeHelper;

import java.util.HashMap;

public class NextDepartureDto extends Dto {
    private static final long serialVersionUID = 1L;

    private String routeShortName;
    private String patternName;
    private String stopName;
    private DateTimeDto adjustedDepartureTime;
    private int calculatedLoad;

    public String getRouteShortName() {
        return routeShortName;
    }

    private void setRouteShortName(String routeShortName) {
        this.routeShortName = routeShortName;
    }

    public String getPatternName() {
        return patternName;
    }

    private void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getStopName() {
        return stopName;
    }

    private void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public DateTimeDto getAdjustedDepartureTime() {
        return adjustedDepartureTime;
    }

    private void setAdjustedDepartureTime(DateTimeDto adjustedDepartureTime) {
        this.adjustedDepartureTime = adjustedDepartureTime;
    }

    private void setCalculatedLoad(int calculatedLoad)
    {
        this.calculatedLoad = calculatedLoad;
    }

    public int getCalculatedLoad()
    {
        return this.calculatedLoad;
    }

    public static NextDepartureDto create(HashMap<String, String> map) {
        NextDepartureDto nextDeparture = new NextDepartureDto();
        nextDeparture.setRouteShortName(map.get("RouteShortName"));
        nextDeparture.setPatternName(map.get("PatternName"));
        nextDeparture.setStopName(map.get("StopName"));

        // With no AdjustedDepartureTime column, the departure time stays null.
        final String adjustedDepartureTime = map.get("AdjustedDepartureTime");
        if (adjustedDepartureTime != null) {
            Long time = DateTimeHelper.btTimeToMillis(adjustedDepartureTime);
            // A result of 0 from btTimeToMillis is treated as a failed parse, so the same string
            // is retried with btSecondStandardTimeToMillis. Any nonzero result is kept.
            if (time == 0)
                time = DateTimeHelper.btSecondStandardTimeToMillis(adjustedDepartureTime);
            // The same millis value goes into the first two DateTimeDto arguments, and the current
            // UTC time in millis, as a string, goes into the third.
            nextDeparture.setAdjustedDepartureTime(new DateTimeDto(time, time, String.valueOf(DateTimeHelper.utcNowInMillis())));
        }

        final String calculatedLoadString = map.get("CalculatedLoad");
        // A missing CalculatedLoad gives 0. "42" gives 42, and text that is not a whole number
        // makes parseInt throw NumberFormatException.
        if (calculatedLoadString != null) {
            nextDeparture.setCalculatedLoad(Integer.parseInt(calculatedLoadString));
        }
        else {
            nextDeparture.setCalculatedLoad(0);
        }
        return nextDeparture;
    }

    @Override
    public String toString() {
        String representation = "Next Departure: {" +
                "Route Short Name: " + this.routeShortName +
                ", Pattern Name: " + this.patternName +
                ", Stop Name: " + this.stopName +
                ", Calculated Departure: " + this.adjustedDepartureTime +
                "Calculated Load: " + this.calculatedLoad +
                '}';

        return representation;
    }
}
