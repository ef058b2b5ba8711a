/*
 * Runs AlertDao's active-alert queries against an in-memory Room database. The database is built
 * fresh for each test and seeded with five alerts around NOW. Each alert's id is also its title
 * and tells where its window sits relative to NOW.
 */
package com.selrizo.transit.storage;

import androidx.room.Room;

import com.selrizo.transit.storage.database.dao.AlertDao;
import com.selrizo.transit.storage.database.entity.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * An active alert is one whose start is at or before now and whose end is at or after now.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDaoTest {

    private static final long NOW = 1_000_000L;

    private AppDatabase database;
    private AlertDao alertDao;

    @Before
    public void openDatabase() {
        // Room refuses queries on the main thread unless this is allowed, and Robolectric runs the
        // test on that thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        alertDao = database.alertDao();
        // Two alerts touch NOW exactly at one end and one spans it. The other two miss it by one
        // millisecond.
        alertDao.insert(alert("starts now", NOW, NOW + 10, 1),
                alert("ends now", NOW - 10, NOW, 2),
                alert("running", NOW - 10, NOW + 10, 3),
                alert("ended", NOW - 10, NOW - 1, 1),
                alert("not started", NOW + 1, NOW + 10, 2));
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    private static Alert alert(String id, long startOn, long endOn, int typeId) {
        Alert alert = new Alert();
        alert.setId(id);
        alert.setTitle(id);
        alert.setStartOn(startOn);
        alert.setEndOn(endOn);
        alert.setAlertTypeId(typeId);
        return alert;
    }

    private static List<String> ids(List<Alert> alerts) {
        List<String> ids = new ArrayList<>();
        for (Alert alert : alerts) {
            ids.add(alert.getId());
        }
        return ids;
    }

    @Test
    public void activeIncludesBothEndsOfTheWindow() {
        // Only the three windows that contain NOW, bounds included, count. The list must also come
        // back in insertion order.
        assertEquals(3, alertDao.selectActiveCount(NOW));
        assertEquals(List.of("starts now", "ends now", "running"), ids(alertDao.selectActive(NOW)));
    }

    @Test
    public void activeByTypeKeepsOnlyThatType() {
        // Type 1 is system, 2 is route and 3 is stop. "ended" also has type 1 but is left out as
        // inactive.
        assertEquals(List.of("starts now"), ids(alertDao.selectActiveSystemOnly(NOW)));
        assertEquals(List.of("ends now"), ids(alertDao.selectActiveRouteOnly(NOW)));
        assertEquals(List.of("running"), ids(alertDao.selectActiveStopOnly(NOW)));
    }
}
