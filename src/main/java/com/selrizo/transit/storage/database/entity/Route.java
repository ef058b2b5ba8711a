/*
 * Room entity for a route: a string id as primary key, short and long names, a pattern name and
 * display colors.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Route {
    @PrimaryKey
    @NonNull
    private String id;
    /**
     * RouteDao.selectByShortName looks routes up by this column, so its values are what that query
     * matches.
     */
    private String shortName;
    private String longName;
    /**
     * Holds a name, not an id. PatternDao.selectByName is the query that finds patterns by name.
     */
    private String patternName;
    /**
     * Both colors are kept as the stored strings; nothing here converts them.
     */
    private String color;
    private String textColor;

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

}
