package com.selrizo.transit;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.selrizo.transit.model.Bus;
import com.selrizo.transit.model.BusStates;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.server.TransitServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in transit server, as the app's start does: every request the
 * app makes reaches the server through the JVM's proxy settings. Robolectric has created
 * TransitApp, which starts its first load, before each test begins.
 */
public abstract class AppTestBase {

    protected static TransitServer server;

    protected Application app;

    @BeforeClass
    public static void startServer() {
        server = TransitServer.start();
        server.useProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpHost() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The user has let the app use the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each test has a new Application, as after a process start: WorkManager is set up anew
        // for it, as androidx.startup does on a device.
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The buses seen are kept in BusStates' static fields, which a new process starts without.
        Field buses = BusStates.class.getDeclaredField("busesById");
        buses.setAccessible(true);
        buses.set(null, new ConcurrentHashMap<String, Bus>());
        Field lastUpdated = BusStates.class.getDeclaredField("lastUpdated");
        lastUpdated.setAccessible(true);
        lastUpdated.set(null, 0L);
    }

    @After
    public void tearDownHost() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
        AppMemory.getInstance().setRoutesById(new HashMap<>());
        AppMemory.getInstance().setStopsById(new HashMap<>());
        AppMemory.getInstance().setPatternsByName(new HashMap<>());
    }

    /**
     * Runs the main looper, as Android would, until the condition holds or 30 seconds pass.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Room refuses queries on the main thread, so tests read the database from another one.
     */
    protected static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * All the text a view and its children show, a line each.
     */
    protected static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * A finger's tap on the middle of a list's row.
     */
    protected static void tap(RecyclerView list, int position) {
        // A frame passes first, so the list has laid out its latest rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForFirstLoad() throws InterruptedException {
        AppMemory memory = AppMemory.getInstance();
        waitFor("the first load", () -> memory.doRoutesExist() && memory.doStopsExist() && memory.doPatternsExist());
    }
}
