/*
 * Runnable for a background thread that keeps the map fragment's view current. It posts one full
 * update to the main thread, then loops: every 40 ms or so it refreshes the fragment's model on
 * its own thread with the current time and posts a partial update to the main thread. The loop
 * runs until terminate() clears the shared flag.
 */
package com.selrizo.transit.thread;

import android.os.Handler;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.fragment.MapViewFragment;
import com.selrizo.transit.fragment.RouteScheduleFragment;

import java.util.Date;

/**
 * Periodically refreshes the map view model and posts view updates to the UI thread.
 */
public class MapUpdateThread implements Runnable {

    private MapViewFragment mapViewFragment;
    private boolean isMapFragment;
    private RouteScheduleFragment rsFragment;
    /**
     * volatile makes a terminate() call from another thread visible to the loop, which then stops
     * before its next pass.
     */
    private volatile boolean updating = true;
    private final Handler handler;

    public MapUpdateThread(MapViewFragment mapViewFragment) {
        this.mapViewFragment = mapViewFragment;
        // Handler needs to be on UI thread
        handler = new Handler(AppSingleton.getInstance().getApplicationContext().getMainLooper());
    }

    public void terminate() {
        this.updating = false;
    }

    @Override
    public void run() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapViewFragment.update(true);
            }
        });

        while (updating) {
            try {
                // The 40 ms pause caps the loop at about 25 refreshes per second, less the time
                // each refresh takes.
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }

            long time = new Date().getTime();

            // First update model
            this.mapViewFragment.refresh(time);
            // Then cause update on UI thread
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapViewFragment.update(false);
                }
            });
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // The handler is bound to the main looper, so posted updates run on the UI thread in the
        // order they were posted.
        this.handler.post(runnable);
    }
}
