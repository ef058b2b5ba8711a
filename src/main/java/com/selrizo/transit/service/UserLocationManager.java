/*
 * Wraps the fused location provider. The constructor builds a high-accuracy request and starts
 * updates at once. Every fix from the callback or from useLocation passes the isBetterLocation
 * filter, and a winning fix replaces lastLocation, is saved to AppSharedPreferences and is sent as
 * a local broadcast. Availability is reported too: a one-shot check at construction can broadcast
 * the disabled action, and the callback broadcasts the enabled action whenever location becomes
 * available. removeLocationUpdates and restartLocationUpdates stop and resume the same request,
 * while static helpers show a settings prompt, fetch the last known location and check
 * permissions.
 */
package com.selrizo.transit.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.UseLocation;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location manager
 */
public class UserLocationManager implements UseLocation {

    private final static String TAG = UserLocationManager.class.getCanonicalName();
    /**
     * The location extra holds the Location itself. The two provider extras hold a provider name,
     * and this class always passes LocationManager.GPS_PROVIDER.
     */
    public final static String ACTION_LOCATION_UPDATED = UserLocationManager.class.getCanonicalName() + ".ACTION_LOCATION_UPDATED";
    public final static String EXTRA_LOCATION_UPDATED = UserLocationManager.class.getCanonicalName() + ".EXTRA_LOCATION_UPDATED";
    public final static String ACTION_LOCATION_PROVIDER_DISABLED = UserLocationManager.class.getCanonicalName() + ".ACTION_LOCATION_PROVIDER_DISABLED";
    public final static String EXTRA_LOCATION_PROVIDER_DISABLED = UserLocationManager.class.getCanonicalName() + ".EXTRA_LOCATION_PROVIDER_DISABLED";
    public final static String ACTION_LOCATION_PROVIDER_ENABLED = UserLocationManager.class.getCanonicalName() + ".ACTION_LOCATION_PROVIDER_ENABLED";
    public final static String EXTRA_LOCATION_PROVIDER_ENABLED = UserLocationManager.class.getCanonicalName() + ".EXTRA_LOCATION_PROVIDER_ENABLED";

    private final static int LOCATION_INTERVAL = 1000;
    private final static float LOCATION_DISTANCE = 10;
    /**
     * 120,000 ms. A fix more than this much newer or older than the last one is judged by time
     * alone in isBetterLocation.
     */
    private final static int TWO_MINUTES = 1000 * 60 * 2;

    private final Context mContext;
    private final LocationCallback mLocationCallback;
    private String bestProvider;
    boolean permissionRejected = false;
    /**
     * Last accepted fix. It is null until the first one arrives, which is therefore always
     * accepted.
     */
    private Location lastLocation = null;
    private FusedLocationProviderClient locationProviderClient;
    private final LocationRequest gpsLocationRequest;

    public UserLocationManager(Context context) {
        mContext = context;

        // The interval is 1000 × 300 = 300,000 ms, or five minutes. Fixes can still arrive as
        // often as every 1,000 ms, and updates wait until the device moves 10 × 2 = 20 m.
        gpsLocationRequest = LocationRequest.create()
                .setInterval(LOCATION_INTERVAL * 300)
                .setFastestInterval(LOCATION_INTERVAL)
                .setSmallestDisplacement(LOCATION_DISTANCE * 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // A batch may hold several fixes. They are filtered in order, so a later fix is
                // compared against an earlier one from the same batch that was just accepted.
                for (Location location : locationResult.getLocations()) {
                    onLocationChanged(location);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                // Availability coming back re-arms the prompt shown when location is off.
                if (locationAvailability.isLocationAvailable()) {
                    broadcastEnabledProvider(LocationManager.GPS_PROVIDER);
                }
            }
        };

        // Updates start as soon as the object is built and stay active until removeLocationUpdates
        // is called.
        locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // A null Looper delivers callbacks on the calling thread's Looper, so the object must be
        // built on a thread that has one, such as the main thread. The fused client also needs
        // location permission granted beforehand; checkBothPermissions can confirm it.
        locationProviderClient.requestLocationUpdates(gpsLocationRequest, mLocationCallback, null);
        // A one-shot check. Location that is unavailable at start yields the disabled broadcast;
        // the callback above never sends that action, so a later loss is not broadcast.
        LocationServices.getFusedLocationProviderClient(context).getLocationAvailability()
                .addOnSuccessListener(new OnSuccessListener<LocationAvailability>() {
                    @Override
                    public void onSuccess(LocationAvailability locationAvailability) {
                        if (!locationAvailability.isLocationAvailable()) {
                            broadcastDisabledProvider(LocationManager.GPS_PROVIDER);
                        }
                    }
                });

    }

    /**
     * Removes the same callback object that was registered, so restartLocationUpdates can
     * re-register it afterwards.
     */
    public void removeLocationUpdates() {
        locationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Re-registers the same request and callback after removeLocationUpdates.
     */
    public void restartLocationUpdates() {
        locationProviderClient.requestLocationUpdates(gpsLocationRequest, mLocationCallback, null);
    }

    @Override
    public void useLocation(Location location) {
        // Fixes handed in from outside, such as from updateLastKnownLocation, get the same filter,
        // save and broadcast as live fixes.
        onLocationChanged(location);
    }

    private void onLocationChanged(Location location) {
        Log.i(TAG, "Location changed: " + location.toString());
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            // Persisted on every accepted fix, through a fresh AppSharedPreferences each time.
            new AppSharedPreferences(mContext).setLastLocation(lastLocation);
            broadcastLocation(lastLocation);
        }
    }

    /**
     * Compares time first, then accuracy (a radius, where smaller is better), then provider.
     * Example: with 10.0 m old, 10.7 m new and the new fix 30 s later, the int cast turns 0.7 into
     * a delta of 0, and the newer fix wins on the second branch. With 10 m old and 250 m new, the
     * delta of 240 exceeds 200, so a fix less than two minutes newer is rejected.
     */
    private boolean isBetterLocation(Location currentLocation, Location previousLocation) {
        if (previousLocation == null) {
            return true;
        }

        // Positive when the new fix is later. Either bound of ±TWO_MINUTES settles the result
        // immediately.
        long deltaTime = currentLocation.getTime() - previousLocation.getTime();
        boolean isSignificantlyNewer = deltaTime > TWO_MINUTES;
        boolean isSignificantlyOlder = deltaTime < -TWO_MINUTES;
        boolean isNewer = deltaTime > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        int accuracyDelta = (int) (currentLocation.getAccuracy() - previousLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(currentLocation.getProvider(), previousLocation.getProvider());

        // A fix with an equal timestamp and equal accuracy falls through all three branches to
        // false, so a repeated fix is not saved or broadcast again.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Null-safe equality: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void broadcastLocation(Location location) {
        Intent intent = new Intent(ACTION_LOCATION_UPDATED);
        intent.putExtra(EXTRA_LOCATION_UPDATED, location);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Static form of broadcastLocation that sends through the given Context instead of mContext.
     */
    private static void broadcastLocation(Location location, Context contextBroadcast) {
        Intent intent = new Intent(ACTION_LOCATION_UPDATED);
        intent.putExtra(EXTRA_LOCATION_UPDATED, location);
        LocalBroadcastManager.getInstance(contextBroadcast).sendBroadcast(intent);
    }

    /**
     * Sent only by the availability check made at construction.
     */
    private void broadcastDisabledProvider(String provider) {
        Intent intent = new Intent(ACTION_LOCATION_PROVIDER_DISABLED);
        intent.putExtra(EXTRA_LOCATION_PROVIDER_DISABLED, provider);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void broadcastEnabledProvider(String provider) {
        Intent intent = new Intent(ACTION_LOCATION_PROVIDER_ENABLED);
        intent.putExtra(EXTRA_LOCATION_PROVIDER_ENABLED, provider);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * AlertDialog.Builder needs a context that can show a window, such as an Activity. Cancel only
     * dismisses, Never stores false for the location-services popup preference, and the positive
     * button opens the system location settings.
     */
    public static void enableLocation(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.gps_network_not_enabled)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setNeutralButton(R.string.Never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AppSharedPreferences(context).setShowLocationServicesPopup(false);
                    }
                })
                .setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * Asynchronous: the result arrives later through the Task listeners. Only a non-null location
     * is passed to useLocationClass; a null result or a failure is only logged.
     */
    public static void updateLastKnownLocation(final Context contextWithLocationDisabled, final UseLocation useLocationClass) {
        LocationServices.getFusedLocationProviderClient(contextWithLocationDisabled)
                .getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            useLocationClass.useLocation(location);
                        } else {
                            Log.d("locationBugs", "Location returned by the provider was null");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Error trying to get last GPS location", e);
            }
        });
    }

    private static boolean checkCoarsePermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkFinePermission(final Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both coarse and fine location are granted; either one alone returns false.
     */
    public static boolean checkBothPermissions(final Context context) {
        return checkCoarsePermission(context) && checkFinePermission(context);
    }

}
