package com.selrizo.transit.helper;

import com.google.android.gms.maps.model.LatLng;

@SuppressWarnings("unused")
public class Vector2 {
    /**
     * x holds longitude and y latitude, matching fromLatLng and toLatLng. Distances are therefore
     * in degrees, not meters.
     */
    public double x;
    public double y;

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 fromLatLng(LatLng latLng) {
        return new Vector2(latLng.longitude, latLng.latitude);
    }

    public LatLng toLatLng() {
        return new LatLng(this.y, this.x);
    }

    // Vector subtraction
    private Vector2 minus(Vector2 v) {
        return new Vector2(x - v.x, y - v.y);
    }

    // Vector addition
    private Vector2 plus(Vector2 v) {
        return new Vector2(x + v.x, y + v.y);
    }

    // Vector scalar multiplication
    private Vector2 times(double scalar) {
        return new Vector2(x * scalar, y * scalar);
    }

    private double length() {
        return Math.sqrt(x * x + y * y);
    }

    // Vector distance
    public double distanceTo(Vector2 v) {
        return minus(v).length();
    }

    // Vector dot product
    private double dot(Vector2 v) {
        return x * v.x + y * v.y;
    }

    // Calculates the angle from this vector to another vector,
    // in degrees: 0 = North, 90 = East, 180 = South, -90 = West
    public double directionTo(Vector2 v) {
        Vector2 difference = v.minus(this);
        // atan2 takes x first, so the angle is measured from north. A difference of (1, 0) gives
        // 90.
        return Math.toDegrees(Math.atan2(difference.x, difference.y));
    }

    // Linear interpolation between two vectors
    // f = 0 for a result exactly at this
    // f = 1 for a result exactly at v
    public Vector2 interp(Vector2 v, double f) {
        return new Vector2(x + (v.x - x) * f, y + (v.y - y) * f);
    }

    // Project point (p) onto segment (a, b)
    public static Vector2 project(Vector2 p, Vector2 a, Vector2 b) {
        Vector2 ap = p.minus(a);
        Vector2 ab = b.minus(a);
        double lengthSquared = ab.dot(ab);
        // A zero-length segment would divide by zero, so the start point itself is returned.
        if (lengthSquared == 0) {
            return a;
        }
        double f = ap.dot(ab) / lengthSquared;
        // Clamping keeps the result on the segment. For a=(0,0), b=(2,0), p=(3,1), f is 1.5, which
        // is clamped to 1, giving b.
        if (f <= 0.0) {
            f = 0.0;
        } else if (f >= 1.0) {
            f = 1.0;
        }
        return a.plus(ab.times(f));
    }
}
