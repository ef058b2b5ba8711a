package com.selrizo.transit.api.centralsystem.enums;

/**
 * The requests the app makes. For the BT_ types, getName() is the endpoint of the XML web
 * service; for the others, getId() is the payload type of the JSON service.
 */
public enum RequestType {

    GET_ALERTS(1, "GetAlerts"),
    GET_BUSES(2, "GetBuses"),
    GET_BUS_PATTERNS(3, "GetBusPatterns"),
    GET_NEAREST_STOP(4, "GetNearestStop"),
    GET_PLACES(5, "GetPlaces"),
    GET_ROUTES(6, "GetRoutes"),
    GET_ROUTES_BY_STOP_IDS(7, "GetRoutesByStopIds"),
    GET_STOPS(8, "GetStops"),
    GET_SCHEDULE_BY_STOPS(9, "GetScheduleByStops"),
    GET_SCHEDULE_BY_ROUTES(10, "GetScheduleByRoutes"),
    GET_VERSIONS(11, "GetVersions"),
    PLAN_TRIP(12, "PlanTrip"),

    BT_GET_ALL_ALERTS(101, "GetAllAlerts"),
    BT_GET_ALL_PLACES(102, "GetAllPlaces"),
    BT_GET_NEAREST_STOPS(103, "GetNearestStops"),
    BT_GET_CURRENT_ROUTES(104, "GetCurrentRoutes"),
    BT_GET_SCHEDULED_ROUTES(105, "GetScheduledRoutes"),
    BT_GET_SCHEDULED_STOP_INFO(106, "GetScheduledStopInfo"),
    BT_GET_ARRIVAL_AND_DEPARTURE_TIMES_FOR_ROUTES(107, "GetArrivalAndDepartureTimesForRoutes"),
    BT_GET_PATTERN_POINTS_FOR_PATTERN_ID(108, "GetPatternPointsForPatternId"),
    BT_GET_NEXT_DEPARTURES(109, "GetNextDepartures"),
    BT_GET_SERVICE_LEVEL(110, "GetServiceLevel"),
    BT_GET_CURRENT_BUS_INFO(111, "GetCurrentBusInfo");

    private final int id;
    private final String name;

    RequestType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
