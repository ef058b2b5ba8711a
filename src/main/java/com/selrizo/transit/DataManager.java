/*
 * Fetches places, routes, patterns, stops and alerts from the transit APIs, writes each kind to
 * the local database by wiping and refilling its table, and rebuilds the in-memory route, stop and
 * pattern maps in the AppMemory singleton from the stored rows. populate runs a full load and
 * refresh refetches only routes and patterns. In both, memory is rebuilt only after the database
 * step reports success, so the maps mirror the database rather than the raw API responses. Each
 * step catches its own exceptions, logs them and returns false instead of throwing, and the alert
 * counts fall back to 0.
 */
package com.selrizo.transit;

import android.util.Log;

import com.selrizo.transit.api.RideBTWebsiteParser;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternPointDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.helper.ApiToDbMapper;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.ServiceLevel;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;
import com.selrizo.transit.storage.database.entity.Alert;
import com.selrizo.transit.storage.database.entity.Pattern;
import com.selrizo.transit.storage.database.entity.PatternPoint;
import com.selrizo.transit.storage.database.entity.Place;
import com.selrizo.transit.storage.database.entity.Route;
import com.selrizo.transit.storage.database.entity.Stop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class DataManager {

    private static final String TAG = DataManager.class.getName();

    /**
     * Loads everything into the database first and rebuilds the in-memory maps only when every
     * database step succeeded; if any step fails, memory keeps what it held before and false is
     * returned.
     */
    public static boolean populate(BTApiFactory BTapiFactory, ApiFactory apiFactory, AppDatabase database) {
        if (populateDatabase(BTapiFactory, apiFactory, database)) {
            return populateMemory(database);
        }
        return false;
    }

    /**
     * A lighter update than populate: only routes and patterns are fetched again while places and
     * stops stay as stored, yet memory is rebuilt for patterns, routes and stops alike.
     */
    public static boolean refresh(BTApiFactory BTapiFactory, ApiFactory apiFactory, AppDatabase database) {
        if (refreshDatabase(BTapiFactory, database)) {
            return populateMemory(database);
        }
        return false;
    }

    // every step runs, even after an earlier one failed
    private static boolean populateDatabase(BTApiFactory BTapiFactory, ApiFactory apiFactory, AppDatabase database) {
        boolean success = BTrefreshPlacesInDatabase(BTapiFactory, database);
        // The call sits left of the && so it is evaluated before the running flag; writing success
        // && call would skip every later step once one had failed.
        success = BTrefreshRoutesInDatabase(BTapiFactory, database) && success;
        success = refreshPatternsInDatabase(BTapiFactory, database) && success;
        success = refreshStopsInDatabase(BTapiFactory, database) && success;
        return success;
    }

    /**
     * Routes are fetched before patterns, and both must succeed for refresh to rebuild memory.
     */
    private static boolean refreshDatabase(BTApiFactory BTapiFactory, AppDatabase database) {
        boolean success = BTrefreshRoutesInDatabase(BTapiFactory, database);
        success = refreshPatternsInDatabase(BTapiFactory, database) && success;
        return success;
    }

    private static boolean populateMemory(AppDatabase database) {
        // Uses the same call-first ordering as the database steps, so a failed pattern load still
        // lets routes and stops load into memory.
        boolean success = refreshPatternsInMemory(database);
        success = refreshRoutesInMemory(database) && success;
        success = refreshStopsInMemory(database) && success;
        return success;
    }

    /**
     * A null or empty response skips the delete and still returns true, so an empty fetch never
     * clears the table. Every DTO is mapped before the delete, so a mapping exception leaves the
     * old rows in place.
     */
    public static boolean refreshAlertsInDatabase(ApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<AlertDto> alertDtos = apiFactory.getAlerts();
            if (NullHelper.isNotEmpty(alertDtos)) {
                List<Alert> alerts = new ArrayList<>();
                for (AlertDto alertDto : alertDtos) {
                    Alert alert = ApiToDbMapper.mapIt(alertDto);
                    alerts.add(alert);
                }
                // overwrite all
                database.alertDao().deleteAll();
                database.alertDao().insert(alerts.toArray(new Alert[alerts.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh alerts in database: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Unlike refreshAlertsInDatabase, this reports whether anything changed, not whether it
     * worked. A new alert (no stored row, which equals treats as unequal) or a differing one sets
     * the flag. An alert dropped upstream is deleted without setting it, and a failure also
     * returns false.
     */
    public static boolean BTrefreshAlertsInDatabase(BTApiFactory apiFactory, AppDatabase database) {
        boolean changed = false;
        try {
            List<AlertDto> alertDtos = apiFactory.getAlerts();
            if (NullHelper.isNotEmpty(alertDtos)) {
                List<Alert> alerts = new ArrayList<>();
                for (AlertDto alertDto : alertDtos) {
                    Alert alert = ApiToDbMapper.mapIt(alertDto);
                    // Looked up before the table is wiped below, with one query per fetched alert.
                    Alert storedAlert = database.alertDao().selectById(alert.getId());
                    if (!alert.equals(storedAlert)) {
                        changed = true;
                        alerts.add(alert);
                    }
                    else {
                        // When the fetched alert equals the stored one, the stored row is what
                        // gets reinserted.
                        alerts.add(storedAlert);
                    }
                }
                // overwrite all
                database.alertDao().deleteAll();
                database.alertDao().insert(alerts.toArray(new Alert[alerts.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh alerts in database: ", e);
            changed = false;
        }
        return changed;
    }


    /**
     * Text form of all alert rows, as produced by the list's toString.
     */
    public static String getAlerts(AppDatabase database) {
        List<Alert> alerts = database.alertDao().selectAll();
        return alerts.toString();
    }

    public static int countAlertsInDatabase(AppDatabase database) {
        int count = 0;
        try {
            // A thrown query leaves count at 0, so a failure reads the same as an empty table.
            count = database.alertDao().selectCount();
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not count alerts in database: ", e);
        }
        return count;
    }

    public static int countActiveAlertsInDatabase(AppDatabase database) {
        int count = 0;
        try {
            // The DAO query decides which alerts count as active at this instant, passed as the
            // current UTC time in milliseconds.
            Long now = DateTimeHelper.utcNowInMillis();
            count = database.alertDao().selectActiveCount(now);
        } catch (Exception e) {
            Log.e("DatabaseError", "Database call failed to get count of active alerts", e);
        }
        return count;
    }

    /**
     * Patterns and their points are collected across every DTO first, then both tables are cleared
     * and refilled. That way the points written come from the same fetch as the patterns.
     */
    public static boolean refreshPatternsInDatabase(BTApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<PatternDto> patternDtos = apiFactory.getBusPatterns();
            if (NullHelper.isNotEmpty(patternDtos)) {
                List<Pattern> patterns = new ArrayList<>();
                List<PatternPoint> patternPoints = new ArrayList<>();
                for (PatternDto patternDto : patternDtos) {
                    Pattern pattern = ApiToDbMapper.mapIt(patternDto);
                    patterns.add(pattern);
                    if (CollectionUtils.isNotEmpty(patternDto.getPoints())) {
                        for (PatternPointDto patternPointDto : patternDto.getPoints()) {
                            // Each point is tied to its parent through the mapped pattern's id,
                            // which refreshPatternsInMemory later queries by; a pattern with null
                            // or no points adds none.
                            patternPoints.add(ApiToDbMapper.mapIt(pattern.getId(), patternPointDto));
                        }
                    }
                }
                // overwrite all
                database.patternDao().deleteAll();
                database.patternDao().insert(patterns.toArray(new Pattern[patterns.size()]));
                database.patternPointDao().deleteAll();
                database.patternPointDao().insert(patternPoints.toArray(new PatternPoint[patternPoints.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh patterns in database", e);
            success = false;
        }
        return success;
    }

    /**
     * Uses the central-system ApiFactory; a null or empty response keeps the stored places and
     * still returns true.
     */
    public static boolean refreshPlacesInDatabase(ApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<PlaceDto> placeDtos = apiFactory.getPlaces();
            if (NullHelper.isNotEmpty(placeDtos)) {
                List<Place> places = new ArrayList<>();
                for (PlaceDto placeDto : placeDtos) {
                    Place place = ApiToDbMapper.mapIt(placeDto);
                    places.add(place);
                }
                // overwrite all
                database.placeDao().deleteAll();
                database.placeDao().insert(places.toArray(new Place[places.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh places in database: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Like the other refresh steps, a failed fetch, mapping or write returns false.
     */
    public static boolean BTrefreshPlacesInDatabase(BTApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<PlaceDto> placeDtos = apiFactory.getPlaces();
            if (NullHelper.isNotEmpty(placeDtos)) {
                List<Place> places = new ArrayList<>();
                for (PlaceDto placeDto : placeDtos) {
                    Place place = ApiToDbMapper.mapIt(placeDto);
                    places.add(place);
                }
                // overwrite all
                database.placeDao().deleteAll();
                // Every place is mapped before the wipe above, so a DTO that fails to map leaves
                // the old places intact.
                database.placeDao().insert(places.toArray(new Place[places.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(), "could not refresh places in database: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Converts each DTO to a database row and replaces the route table as a whole; a null or empty
     * response keeps the stored routes.
     */
    public static boolean refreshRoutesInDatabase(ApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<RouteDto> routeDtos = apiFactory.getRoutes();
            if (NullHelper.isNotEmpty(routeDtos)) {
                List<Route> routes = new ArrayList<>();
                Map<String, com.selrizo.transit.model.Route> routesById = new HashMap<>();
                for (RouteDto routeDto : routeDtos) {
                    Route route = ApiToDbMapper.mapIt(routeDto);
                    routes.add(route);
                    routesById.put(routeDto.getId(), Mapper.mapIt(routeDto));
                }
                // overwrite all
                database.routeDao().deleteAll();
                database.routeDao().insert(routes.toArray(new Route[routes.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh routes in database: ", e);
            success = false;
        }
        return success;
    }
    
    /**
     * Same steps as refreshRoutesInDatabase but fetched through the BT API; populate and refresh
     * both call this version.
     */
    public static boolean BTrefreshRoutesInDatabase(BTApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<RouteDto> routeDtos = apiFactory.getRoutes();
            if (NullHelper.isNotEmpty(routeDtos)) {
                List<Route> routes = new ArrayList<>();
                Map<String, com.selrizo.transit.model.Route> routesById = new HashMap<>();
                for (RouteDto routeDto : routeDtos) {
                    Route route = ApiToDbMapper.mapIt(routeDto);
                    routes.add(route);
                    routesById.put(routeDto.getId(), Mapper.mapIt(routeDto));
                }
                // overwrite all
                database.routeDao().deleteAll();
                database.routeDao().insert(routes.toArray(new Route[routes.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh routes in database: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Stops are rebuilt from the API, but the favorite flag is kept only in the stored row, so it
     * is copied onto each DTO before mapping; without this the wipe below would lose every
     * favorite.
     */
    public static boolean refreshStopsInDatabase(BTApiFactory apiFactory, AppDatabase database) {
        boolean success = true;
        try {
            List<StopDto> stopDtos = apiFactory.getStops();
            if (NullHelper.isNotEmpty(stopDtos)) {
                List<Stop> stops = new ArrayList<>();
                Map<String, com.selrizo.transit.model.Stop> stopsById = new HashMap<>();
                for (StopDto stopDto : stopDtos) {
                    // This lookup must run before deleteAll. A stop new to the API has no row and
                    // keeps whatever favorite value its DTO carries.
                    Stop currentStop = database.stopDao().selectById(stopDto.getId());
                    if(currentStop!=null){
                        stopDto.setFavorite(currentStop.getFavorite());
                    }
                    Stop stop = ApiToDbMapper.mapIt(stopDto);
                    stops.add(stop);
                    stopsById.put(stopDto.getId(), Mapper.mapIt(stopDto));
                }
                // overwrite all
                database.stopDao().deleteAll();
                database.stopDao().insert(stops.toArray(new Stop[stops.size()]));
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh stops in database: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Builds one model per stored pattern together with its points, keyed by pattern name. If two
     * patterns share a name, only the later one stays. An empty table leaves AppMemory's map as it
     * was and still returns true.
     */
    public static boolean refreshPatternsInMemory(AppDatabase database) {
        boolean success = true;
        try {
            Map<String, com.selrizo.transit.model.Pattern> patternsByName = new HashMap<>();
            List<Pattern> patterns = database.patternDao().selectAll();
            if (NullHelper.isNotEmpty(patterns)) {
                for (Pattern pattern : patterns) {
                    // One query per pattern, matched on the pattern id that
                    // refreshPatternsInDatabase gave the points.
                    List<PatternPoint> patternPoints = database.patternPointDao().selectByPatternId(pattern.getId());
                    com.selrizo.transit.model.Pattern patternImpl = DbToModelMapper.mapIt(pattern, patternPoints);
                    patternsByName.put(pattern.getName(), patternImpl);
                }
                // The whole map is swapped in only after every pattern has been mapped, so a
                // failure midway leaves the previous map in memory.
                AppMemory.getInstance().setPatternsByName(patternsByName);
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh patterns in memory: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Keyed by route id; like the pattern map, AppMemory's route map is replaced only when the
     * table has rows.
     */
    public static boolean refreshRoutesInMemory(AppDatabase database) {
        boolean success = true;
        try {
            Map<String, com.selrizo.transit.model.Route> routesById = new HashMap<>();
            List<Route> routes = database.routeDao().selectAll();
            if (NullHelper.isNotEmpty(routes)) {
                for (Route route : routes) {
                    routesById.put(route.getId(), Mapper.mapIt(route));
                }
                AppMemory.getInstance().setRoutesById(routesById);
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh routes in memory: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Keyed by stop id; Mapper.mapIt(Stop) copies the favorite flag, so memory shows the flags
     * that refreshStopsInDatabase carried over.
     */
    public static boolean refreshStopsInMemory(AppDatabase database) {
        boolean success = true;
        try {
            Map<String, com.selrizo.transit.model.Stop> stopsById = new HashMap<>();
            List<Stop> stops = database.stopDao().selectAll();
            if (NullHelper.isNotEmpty(stops)) {
                for (Stop stop : stops) {
                    stopsById.put(stop.getId(), Mapper.mapIt(stop));
                }
                AppMemory.getInstance().setStopsById(stopsById);
            }
        } catch (Exception e) {
            Log.e(DataManager.class.getName(),"could not refresh stops in memory: ", e);
            success = false;
        }
        return success;
    }

    /**
     * Delegates to RideBTWebsiteParser; nothing is read from or written to the database here.
     */
    public static ServiceLevel getServiceLevel() {
        return RideBTWebsiteParser.getServiceLevel();
    }

}
