/*
 * Holds a route's names, colours and path. Colours are kept as the raw strings set on the route
 * and converted only when a hex getter is called; toString joins the two names.
 */
package com.selrizo.transit.model;

import com.selrizo.transit.Constants;
import com.selrizo.transit.helper.ColorHelper;
import com.selrizo.transit.api.centralsystem.models.dtos.LocationDto;
import java.io.Serializable;
import java.util.List;

/**
 * A route as the screens show it. color and textColor are six hex digits without '#'.
 */
public class Route implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String shortName;
    private String longName;
    private String patternName;
    private String color;
    private String textColor;
    /**
     * Serializing a Route writes this list too, so each LocationDto in it must be serializable, or
     * writing fails with NotSerializableException.
     */
    private List<LocationDto> polyline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public List<LocationDto> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<LocationDto> polyline) {
        this.polyline = polyline;
    }

    public String getColorAsHex() {
        // Hands the raw colour and Constants.DEFAULT_ROUTE_COLOR to ColorHelper.asHex. The
        // text-colour getter below passes "#FFFFFF", white, in the same place.
        return ColorHelper.asHex(color, Constants.DEFAULT_ROUTE_COLOR);
    }

    public String getTextColorAsHex() {
        return ColorHelper.asHex(textColor, "#FFFFFF");
    }

    @Override
    public String toString() {
        // Null names print as "null": shortName "4" with no long name gives "4 - null".
        return shortName + " - " + longName;
    }
}
