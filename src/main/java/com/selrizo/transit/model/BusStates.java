/*
 * Keeps the app-wide set of live buses in static fields and turns it into positions for the moment
 * being drawn. Each call to update may start a background fetch. The fetch checks every returned
 * bus against known patterns and routes and merges the valid ones into busesById by id. Every
 * update call then rebuilds busesNow from busesById for updateMS minus latency, dropping stale
 * buses. Both paths copy the map under busesByIdLock, edit the copy and swap it back in. When a
 * fetch returns nothing and no buses are held, one NO_BUSES_FOUND local broadcast goes out until
 * turnOnNoBusesReturnedBroadcast resets the flag.
 */
package com.selrizo.transit.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetBusesInput;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.helper.ApiToDbMapper;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

public class BusStates {
    private static final String TAG = BusStates.class.getName();

    /**
     * Equals 300,000 ms. A fetched bus whose newest state is older than this, measured back from
     * the fetch time, is not kept.
     */
    public static final long fiveMinutes = Duration.ofMinutes(5).toMillis();
    private static final long period = Duration.ofSeconds(1).toMillis();

    /**
     * The updateMS of the last update that started a fetch. It starts at 0, so the first update
     * fetches whenever updateMS exceeds latency.
     */
    private static long lastUpdated;
    /**
     * Set once NO_BUSES_FOUND is sent so the broadcast goes out only once;
     * turnOnNoBusesReturnedBroadcast clears it.
     */
    private static boolean noBusesReturnedBroadcastSent;

    /**
     * Both writers replace this map wholesale rather than editing it in place, and readers copy it
     * under busesByIdLock.
     */
    private static ConcurrentMap<String, Bus> busesById = new ConcurrentHashMap<>();
    /**
     * Rebuilt on every update; each bus in it carries the current state computed for that update.
     */
    private static List<Bus> busesNow = new ArrayList<>();
    private static final Object busesByIdLock = new Object();

    public static final String NO_BUSES_FOUND = BusStates.class.getName() + ".NO_BUSES_FOUND";

    public static List<Bus> getBusesNow() {
        return busesNow;
    }

    /**
     * Returns null when no bus with that id is held.
     */
    public static String getPatternName(@NonNull final String busId) {
        return BusStates.busesById.containsKey(busId) ? BusStates.busesById.get(busId).getPatternName() : null;
    }

    public static void turnOnNoBusesReturnedBroadcast() {
        noBusesReturnedBroadcastSent = false;
    }

    /**
     * Example: with updateMS 10,000, lastUpdated 7,000 and latency 2,000, the gap of 3,000 exceeds
     * 2,000, so a fetch starts and lastUpdated becomes 10,000. Positions are then computed for
     * 8,000. The fetch runs in the background, so its buses appear in a later call, not this one.
     */
    public static void update(final long updateMS, List<MapFilter> mapFilters, long latency) {
        if (updateMS - lastUpdated > latency) {
            new GetBusStatesAsyncTask(mapFilters, latency).execute();
            lastUpdated = updateMS;
        }
        BusStates.busesNow = updateBusPositions(new Date(updateMS - latency));
    }

    /**
     * Works on a copy of busesById and then installs the copy, so buses removed here are gone from
     * the shared map too. Buses with an empty state list stay in the map but are left out of the
     * result. The states are treated as ordered by ascending version, with the last one as the
     * newest.
     */
    @NonNull
    private static List<Bus> updateBusPositions(@NonNull final Date updateTime) {
        final List<Bus> retList = new ArrayList<>();

        ConcurrentMap<String, Bus> busesByIdCopy;
        synchronized (busesByIdLock) {
            busesByIdCopy = new ConcurrentHashMap<>(busesById);
        }

        long ts = updateTime.getTime();
        // Removing from busesByIdCopy while iterating it does not throw, because ConcurrentHashMap
        // iterators tolerate concurrent changes.
        for (ConcurrentMap.Entry<String, Bus> entry : busesByIdCopy.entrySet()) {
            final Bus bus = entry.getValue();
            final List<BusState> states = bus.getStates();
            if (bus.getStates().size() > 0) {
                final BusState first = states.get(0);
                if (first == null) {
                    //bus has no states. Will be removed
                    busesByIdCopy.remove(bus.getId());
                    Log.d("remove", bus.getPatternName() + "removed bus because there are no states");
                } else if (states.get(states.size() - 1).getVersion() < ts - Duration.ofMinutes(3).toMillis()) {
                    //All bus states are more than 3 minutes old remove it
                    busesByIdCopy.remove(bus.getId());
                    Log.d("remove", bus.getPatternName() + "removed bus because the states are over three minutes old");

                } else {
                    // The current state is the one at updateTime: between the two states around
                    // it, or the first or last state when updateTime falls outside them.
                    bus.setCurrState(first);
                    // Example with versions 1,000, 2,000 and 4,000 and ts 3,000: the current state
                    // starts at 1,000 and takes 2,000 because 2,000 <= 3,000. It then interpolates
                    // toward 4,000, which sets its version to 3,000 and ends the loop.
                    for (int i = 1; i < states.size() && bus.getCurrState().getVersion() < ts; i++) {
                        if (states.get(i).getVersion() <= ts) {
                            bus.setCurrState(states.get(i));
                        } else {
                            bus.calcCurrState(bus.getCurrState(), states.get(i), updateTime);
                        }
                    }
                    retList.add(bus);
                }
            }
        }

        synchronized (busesByIdLock) {
            busesById = busesByIdCopy;
        }

        return retList;
    }

    /**
     * Sends an Intent with action NO_BUSES_FOUND through LocalBroadcastManager, using the
     * application context.
     */
    private static void broadcastNoBusesReturned() {
        Log.d("spinner", "no buses returned broadcast");
        final Intent intent = new Intent(BusStates.NO_BUSES_FOUND);
        LocalBroadcastManager.getInstance(AppSingleton.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Fetches buses off the main thread on a single-thread executor, then hands the outcome to
     * onPostExecute on the main looper through a Handler.
     */
    private static class GetBusStatesAsyncTask {
        private List<MapFilter> mMapFilters;
        private long latency;

        GetBusStatesAsyncTask(final List<MapFilter> mapFilters, long latency) {
            mMapFilters = mapFilters;
            this.latency = latency;
        }

        protected void execute() {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                final Boolean result = doInBackground();

                handler.post(() -> onPostExecute(result));
            });
            // shutdown lets the already submitted job run to completion and then frees the thread;
            // no further jobs are accepted.
            executor.shutdown();
        }

        protected Boolean doInBackground(final Void... params) {
            // Buses are judged against now minus latency, the same lag that update applies.
            final long time = new Date().getTime() - latency;
            ConcurrentMap<String, Bus> busesByIdCopy;
            synchronized (busesByIdLock) {
                busesByIdCopy = new ConcurrentHashMap<>(busesById);
            }
            final BTApiFactory apiHelper = new BTApiFactory(AppSingleton.getInstance().getApplicationContext());
            final AppDatabase db = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
            final GetBusesInput input = new GetBusesInput();

            // Filters of DEFAULT type match no case and add nothing.
            if (CollectionUtils.isNotEmpty(mMapFilters)) {
                for (MapFilter filter : mMapFilters) {
                    switch (filter.getType()) {
                        case ROUTE:
                            input.addRouteId(filter.getId());
                            break;
                        case STOP:
                            input.addStopId(filter.getId());
                            break;
                        case BUS:
                            input.addBusId(filter.getId());
                            break;
                    }
                }
            }

            final List<BusDto> dtos = apiHelper.getBuses();
            // A null or empty response leaves busesById as it was and reports false.
            if (CollectionUtils.isEmpty(dtos)) {
                return false;
            }

            for (BusDto dto : dtos) {
                // A bus is kept only when both its pattern and its route resolve, from memory or
                // from the database.
                if (NullHelper.isEmpty(getPattern(db, dto.getPatternName()))) {
                    Log.e("remove", "bus not added because pattern is invalid " + dto.getPatternName());
                    continue;
                } else if (NullHelper.isEmpty(getRoute(db, dto.getRouteId()))) {
                    Log.e("remove", "bus not added because route is invalid " + dto.getRouteId());
                    continue;
                }

                final Bus bus = ApiToDbMapper.mapIt(dto);
                int size = bus.getStates().size();
                // Expects the mapped bus to have at least one state, and takes the last one as the
                // newest.
                final BusState lastState = bus.getStates().get(size - 1);
                // A stale bus also evicts any earlier entry with the same id.
                if (lastState.getVersion() < time - fiveMinutes) {
                    if (busesByIdCopy.containsKey(bus.getId())) {
                        busesByIdCopy.remove(bus.getId());
                        Log.d("addBus", "Bus not added because, " + bus.getPatternName() + ", has old states " + DateTimeHelper.getHumanReadableTime(lastState.getVersion()));
                    } else {
                        Log.d("remove", "bus not added because last state is before updateTime " + DateTimeHelper.getHumanReadableTime(lastState.getVersion()));
                    }
                    continue;
                }
                // Replaces any earlier entry with the same id, so its old states are dropped
                // rather than merged. Buses missing from this response stay until
                // updateBusPositions ages them out after three minutes.
                busesByIdCopy.put(bus.getId(), bus);
            }
            synchronized (busesByIdLock) {
                busesById = busesByIdCopy;
            }
            return true;
        }

        protected void onPostExecute(final Boolean result) {
            // Broadcasts only when all three hold: the fetch returned nothing, no buses are held,
            // and no broadcast has gone out since the last reset.
            if (!result && !BusStates.noBusesReturnedBroadcastSent && BusStates.busesById.isEmpty()) {
                broadcastNoBusesReturned();
                BusStates.noBusesReturnedBroadcastSent = true;
            }
        }
    }

    /**
     * Looks in AppMemory first, then in the database. Returns null when the pattern is unknown or
     * has no pattern points. A result read from the database is not stored in AppMemory here.
     */
    private static com.selrizo.transit.model.Pattern getPattern(final AppDatabase db, @NonNull final String patId) {
        com.selrizo.transit.model.Pattern retPattern = null;
        if (AppMemory.getInstance().doesPatternExist(patId)) {
            retPattern = AppMemory.getInstance().getPatternsByName().get(patId);
        } else {
            final com.selrizo.transit.storage.database.entity.Pattern pattern = db.patternDao().selectByName(patId);
            if (pattern != null) {
                final List<com.selrizo.transit.storage.database.entity.PatternPoint> patternPoints = db.patternPointDao().selectByPatternId(pattern.getId());

                if (CollectionUtils.isNotEmpty(patternPoints)) {
                    retPattern = DbToModelMapper.mapIt(pattern, patternPoints);
                }
            }
        }

        return retPattern;
    }

    /**
     * Uses the same lookup order as getPattern: AppMemory first, then the database by id. Returns
     * null when neither has the route.
     */
    private static com.selrizo.transit.model.Route getRoute(final AppDatabase db, @NonNull final String routeId) {
        com.selrizo.transit.model.Route retRoute = null;
        if (AppMemory.getInstance().doesRouteExist(routeId)) {
            retRoute = AppMemory.getInstance().getRoutesById().get(routeId);
        } else {
            final com.selrizo.transit.storage.database.entity.Route route = db.routeDao().selectById(routeId);
            if (route != null) {
                retRoute = DbToModelMapper.mapIt(route);
            }
        }

        return retRoute;
    }
}
