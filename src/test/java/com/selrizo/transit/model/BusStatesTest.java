/*
 * Tests how BusStates places a bus between its states, and how BusesElement shows bus markers. The
 * bus helper builds a bus on route MSL whose states step north. setStatic writes BusStates'
 * private static fields by reflection, so a test can seed the buses and the last fetch time before
 * calling update.
 */
package com.selrizo.transit.model;

import com.google.android.gms.maps.GoogleMap;
import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.map.BusesElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;

/**
 * The live buses: where their states put them, and their markers on a route-filtered map.
 */
@RunWith(RobolectricTestRunner.class)
public class BusStatesTest extends AppTestBase {

    private static Bus bus(String id, long... versions) {
        Bus bus = new Bus();
        bus.setId(id);
        bus.setRouteId("MSL");
        bus.setPatternName("Main Street Loop");
        // Each state is 0.01 degrees further north than the one before.
        for (int i = 0; i < versions.length; i++) {
            BusState state = new BusState();
            state.setVersion(versions[i]);
            state.setLatitude(37.20 + 0.01 * i);
            state.setLongitude(-80.41);
            state.setDirection(0.0);
            bus.addState(state);
        }
        return bus;
    }

    /**
     * Writes a private static field of BusStates through reflection. The null target works because
     * the field is static.
     */
    private static void setStatic(String name, Object value) throws ReflectiveOperationException {
        Field field = BusStates.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void aBusWithAFreshStateIsPlacedBetweenTheStatesAroundTheUpdateTime() throws Exception {
        long now = System.currentTimeMillis();
        long minute = Duration.ofMinutes(1).toMillis();
        // Its states began six minutes ago; the newest is a minute old.
        ConcurrentHashMap<String, Bus> buses = new ConcurrentHashMap<>();
        buses.put("6101", bus("6101", now - 6 * minute, now - minute));
        setStatic("busesById", buses);
        // No fetch is due.
        setStatic("lastUpdated", now);

        // Shown two minutes behind: four fifths of the way from the first state to the second.
        BusStates.update(now, new ArrayList<>(), 2 * minute);
        assertEquals(1, BusStates.getBusesNow().size());
        // The states sit at now−6 min (37.20) and now−1 min (37.21), 5 minutes apart. Shown at
        // now−2 min, 4 of those 5 minutes have passed, so the latitude is 37.20 + 0.8 × 0.01 =
        // 37.208.
        assertEquals(37.208, BusStates.getBusesNow().get(0).getCurrState().getLatLng().latitude, 1e-9);
    }

    @Test
    public void aFilteredBusMissingFromOneUpdateShowsAgainWhenItComesBack() throws Exception {
        waitForFirstLoad();
        GoogleMap map = new GoogleMap();
        BusesElement element = new BusesElement();
        element.setGoogleMap(map);
        // Only buses whose route id is MSL pass this filter, and both test buses do.
        MapFilter mainStreet = new MapFilter();
        mainStreet.setType(MapFilterType.ROUTE);
        mainStreet.setId("MSL");
        mainStreet.setName("MSL");
        List<MapFilter> filters = List.of(mainStreet);
        long now = System.currentTimeMillis();
        Bus first = bus("6101", now);
        // Each bus gets its single state as its current state, so it has a position to draw.
        first.setCurrState(first.getStates().get(0));
        Bus second = bus("6102", now);
        second.setCurrState(second.getStates().get(0));

        element.update(filters, List.of(first, second), false, true);
        // The second update drops 6102, so its marker goes. The third update must bring it back as
        // a second marker.
        element.update(filters, List.of(first), false, true);
        assertEquals(1, map.getMarkers().size());
        element.update(filters, List.of(first, second), false, true);
        assertEquals(2, map.getMarkers().size());
    }
}
