/*
 * Computes great-circle distances between latitude and longitude pairs given in degrees, using the
 * haversine formula on a sphere with a radius of 3959 miles.
 */
package com.selrizo.transit.helper;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

class MathHelper {
    private static double RADIUS_IN_MILES = 3959;
    /**
     * 3959 × 5280 = 20,903,520 feet, so the two methods differ only in their final scale factor.
     */
    private static double RADIUS_IN_FEET = RADIUS_IN_MILES * 5280;

    /**
     * Haversine distance between two coordinates.
     *
     * @return the distance in miles
     */
    public static double haversineInMiles(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        latitude1 = Math.toRadians(latitude1);
        latitude2 = Math.toRadians(latitude2);

        double a = sin(dLatitude / 2) * sin(dLatitude / 2) +
                sin(dLongitude / 2) * sin(dLongitude / 2) * cos(latitude1) * cos(latitude2);
        // Example: two points one degree of latitude apart on the same meridian give dLatitude ≈
        // 0.017453 rad, a ≈ 7.615e-5 and c ≈ 0.017453, so the distance is about 69.1 miles.
        double c = 2 * asin(sqrt(a));
        return RADIUS_IN_MILES * c;
    }

    /**
     * Haversine distance between two coordinates, in feet.
     */
    public static double haversineInFeet(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        latitude1 = Math.toRadians(latitude1);
        latitude2 = Math.toRadians(latitude2);

        double a = sin(dLatitude / 2) * sin(dLatitude / 2)
                + sin(dLongitude / 2) * sin(dLongitude / 2) * cos(latitude1) * cos(latitude2);
        double c = 2 * asin(sqrt(a));
        return RADIUS_IN_FEET * c;
    }
}
