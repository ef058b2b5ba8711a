// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// Answers the XML web service (transit_webservice.asmx/<Endpoint>) from the invented data and the clock.
package stubs.server;

import stubs.server.Schedule.Position;
import stubs.server.Schedule.StopTime;
import stubs.server.Schedule.Trip;
import stubs.server.TransitData.Alert;
import stubs.server.TransitData.Place;
import stubs.server.TransitData.Point;
import stubs.server.TransitData.Route;
import stubs.server.TransitData.Stop;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class XmlService {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);

    private final TransitData data;
    private final Schedule schedule;

    XmlService(TransitData data) {
        this.data = data;
        this.schedule = new Schedule(data);
    }

    /** The XML answer of an endpoint, or null if there is no such endpoint. */
    String answer(String endpoint, Map<String, String> params, ZonedDateTime now) {
        return switch (endpoint) {
            case "GetAllAlerts" -> alerts(now);
            case "GetAllPlaces" -> places();
            case "GetCurrentRoutes" -> routes("");
            case "GetScheduledRoutes" -> routes(params.getOrDefault("stopCode", ""));
            case "GetScheduledStopInfo" -> stopInfo(params.getOrDefault("routeShortName", ""));
            case "GetNearestStops" -> nearestStops(number(params, "latitude", 0), number(params, "longitude", 0),
                    (int) number(params, "noOfStops", 5));
            case "GetPatternPointsForPatternId" -> patternPoints(params.getOrDefault("patternID", ""));
            case "GetArrivalAndDepartureTimesForRoutes" -> arrivalsAndDepartures(
                    params.getOrDefault("routeShortNames", ""), (int) number(params, "noOfTrips", 7), now);
            case "GetNextDepartures" -> nextDepartures(params.getOrDefault("routeShortName", ""),
                    params.getOrDefault("stopCode", ""), now);
            case "GetCurrentBusInfo" -> busInfo(now);
            default -> null;
        };
    }

    private String alerts(ZonedDateTime now) {
        ZonedDateTime midnight = now.toLocalDate().atStartOfDay(Schedule.ZONE);
        Xml xml = new Xml("Alert");
        for (Alert a : data.alerts) {
            xml.record()
                    .field("AlertID", a.id())
                    .field("AlertTitle", a.title())
                    .field("AlertMessage", a.message())
                    .field("URL", a.url())
                    .field("AffectedRoutesTripsStops", a.routes() == null ? null : String.join(",", a.routes()))
                    .field("StartDate", midnight.plusDays(a.startDay()).toEpochSecond())
                    .field("EndDate", midnight.plusDays(a.endDay()).toEpochSecond())
                    .field("AlertTypesID", a.type());
        }
        return xml.toString();
    }

    private String places() {
        Xml xml = new Xml("Place");
        for (Place p : data.places) {
            xml.record()
                    .field("PlaceID", p.id())
                    .field("PlaceTypesID", p.type())
                    .field("PlaceName", p.name())
                    .field("Latitude", coordinate(p.lat()))
                    .field("Longitude", coordinate(p.lng()))
                    .field("Display", p.display())
                    .field("Version", p.version());
        }
        return xml.toString();
    }

    /** All routes, or those whose pattern serves stopCode. */
    private String routes(String stopCode) {
        Xml xml = new Xml("Route");
        for (Route r : data.routes) {
            if (stopCode.isEmpty() || TransitData.stopCodes(data.pattern(r.patternName())).contains(stopCode)) {
                xml.record()
                        .field("RouteName", r.longName())
                        .field("RouteShortName", r.shortName())
                        .field("RouteColor", r.color())
                        .field("RoutePatternName", r.patternName())
                        .field("RouteTextColor", r.textColor());
            }
        }
        return xml.toString();
    }

    /** All stops, or the stops of one route in pattern order. */
    private String stopInfo(String routeShortName) {
        List<Stop> stops = new ArrayList<>();
        if (routeShortName.isEmpty()) {
            stops.addAll(data.stops);
        } else if (data.route(routeShortName) != null) {
            for (String code : TransitData.stopCodes(data.pattern(data.route(routeShortName).patternName()))) {
                stops.add(data.stop(code));
            }
        }
        Xml xml = new Xml("Stop");
        for (Stop s : stops) {
            xml.record()
                    .field("StopName", s.name())
                    .field("StopCode", s.code())
                    .field("Latitude", coordinate(s.lat()))
                    .field("Longitude", coordinate(s.lng()));
        }
        return xml.toString();
    }

    private String nearestStops(double lat, double lng, int count) {
        List<Stop> stops = new ArrayList<>(data.stops);
        stops.sort(Comparator.comparingDouble(s -> TransitData.metres(lat, lng, s.lat(), s.lng())));
        Xml xml = new Xml("Stop");
        for (Stop s : stops.subList(0, Math.max(0, Math.min(count, stops.size())))) {
            xml.record()
                    .field("StopName", s.name())
                    .field("StopCode", s.code())
                    .field("Feet", Math.round(TransitData.metres(lat, lng, s.lat(), s.lng()) * 3.28084))
                    .field("Latitude", coordinate(s.lat()))
                    .field("Longitude", coordinate(s.lng()));
        }
        return xml.toString();
    }

    private String patternPoints(String patternName) {
        Xml xml = new Xml("PatternPoint");
        TransitData.Pattern pattern = data.pattern(patternName);
        if (pattern != null) {
            int rank = 1;
            for (Point p : pattern.points()) {
                String name = p.stop() != null ? data.stop(p.stop()).name() : p.name();
                xml.record()
                        .field("StopCode", p.stop())
                        .field("Rank", rank++)
                        .field("IsBusStop", yesNo(p.stop() != null))
                        .field("PatternPointName", name)
                        .field("IsTimePoint", yesNo(p.timePoint()))
                        .field("Latitude", coordinate(p.lat()))
                        .field("Longitude", coordinate(p.lng()));
            }
        }
        return xml.toString();
    }

    /** For each route, its next count trips not yet finished, one record per stop. */
    private String arrivalsAndDepartures(String routeShortNames, int count, ZonedDateTime now) {
        Xml xml = new Xml("ArrivalAndDeparture");
        for (String shortName : routeShortNames.split(",")) {
            Route route = data.route(shortName.trim());
            if (route == null) {
                continue;
            }
            schedule.tripsAround(route, now).stream()
                    .filter(trip -> trip.end().isAfter(now))
                    .limit(count)
                    .forEach(trip -> {
                        for (StopTime st : trip.stopTimes()) {
                            xml.record()
                                    .field("BlockID", trip.blockId())
                                    .field("TripID", trip.tripId())
                                    .field("PatternName", route.patternName())
                                    .field("StopName", st.stop().name())
                                    .field("StopCode", st.stop().code())
                                    .field("CalculatedArrivalTime", TIME.format(st.time()))
                                    .field("CalculatedDepartureTime", TIME.format(st.time()));
                        }
                    });
        }
        return xml.toString();
    }

    /** The route's next (up to 5) departures at the stop after now. */
    private String nextDepartures(String routeShortName, String stopCode, ZonedDateTime now) {
        Xml xml = new Xml("NextDeparture");
        Route route = data.route(routeShortName);
        if (route == null) {
            return xml.toString();
        }
        int written = 0;
        for (Trip trip : schedule.tripsAround(route, now)) {
            for (StopTime st : trip.stopTimes()) {
                if (written < 5 && st.stop().code().equals(stopCode) && st.time().isAfter(now)) {
                    xml.record()
                            .field("RouteShortName", route.shortName())
                            .field("PatternName", route.patternName())
                            .field("StopName", st.stop().name())
                            .field("AdjustedDepartureTime", TIME.format(st.time()))
                            .field("CalculatedLoad", load(trip.tripId() + st.stop().code(), 40));
                    written++;
                }
            }
        }
        return xml.toString();
    }

    /** When false, no bus is out, as when no service runs. */
    volatile boolean busesRunning = true;

    /** One bus per running trip, placed by the clock. */
    private String busInfo(ZonedDateTime now) {
        Xml xml = new Xml("Bus");
        for (Trip trip : busesRunning ? schedule.runningTrips(now) : List.<Trip>of()) {
            Position pos = schedule.position(trip, now);
            StopTime lastStop = trip.stopTimes().get(pos.lastStop());
            xml.record()
                    .field("AgencyVehicleName", trip.bus())
                    .field("PatternName", trip.route().patternName())
                    .field("RouteShortName", trip.route().shortName())
                    .field("StopCode", lastStop.stop().code())
                    .field("BlockID", trip.blockId())
                    .field("TripID", trip.tripId())
                    .field("Direction", Math.round(pos.heading()) % 360)
                    .field("IsBusAtStop", yesNo(pos.atStop()))
                    .field("IsTimePoint", yesNo(lastStop.timePoint()))
                    .field("IsTripper", "N")
                    .field("Latitude", coordinate(pos.lat()))
                    .field("Longitude", coordinate(pos.lng()))
                    .field("Speed", pos.speedMph())
                    .field("LatestEvent", TIME.format(now))
                    .field("TripStartTime", TIME.format(trip.start()))
                    .field("PercentOfCapacity", load(trip.tripId(), 80));
        }
        return xml.toString();
    }

    // ---- helpers ----

    /** A made-up but stable passenger figure in [5, 5 + range). */
    private static int load(String key, int range) {
        return 5 + Math.floorMod(key.hashCode(), range);
    }

    private static String coordinate(double degrees) {
        return String.format(Locale.ROOT, "%.6f", degrees);
    }

    private static String yesNo(boolean b) {
        return b ? "Y" : "N";
    }

    private static double number(Map<String, String> params, String name, double fallback) {
        try {
            return Double.parseDouble(params.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Writes records the way the app's strict parser wants them: one root element, each record an element
     * whose fields are simple text elements in the order written; fields without a value are left out.
     */
    static final class Xml {
        private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DocumentElement>\n");
        private final String recordName;
        private boolean open;

        Xml(String recordName) {
            this.recordName = recordName;
        }

        Xml record() {
            closeRecord();
            out.append("  <").append(recordName).append('>');
            open = true;
            return this;
        }

        Xml field(String name, Object value) {
            if (value != null && !value.toString().isEmpty()) {
                out.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
            return this;
        }

        private void closeRecord() {
            if (open) {
                out.append("</").append(recordName).append(">\n");
                open = false;
            }
        }

        @Override
        public String toString() {
            closeRecord();
            return out + "</DocumentElement>\n";
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
