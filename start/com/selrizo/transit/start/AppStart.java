package com.selrizo.transit.start;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;
import com.selrizo.transit.storage.database.entity.Route;
import com.selrizo.transit.storage.database.entity.Stop;

import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TransitServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host: the stand-in transit server
 * answers every request (through the JVM's proxy settings), Robolectric creates TransitApp from
 * the manifest, and the main looper runs until the background load is done. Then it prints what
 * the app loaded. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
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

        AppMemory memory = AppMemory.getInstance();
        long deadline = System.currentTimeMillis() + 60_000;
        while (!(memory.doRoutesExist() && memory.doStopsExist() && memory.doPatternsExist())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // Room refuses the main thread, so the database is read from another one.
        AppDatabase db = AppDatabase.getInstance(app);
        Executors.newSingleThreadExecutor().submit(() -> {
            System.out.println("Routes:");
            for (Route route : db.routeDao().selectAll()) {
                System.out.println("  " + route.getShortName() + " - " + route.getLongName() + " (#" + route.getColor() + ")");
            }
            System.out.println("Stops:");
            for (Stop stop : db.stopDao().selectAll()) {
                System.out.println("  " + stop.getName() + " (#" + stop.getId() + ")");
            }
            System.out.println("Patterns in memory: " + memory.getPatternsByName().keySet());
            System.out.println("Places: " + db.placeDao().selectAllParents().size());
        }).get();
    }
}
