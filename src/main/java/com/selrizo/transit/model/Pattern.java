/*
 * Holds a pattern's id, name and points. The list is stored and returned by reference, so changes
 * made through either side show in the other.
 */
package com.selrizo.transit.model;

import java.util.List;

public class Pattern {
    private String id;
    private String name;
    private List<PatternPoint> points;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PatternPoint> getPoints() {
        return points;
    }

    public void setPoints(List<PatternPoint> points) {
        this.points = points;
    }
}
