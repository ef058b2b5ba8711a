/*
 * Builds a route from a string map of web-service columns. The short name also serves as the route
 * id. When there is no pattern-name column, the long name is used instead after passing through
 * fixPatternName. Only create calls the private setters, and it writes each chosen pattern name to
 * the Android error log under the tag "route".
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class RouteDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String shortName;
    private String longName;
    private String patternName;
    private String color;
    private String textColor;

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    private void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    private void setLongName(String longName) {
        this.longName = longName;
    }

    public String getColor() {
        return color;
    }

    private void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    private void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getPatternName() {
        return patternName;
    }

    private void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    /**
     * Returns the name unchanged, except that the exact string "Carpenter Blvd" gains a trailing
     * period. name must not be null, because equals is called on it.
     */
    private static String fixPatternName(String name) {
        String result = name;

        if (name.equals("Carpenter Blvd"))
            result = "Carpenter Blvd.";
        return result;
    }

    public static RouteDto create(HashMap<String, String> map) {
        RouteDto route = new RouteDto();
        route.setLongName(map.get("RouteName"));

        String shortName = map.get("RouteShortName");
        route.setShortName(shortName);
        // Id and short name are the same string, so two routes with the same RouteShortName get
        // the same id.
        route.setId(shortName);

        String color = map.get("RouteColor");
        route.setColor(color);

        String patternName = map.get("RoutePatternName");
        // Only a missing RoutePatternName triggers the fallback; an empty string is kept. If
        // RouteName is also missing, fixPatternName receives null and throws NullPointerException.
        if (patternName == null)
            patternName = fixPatternName(route.getLongName());

        Log.e("route", "inserting: "+patternName);
        route.setPatternName(patternName);

        String textColor = map.get("RouteTextColor");
        // Both colors are stored exactly as the map gives them, with no check or default.
        route.setTextColor(textColor);

        return route;
    }

    @Override
    public String toString() {
        String representation = "Route: {" +
                "ID: " + this.id +
                ", Short Name: " + this.shortName +
                ", Long Name: " + this.longName +
                ", Pattern Name: " + this.patternName +
                ", Color: " + this.color +
                ", Text Color: " + this.textColor +
                '}';

        return representation;
    }
}
