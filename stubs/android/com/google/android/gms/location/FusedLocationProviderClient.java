// Stand-in for the Google Play services class
// com.google.android.gms.location.FusedLocationProviderClient, written for this project because the
// SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fused client backed by android.location.LocationManager: the GPS provider, else network, else
 * fused (the first that exists and is enabled; else the first that exists). Fixes are delivered at
 * most once per fastest interval and only after the smallest displacement, as LocationManager's
 * minTime/minDistance. Missing permission fails the returned Task instead of throwing.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS =
            {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, Registration> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Replaces any earlier registration of the same callback. A null looper means the caller's (or main). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        removeLocationUpdates(callback);
        Registration registration = new Registration(chooseProvider(), callback, new Handler(looper));
        try {
            locationManager.requestLocationUpdates(registration.provider, request.getFastestInterval(),
                    request.getSmallestDisplacement(), registration, looper);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        synchronized (registrations) {
            registrations.put(callback, registration);
        }
        // Report the provider's current state once, on the callback's looper.
        final boolean enabled = locationManager.isProviderEnabled(registration.provider);
        registration.handler.post(() -> registration.reportAvailability(enabled));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(callback);
        }
        if (registration != null) {
            registration.active = false;
            locationManager.removeUpdates(registration);
        }
        return Tasks.forResult(null);
    }

    /** The newest last-known fix of the candidate providers, or a null result when none has one. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        try {
            for (String provider : PROVIDERS) {
                if (!locationManager.getAllProviders().contains(provider)) continue;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(newest);
    }

    /** Available when any candidate provider is enabled. */
    public Task<LocationAvailability> getLocationAvailability() {
        boolean available = false;
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                available = true;
            }
        }
        return Tasks.forResult(new LocationAvailability(available));
    }

    private String chooseProvider() {
        List<String> all = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (all.contains(provider) && locationManager.isProviderEnabled(provider)) return provider;
        }
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) return provider;
        }
        return LocationManager.GPS_PROVIDER;
    }

    /** Wraps LocationManager events into LocationResult / LocationAvailability for one callback. */
    private static final class Registration implements LocationListener {
        final String provider;
        final LocationCallback callback;
        final Handler handler;
        volatile boolean active = true;

        Registration(String provider, LocationCallback callback, Handler handler) {
            this.provider = provider;
            this.callback = callback;
            this.handler = handler;
        }

        void reportAvailability(boolean available) {
            if (active) callback.onLocationAvailability(new LocationAvailability(available));
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active) callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onLocationChanged(List<Location> locations) {
            if (active && !locations.isEmpty()) callback.onLocationResult(new LocationResult(locations));
        }

        @Override
        public void onProviderEnabled(String name) {
            if (provider.equals(name)) reportAvailability(true);
        }

        @Override
        public void onProviderDisabled(String name) {
            if (provider.equals(name)) reportAvailability(false);
        }
    }
}
