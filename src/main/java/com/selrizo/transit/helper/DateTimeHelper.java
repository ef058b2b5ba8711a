package com.selrizo.transit.helper;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {
    /**
     * 120,000 milliseconds.
     */
    public static final long TWO_MINUTES = 2 * 60 * 1000L;

    public static String getHumanReadableTime(long millis) {
        // Formats in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date resultdate = new Date(millis);
        return sdf.format(resultdate);
    }


    /**
     * Current milliseconds since the epoch time
     *
     * @return the current time in milliseconds since the epoch time
     */
    public static long utcNowInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Parses a time in the form M/d/yyyy h:mm:ss AM/PM
     *
     * @return a long representing the time converted to milliseconds since epoch-time.
     * Returns 0L if the time wasn't able to be converted
     */
    public static long btSecondStandardTimeToMillis(String time) {
        SimpleDateFormat df;
        try {
            // Locale.US keeps "AM"/"PM" parseable whatever the device language.
            df = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        } catch (IllegalArgumentException e) {
            Log.e("time", "User is using java version < jdk7, trying with different date format");
            df = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        }
        // Any parse failure, including null input, yields 0L, so 0 means "not parsed" and cannot
        // mean the epoch itself.
        try {
            Date date = df.parse(time);
            if (date != null)
                return date.getTime();
            else {
                Log.e("time", "Failed to convert time to long format");
                return 0L;
            }
        } catch (Exception e) {
            Log.e("time", "Failed to convert time to long format", e);
            return 0L;
        }

    }

    /**
     * Converts a time in the form yyyy-MM-dd'T'HH:mm:ss followed by a zone offset
     * to milliseconds since the epoch time
     *
     * @param time the time as text
     * @return the time in milliseconds since the epoch time, or 0L if it couldn't be converted
     */
    public static long btTimeToMillis(String time) {
        // The offset is part of the text, so the result does not depend on the device time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        try {
            Date date = df.parse(time);
            if (date != null) {
                return date.getTime();
            } else {
                Log.e("time", "Failed to convert time to long format");
                return 0L;
            }
        } catch (Exception e) {
            Log.e("time", "Failed to convert time to long format", e);
            return 0L;
        }

    }

    /**
     * Compares the two instants and gives the same ordering as comparing the longs directly.
     */
    private static int compareTo(long d1, long d2) {
        Calendar cd1 = Calendar.getInstance();
        cd1.setTime(new Date(d1));
        Calendar cd2 = Calendar.getInstance();
        cd2.setTime(new Date(d2));

        return cd1.compareTo(cd2);
    }

    public static boolean isAfter(long d1, long d2) {
        return compareTo(d1, d2) > 0;
    }

    public static boolean isBefore(long d1, long d2) {
        return compareTo(d1, d2) < 0;
    }

    public static boolean isEqual(long d1, long d2) {
        return compareTo(d1, d2) == 0;
    }

    /**
     * True when d1 is now or later. isExpired is its exact complement.
     */
    public static boolean isActive(long d1) {
        return compareTo(d1, utcNowInMillis()) >= 0;
    }

    public static boolean isExpired(long expiresOn) {
        return compareTo(expiresOn, utcNowInMillis()) < 0;
    }

    /**
     * With TWO_MINUTES, a value counts as older only when it lies more than 120,000 ms before now.
     * Exactly at the boundary is not older.
     */
    public static boolean isOlderThan(long value, long olderInMillis) {
        return value < (utcNowInMillis() - olderInMillis);
    }
}
