/*
 * Feeds hand-built XML answers from the transit service through XMLHelper.particularXmlParse and
 * checks the DTOs that each request type yields. The parse helper wraps record fragments in a
 * declaration and a root, so each test writes only its records. The request type decides which DTO
 * class comes back. The cases cover field mapping, empty elements, comma lists, time offsets, a
 * second time format, Y/N flags, missing fields and broken input.
 */
package com.selrizo.transit.api.blacksburgtransit;

import com.selrizo.transit.api.centralsystem.enums.AlertType;
import com.selrizo.transit.api.centralsystem.enums.RequestType;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.api.centralsystem.models.dtos.Dto;
import com.selrizo.transit.api.centralsystem.models.dtos.NearestStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.NextDepartureDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternPointDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The XML service's records, each parsed into its DTO.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLHelperTest {

    /**
     * Wraps the record fragments in an XML declaration and a DocumentElement root, so callers pass
     * only the records. The tests read the result by index, which relies on one DTO per record in
     * document order.
     */
    private static List<Dto> parse(RequestType type, String records) {
        return XMLHelper.particularXmlParse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DocumentElement>\n"
                + records + "</DocumentElement>", type);
    }

    @Test
    public void alertsSplitAtTheirLastFieldAndKeepTheirType() {
        // The first alert names two routes and has type id 2. The second has no
        // AffectedRoutesTripsStops field and an unknown type id, 9.
        List<Dto> dtos = parse(RequestType.BT_GET_ALL_ALERTS,
                "<Alert><AlertID>7</AlertID><AlertTitle>Detour</AlertTitle><AlertMessage>Use Elm St</AlertMessage>"
                        + "<AffectedRoutesTripsStops>MAIN,UNIV</AffectedRoutesTripsStops><StartDate>1500</StartDate>"
                        + "<EndDate>1600</EndDate><AlertTypesID>2</AlertTypesID></Alert>\n"
                        + "<Alert><AlertID>8</AlertID><AlertTitle>Holiday</AlertTitle><AlertMessage>No buses</AlertMessage>"
                        + "<StartDate>1500</StartDate><EndDate>1600</EndDate><AlertTypesID>9</AlertTypesID></Alert>\n");

        assertEquals(2, dtos.size());
        AlertDto detour = (AlertDto) dtos.get(0);
        assertEquals("7", detour.getId());
        // The comma-separated value "MAIN,UNIV" comes back as a two-element list.
        assertEquals(Arrays.asList("MAIN", "UNIV"), detour.getRouteIds());
        // StartDate 1500 is read as seconds: 1500 × 1000 = 1,500,000 milliseconds.
        assertEquals(Long.valueOf(1_500_000L), detour.getStartOn().getMillis());
        assertEquals(AlertType.ROUTE, detour.getType());
        // An unknown type id falls back to system wide.
        assertEquals(AlertType.SYSTEM_WIDE, ((AlertDto) dtos.get(1)).getType());
    }

    @Test
    public void placesRoutesAndStopsReadTheirFields() {
        // The place's ids are parsed to Long and Display "true" to a Boolean.
        PlaceDto place = (PlaceDto) parse(RequestType.BT_GET_ALL_PLACES,
                "<Place><PlaceID>12</PlaceID><PlaceTypesID>2</PlaceTypesID><PlaceName>Diner</PlaceName>"
                        + "<Latitude>37.1</Latitude><Longitude>-80.4</Longitude><Display>true</Display><Version>3</Version></Place>\n").get(0);
        assertEquals(Long.valueOf(12), place.getId());
        assertEquals(Long.valueOf(2), place.getTypeId());
        assertTrue(place.getDisplay());

        RouteDto route = (RouteDto) parse(RequestType.BT_GET_CURRENT_ROUTES,
                "<Route><RouteName>Main Street Loop</RouteName><RouteShortName>MAIN</RouteShortName>"
                        + "<RouteColor>1F5FAD</RouteColor><RoutePatternName>MAIN Loop</RoutePatternName>"
                        + "<RouteTextColor>FFFFFF</RouteTextColor></Route>\n").get(0);
        // The route's id is its RouteShortName, "MAIN", not its RouteName. The colour keeps the
        // hex text as given, with no leading "#".
        assertEquals("MAIN", route.getId());
        assertEquals("MAIN Loop", route.getPatternName());
        assertEquals("1F5FAD", route.getColor());
        // An empty field is read as empty, not as the field before it.
        RouteDto noPattern = (RouteDto) parse(RequestType.BT_GET_CURRENT_ROUTES,
                "<Route><RouteShortName>MAIN</RouteShortName><RouteColor>1F5FAD</RouteColor><RoutePatternName/>"
                        + "<RouteTextColor>FFFFFF</RouteTextColor></Route>\n").get(0);
        assertEquals("", noPattern.getPatternName());

        // A scheduled stop's id is its StopCode. The zero delta demands exactly the double parsed
        // from "-80.41".
        StopDto stop = (StopDto) parse(RequestType.BT_GET_SCHEDULED_STOP_INFO,
                "<Stop><StopName>Elm</StopName><StopCode>1102</StopCode><Latitude>37.2</Latitude><Longitude>-80.41</Longitude></Stop>\n").get(0);
        assertEquals("1102", stop.getId());
        assertEquals(-80.41, stop.getLocation().getLongitude(), 0);

        // Nearest-stop records add a Feet field, which is read as the distance.
        NearestStopDto nearest = (NearestStopDto) parse(RequestType.BT_GET_NEAREST_STOPS,
                "<Stop><StopName>Elm</StopName><StopCode>1102</StopCode><Feet>250</Feet><Latitude>37.2</Latitude><Longitude>-80.41</Longitude></Stop>\n").get(0);
        assertEquals(250.0, nearest.getDistance(), 0);
        // createStopDto turns a nearest stop into a plain StopDto that keeps the StopCode as its
        // id.
        assertEquals("1102", NearestStopDto.createStopDto(nearest).getId());
    }

    @Test
    public void timesParseWithTheirOffset() {
        // Both times carry a -0500 offset, so 14:05 local time is 19:05 UTC, which is
        // 1,797,534,300,000 ms since the epoch.
        TripStopDto tripStop = (TripStopDto) parse(RequestType.BT_GET_ARRIVAL_AND_DEPARTURE_TIMES_FOR_ROUTES,
                "<Trip><BlockID>MAIN-1</BlockID><TripID>MAIN-20261217-1405</TripID><PatternName>MAIN Loop</PatternName>"
                        + "<StopName>Elm</StopName><StopCode>1102</StopCode>"
                        + "<CalculatedArrivalTime>2026-12-17T14:05:00-0500</CalculatedArrivalTime>"
                        + "<CalculatedDepartureTime>2026-12-17T14:06:00-0500</CalculatedDepartureTime></Trip>\n").get(0);
        assertEquals("MAIN-20261217-1405", tripStop.getGtfs().getTripId());
        assertEquals(Long.valueOf(1797534300000L), tripStop.getCalculatedArrival().getMillis());
        // The departure is one minute later, so it is 60,000 ms past the arrival. It is read back
        // through getScheduledDeparture.
        assertEquals(Long.valueOf(1797534360000L), tripStop.getScheduledDeparture().getMillis());

        // This AdjustedDepartureTime is in month/day/year 12-hour form with no offset, so the
        // assertion checks only that some positive time came out.
        NextDepartureDto next = (NextDepartureDto) parse(RequestType.BT_GET_NEXT_DEPARTURES,
                "<Departure><RouteShortName>MAIN</RouteShortName><PatternName>MAIN Loop</PatternName><StopName>Elm</StopName>"
                        + "<AdjustedDepartureTime>12/17/2026 2:05:00 PM</AdjustedDepartureTime><CalculatedLoad>12</CalculatedLoad></Departure>\n").get(0);
        // The second time format is tried when the first fails.
        assertTrue(next.getAdjustedDepartureTime().getMillis() > 0);
        assertEquals(12, next.getCalculatedLoad());
    }

    @Test
    public void patternPointsAndBusesReadTheirFlags() {
        // The first point is a stop with a StopCode. The second is a bend with no StopCode and N
        // flags.
        List<Dto> points = parse(RequestType.BT_GET_PATTERN_POINTS_FOR_PATTERN_ID,
                "<Point><StopCode>1101</StopCode><Rank>1</Rank><IsBusStop>Y</IsBusStop><PatternPointName>Town Square</PatternPointName>"
                        + "<IsTimePoint>Y</IsTimePoint><Latitude>37.2296</Latitude><Longitude>-80.4139</Longitude></Point>\n"
                        + "<Point><Rank>2</Rank><IsBusStop>N</IsBusStop><PatternPointName>Bend</PatternPointName>"
                        + "<IsTimePoint>N</IsTimePoint><Latitude>37.23</Latitude><Longitude>-80.41</Longitude></Point>\n");
        // A point's id is its Rank. "N" reads as false, and the absent StopCode leaves stopId
        // null, not empty.
        PatternPointDto second = (PatternPointDto) points.get(1);
        assertEquals(Integer.valueOf(2), second.getId());
        assertFalse(second.getIsBusStop());
        assertNull(second.getStopId());

        // A bus record yields a BusDto whose id is its AgencyVehicleName. Its position and flags
        // go into its first state.
        BusDto bus = (BusDto) parse(RequestType.BT_GET_CURRENT_BUS_INFO,
                "<Bus><AgencyVehicleName>6101</AgencyVehicleName><PatternName>MAIN Loop</PatternName><RouteShortName>MAIN</RouteShortName>"
                        + "<StopCode>1102</StopCode><BlockID>MAIN-1</BlockID><TripID>MAIN-20261217-1405</TripID><Direction>90</Direction>"
                        + "<IsBusAtStop>Y</IsBusAtStop><IsTimePoint>N</IsTimePoint><IsTripper>N</IsTripper><Latitude>37.23</Latitude>"
                        + "<Longitude>-80.41</Longitude><Speed>14</Speed><LatestEvent>2026-12-17T14:05:00-0500</LatestEvent>"
                        + "<TripStartTime>2026-12-17T14:00:00-0500</TripStartTime><PercentOfCapacity>40</PercentOfCapacity></Bus>\n").get(0);
        assertEquals("6101", bus.getId());
        // Capacity comes from PercentOfCapacity, which is 40 here.
        assertEquals(Integer.valueOf(40), bus.getCapacity());
        // IsBusAtStop "Y" lands on the first state, not on the bus itself.
        assertTrue(bus.getStates().get(0).getIsBusAtStop());
        // The state's version is the LatestEvent time. That is 14:05 at -0500, the same instant as
        // the trip stop's arrival above.
        assertEquals(Long.valueOf(1797534300000L), bus.getStates().get(0).getVersion().getMillis());
    }

    @Test
    public void recordsMissingFieldsStillPrint() {
        // Each record lacks fields that the full records have, such as Latitude, yet parsing still
        // yields a DTO.
        Dto stop = parse(RequestType.BT_GET_SCHEDULED_STOP_INFO, "<Stop><StopName>Elm</StopName><StopCode>1102</StopCode><Longitude>-80.41</Longitude></Stop>\n").get(0);
        Dto point = parse(RequestType.BT_GET_PATTERN_POINTS_FOR_PATTERN_ID, "<Point><Rank>2</Rank><IsBusStop>N</IsBusStop><Longitude>-80.41</Longitude></Point>\n").get(0);
        Dto next = parse(RequestType.BT_GET_NEXT_DEPARTURES, "<Departure><RouteShortName>MAIN</RouteShortName><CalculatedLoad>1</CalculatedLoad></Departure>\n").get(0);
        PatternDto pattern = new PatternDto();
        pattern.setName("MAIN Loop");
        // toString must give non-empty text even with fields unset. This covers the parsed
        // records, a PatternDto with only a name, and a bare TripDto.
        for (Object dto : Arrays.asList(stop, point, next, pattern, new TripDto())) {
            assertFalse(dto.toString().isEmpty());
        }
    }

    @Test
    public void emptyOrBrokenAnswersGiveNoRecords() {
        // An empty string yields an empty list rather than an exception.
        assertTrue(XMLHelper.particularXmlParse("", RequestType.BT_GET_CURRENT_ROUTES).isEmpty());
        // A truncated document with an unclosed Route also yields no records, not a partial one.
        assertTrue(XMLHelper.particularXmlParse("<DocumentElement><Route>", RequestType.BT_GET_CURRENT_ROUTES).isEmpty());
    }
}
