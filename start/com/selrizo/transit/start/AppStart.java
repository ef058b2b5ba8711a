package com.selrizo.transit.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.storage.AppMemory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TransitServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host: the stand-in transit server
 * answers every request (through the JVM's proxy settings), Robolectric creates TransitApp from
 * the manifest, and the manifest's launcher activity is launched. The main looper runs until the
 * background loads are done; then the text on screen and the map's markers are printed and a
 * screenshot is written to target/screenshot.png. Run it with the README's start command; it is
 * not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static TransitServer server;

    @BeforeClass
    public static void startServer() {
        server = TransitServer.start();
        server.useProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a device androidx.startup's provider does this; Robolectric runs no providers.
        WorkManager.initialize(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The device's location: the town centre, as its GPS would report it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.2296);
        here.setLongitude(-80.4139);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        AppMemory memory = AppMemory.getInstance();
        GoogleMap map = null;
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            map = findMap(activity.getWindow().getDecorView());
            if (memory.doRoutesExist() && memory.doStopsExist() && map != null && hasBus(map)) {
                break;
            }
            Thread.sleep(100);
        }
        // A few more seconds for the nearest stops and the service level.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("Screen: " + activity.getTitle());
        printText(activity.getWindow().getDecorView(), "  ");
        if (map != null) {
            System.out.println("Map markers:");
            for (Marker marker : map.getMarkers()) {
                if (marker.isVisible()) {
                    System.out.println("  " + (marker.getTag() != null ? marker.getTag() : marker.getTitle()));
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                printText(dialog.getWindow().getDecorView(), "  ");
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static boolean hasBus(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() instanceof MapElement && ((MapElement) marker.getTag()).getType() == MapElementType.BUS) {
                return true;
            }
        }
        return false;
    }

    private static void printText(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * The map that the screen's MapView handed to the app.
     */
    private static GoogleMap findMap(View view) {
        if (view instanceof MapView) {
            return ((MapView) view).getMap();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GoogleMap map = findMap(group.getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }
}
