/*
 * Holds app-wide constants: limits on how many stop times to show, two unique monitor codes, the
 * stop-time display format, a fallback route color, and string keys for the map element and
 * extras.
 */
package com.selrizo.transit;

import java.text.SimpleDateFormat;

public class Constants {

    public static final Integer MAX_STOP_TIMES_FOR_NEAREST_STOP = 3;
    /**
     * Defined from the nearest-stop limit, so changing that value changes both limits (3 as
     * written).
     */
    public static final Integer MAX_STOP_TIMES_FOR_STOP = MAX_STOP_TIMES_FOR_NEAREST_STOP;

    public static final Integer BUS_MONITOR_UNIQUE_CODE = 1001;
    public static final Integer CACHE_MONITOR_UNIQUE_CODE = 1002;

    /**
     * The pattern h:mm a gives 12-hour time with an AM/PM marker and no leading zero on the hour,
     * for example 3:05 PM.
     */
    public static SimpleDateFormat STOP_TIME_FORMAT = new SimpleDateFormat("h:mm a");

    public static final String DEFAULT_ROUTE_COLOR = "#D3D3D3"; // light-gray

    public static final String USER_MAP_ELEMENT_ID = "USER_LOCATION";

    public static final String EXTRA_STOP_ID = "EXTRA_STOP_ID";
    public static final String EXTRA_ROUTE_ID = "EXTRA_ROUTE_ID";
    public static final String EXTRA_TRIP_SOLUTION = "TRIP_SOLUTION";

}
