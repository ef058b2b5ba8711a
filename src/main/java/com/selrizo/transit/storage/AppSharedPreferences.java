/*
 * Reads and writes the app's persisted settings and small state values in one private
 * SharedPreferences file: startup flags, a bus update frequency, trip and map options, a generated
 * device id and the last location. Public getters and setters tie each setting to a fixed key and
 * go through typed private helpers, which choose the default returned for an absent key. Every
 * write commits at once through a single editor created in the constructor. Doubles are kept as
 * their raw 64-bit pattern in a long slot, because SharedPreferences has no double type.
 */
package com.selrizo.transit.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.helper.StringHelper;

public class AppSharedPreferences {
    /**
     * Default coordinates offered to callers. Nothing in this class applies them, so a missing
     * stored location still reads back as 0.0, 0.0.
     */
    public static final Double DEFAULT_LATITUDE = 37.229763;
    public static final Double DEFAULT_LONGITUDE = -80.415036;

    private static final String TAG = "com.selrizo.transit.storage.AppSharedPreferences";
    private static final String FILE_NAME = "SETTINGS";
    private static final String APP_STARTUP = "APP_STARTUP";
    private static final String BUS_UPDATE_FREQUENCY = "BUS_UPDATE_FREQUENCY";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String FIRST_TIME_APP_OPENED = "FIRST_TIME_APP_OPENED";
    private static final String LAST_LOCATION_LATITUDE = "LAST_LOCATION_LATITUDE";
    private static final String LAST_LOCATION_LONGITUDE = "LAST_LOCATION_LONGITUDE";
    private static final String LAST_LOCATION_TIMESTAMP = "LAST_LOCATION_TIMESTAMP";
    private static final String SHOW_LOCATION_SERVICES_POPUP = "SHOW_LOCATION_SERVICES_POPUP";
    private static final String VERSION_CODE = "VERSION_CODE";

    private static final String SETTING_TRIP_USE_QUICKEST_ROUTE = "SETTING_TRIP_USE_QUICKEST_ROUTE";
    private static final String SETTING_TRIP_USE_FEWER_TRANSFERS = "SETTING_TRIP_USE_FEWER_TRANSFERS";
    private static final String SETTING_TRIP_USE_LESS_WALKING = "SETTING_TRIP_USE_LESS_WALKING";

    private static final String SETTING_MAP_SHOW_BUSES = "SETTING_MAP_SHOW_BUSES";
    private static final String SETTING_MAP_SHOW_STOPS = "SETTING_MAP_SHOW_STOPS";
    private static final String SETTING_MAP_SHOW_FAVORITES = "SETTING_MAP_SHOW_FAVORITES";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private Context context;

    /**
     * One editor is reused for every put, and each helper commits right after its put, so no
     * change is left pending in the editor.
     */
    public AppSharedPreferences(Context context) {
        this.context = context;

        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public boolean getAppStartup() {
        // Reads true until setAppStartup(false) has been stored; the other first-time flags below
        // use the same true default.
        return sharedPreferences.getBoolean(APP_STARTUP, true);
    }

    public void setAppStartup(boolean value) {
        putBoolean(APP_STARTUP, value);
    }

    public int getBusUpdateFrequency() {
        // Returns 20 until a value has been stored.
        return sharedPreferences.getInt(BUS_UPDATE_FREQUENCY, 20);
    }

    public void setBusUpdateFrequency(int value) {
        putInteger(BUS_UPDATE_FREQUENCY, value);
    }

    public boolean getFirstTimeAppOpened() {
        return sharedPreferences.getBoolean(FIRST_TIME_APP_OPENED, true);
    }

    public void setFirstTimeAppOpened(boolean value) {
        putBoolean(FIRST_TIME_APP_OPENED, value);
    }

    public boolean getShowLocationServicesPopup() {
        return sharedPreferences.getBoolean(SHOW_LOCATION_SERVICES_POPUP, true);
    }

    public void setShowLocationServicesPopup(boolean value) {
        putBoolean(SHOW_LOCATION_SERVICES_POPUP, value);
    }

    public int getVersionCode() {
        // Returns 0 when no version code has been stored.
        return getInteger(VERSION_CODE);
    }

    public void setVersionCode(int value) {
        putInteger(VERSION_CODE, value);
    }

    /**
     * The id is generated once and stored, so later calls return the same value. If the stored
     * value is missing or empty, a new one replaces it.
     */
    public String getDeviceId() {
        String deviceId = getString(DEVICE_ID);

        if (NullHelper.isEmpty(deviceId)) {
            deviceId = "A-" + StringHelper.createUniqueId();
            putString(DEVICE_ID, deviceId);
        }

        return deviceId;
    }

    /**
     * Never returns null. With nothing stored, the unset keys give latitude 0.0, longitude 0.0 and
     * time 0.
     */
    public Location getLastLocation() {
        double latitude = getDouble(LAST_LOCATION_LATITUDE);
        double longitude = getDouble(LAST_LOCATION_LONGITUDE);
        Long timestamp = getLong(LAST_LOCATION_TIMESTAMP);

        Location lastLocation = new Location("");
        lastLocation.setLatitude(latitude);
        lastLocation.setLongitude(longitude);
        lastLocation.setTime(timestamp);

        return lastLocation;
    }

    /**
     * Latitude, longitude and timestamp are each committed separately, in that order.
     */
    public void setLastLocation(Location value) {
        putDouble(LAST_LOCATION_LATITUDE, value.getLatitude());
        putDouble(LAST_LOCATION_LONGITUDE, value.getLongitude());
        putLong(LAST_LOCATION_TIMESTAMP, value.getTime());
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for the helper, after any
     * earlier values have already been committed. For example, with a null longitude the latitude
     * is saved and then the call throws.
     */
    public void setLastLocation(Double latitude, Double longitude, Long timestamp) {
        putDouble(LAST_LOCATION_LATITUDE, latitude);
        putDouble(LAST_LOCATION_LONGITUDE, longitude);
        putLong(LAST_LOCATION_TIMESTAMP, timestamp);
    }

    public boolean getUseQuickestRoute() {
        // Trip and map options read as false through getBoolean until they are set.
        return getBoolean(SETTING_TRIP_USE_QUICKEST_ROUTE);
    }

    public void setUseQuickestRoute(boolean value) {
        putBoolean(SETTING_TRIP_USE_QUICKEST_ROUTE, value);
    }

    public boolean getUseFewerTransfers() {
        return getBoolean(SETTING_TRIP_USE_FEWER_TRANSFERS);
    }

    public void setUseFewerTransfers(boolean value) {
        putBoolean(SETTING_TRIP_USE_FEWER_TRANSFERS, value);
    }

    public boolean getUseLessWalking() {
        return getBoolean(SETTING_TRIP_USE_LESS_WALKING);
    }

    public void setUseLessWalking(boolean value) {
        putBoolean(SETTING_TRIP_USE_LESS_WALKING, value);
    }

    public boolean getShowBusesOnMap() {
        return getBoolean(SETTING_MAP_SHOW_BUSES);
    }

    public void setShowBusesOnMap(boolean value) {
        putBoolean(SETTING_MAP_SHOW_BUSES, value);
    }

    public boolean getShowStopsOnMap() {
        return getBoolean(SETTING_MAP_SHOW_STOPS);
    }

    public void setShowStopsOnMap(boolean value) {
        putBoolean(SETTING_MAP_SHOW_STOPS, value);
    }

    public boolean getShowFavoritesOnMap() {
        return getBoolean(SETTING_MAP_SHOW_FAVORITES);
    }

    public void setShowFavoritesOnMap(boolean value) {
        putBoolean(SETTING_MAP_SHOW_FAVORITES, value);
    }

    /**
     * Removes every key in the file, including the device id, and commits.
     */
    private void clear() {
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.commit();
    }

    private void remove(String key) {
        sharedPreferencesEditor.remove(key);
        sharedPreferencesEditor.commit();
    }

    /*
    * Boolean
    * */
    private boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        sharedPreferencesEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, unlike apply.
        sharedPreferencesEditor.commit();
    }

    /*
    * Double
    * */
    private double getDouble(String key) {
        // Reads the long and reinterprets its bits as a double. The default is the bit pattern of
        // 0.0, which is 0L, so an unset key yields exactly 0.0.
        return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(0.0)));
    }

    private void putDouble(String key, double value) {
        // Raw bits keep full double precision, which putFloat would lose. For example, 1.5 stored
        // here comes back from getDouble as exactly 1.5.
        sharedPreferencesEditor.putLong(key, Double.doubleToRawLongBits(value));
        sharedPreferencesEditor.commit();
    }

    /*
    * Integer
    * */
    private Integer getInteger(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    private void putInteger(String key, Integer value) {
        // Unboxing a null Integer here throws before anything is written; putLong behaves the same
        // for a null Long.
        sharedPreferencesEditor.putInt(key, value);
        sharedPreferencesEditor.commit();
    }

    /*
    * Long
    * */
    private Long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    private void putLong(String key, Long value) {
        sharedPreferencesEditor.putLong(key, value);
        sharedPreferencesEditor.commit();
    }

    /*
    * String
    * */
    private String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    private void putString(String key, String value) {
        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.commit();
    }
}
