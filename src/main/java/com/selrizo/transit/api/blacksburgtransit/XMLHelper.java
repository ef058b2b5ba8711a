/*
 * Turns flat XML responses from the transit web service into lists of Dto objects.
 * particularXmlParse chooses, for each request type, the tag that closes one record and the Dto
 * factory to apply to each record. xmlParse walks the document with the pull parser from getParser
 * and gathers tag-to-text pairs into one map per record. Nesting is ignored: every end tag writes
 * into the map being built, so the terminator tag must be the last field of each record. A parser
 * or parsing failure gives an empty list instead of an exception.
 */
package com.selrizo.transit.api.blacksburgtransit;

import android.util.Log;

import com.selrizo.transit.api.centralsystem.enums.RequestType;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.api.centralsystem.models.dtos.Dto;
import com.selrizo.transit.api.centralsystem.models.dtos.NearestStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.NextDepartureDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternPointDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.ServiceLevelDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("ALL")
class XMLHelper {

    // Collects tag/text pairs into maps; a map is complete once the closing tag last_tag_name is reached.
    private static List<HashMap<String, String>> xmlParse(String xml, String last_tag_name) {
        // For example, <RouteName>A</RouteName><RouteTextColor>F</RouteTextColor> with terminator
        // RouteTextColor gives one map {RouteName=A, RouteTextColor=F}. Pairs that come after the
        // last terminator stay in response and are never added to responses.
        List<HashMap<String, String>> responses = new ArrayList<>();
        HashMap<String, String> response = new HashMap<>();
        XmlPullParser parser = getParser(xml);
        if (parser == null) {
            Log.e("apiCall", "Failed to instantiate xml parser: \nParser is null");
            return new ArrayList<>();
        }

        // text carries the most recent character data across events until a start tag resets it;
        // an end tag reads it but does not clear it.
        String last_item = "";
        String text = "";

        try {
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName returns null on text events, so last_item only holds a tag name on start
                // and end tags, and it is read as a key only in the END_TAG branch.
                last_item = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // An empty element has no text event, so it keeps this empty value.
                        text = "";
                        break;
                    // Whitespace between tags also arrives here. An enclosing element's end tag
                    // therefore stores that whitespace, or the last child's text, under its own
                    // name in the current map.
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // If a tag name repeats within one record, the later value overwrites the
                        // earlier one.
                        response.put(last_item, text);
                        // Reaching the terminator closes the record. A fresh map is started so
                        // that later pairs do not change the map just stored.
                        if (last_item.equals(last_tag_name)) {
                            responses.add(response);
                            response = new HashMap<>();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("apiCall", "Failure while parsing xml", e);
            // Records gathered before the failure are dropped along with the rest.
            return new ArrayList<>();
        }
        return responses;
    }

    /**
     * Results keep the order of records in the XML, and an empty or unparseable document gives an
     * empty list.
     */
    public static List<Dto> particularXmlParse(String xml, RequestType requestType) {
        List<Dto> results = new ArrayList<>();

        switch (requestType) {
            case BT_GET_ALL_ALERTS:
                List<HashMap<String, String>> alertList = xmlParse(xml, "AlertTypesID");
                for (HashMap<String, String> alert : alertList) {
                    results.add(AlertDto.create(alert));
                }
                break;
            case BT_GET_ALL_PLACES:
                List<HashMap<String, String>> placeList = xmlParse(xml, "Version");
                for (HashMap<String, String> place : placeList) {
                    results.add(PlaceDto.create(place));
                }
                break;
            case BT_GET_NEAREST_STOPS:
                // Nearest stops, scheduled stop info and pattern points all end their records at
                // Longitude, so that tag must close each of their records.
                List<HashMap<String, String>> nearestStopList = xmlParse(xml, "Longitude");
                for (HashMap<String, String> nearestStop : nearestStopList) {
                    results.add(NearestStopDto.create(nearestStop));
                }
                break;
            // Current and scheduled routes share one record shape and one factory.
            case BT_GET_CURRENT_ROUTES:
            case BT_GET_SCHEDULED_ROUTES:
                List<HashMap<String, String>> routesList = xmlParse(xml, "RouteTextColor");
                for (HashMap<String, String> route : routesList) {
                    results.add(RouteDto.create(route));
                }
                break;
            case BT_GET_SCHEDULED_STOP_INFO:
                List<HashMap<String, String>> stopList = xmlParse(xml, "Longitude");
                for (HashMap<String, String> stop : stopList) {
                    results.add(StopDto.create(stop));
                }
                break;
            case BT_GET_ARRIVAL_AND_DEPARTURE_TIMES_FOR_ROUTES:
                List<HashMap<String, String>> tripStopList = xmlParse(xml, "CalculatedDepartureTime");
                for (HashMap<String, String> tripStop : tripStopList) {
                    results.add(TripStopDto.create(tripStop));
                }
                break;
            case BT_GET_PATTERN_POINTS_FOR_PATTERN_ID:
                List<HashMap<String, String>> patternPointsList = xmlParse(xml, "Longitude");
                for (HashMap<String, String> patternPoint : patternPointsList) {
                    results.add(PatternPointDto.create(patternPoint));
                }
                break;
            case BT_GET_NEXT_DEPARTURES:
                List<HashMap<String, String>> nextDepartureList = xmlParse(xml, "CalculatedLoad");
                for (HashMap<String, String> nextDeparture : nextDepartureList) {
                    results.add(NextDepartureDto.create(nextDeparture));
                }
                break;
            case BT_GET_SERVICE_LEVEL:
                List<HashMap<String, String>> serviceLevelList = xmlParse(xml, "ServiceLevel");
                for (HashMap<String, String> serviceLevel : serviceLevelList) {
                    results.add(ServiceLevelDto.create(serviceLevel));
                }
                break;
            case BT_GET_CURRENT_BUS_INFO:
                List<HashMap<String, String>> busList = xmlParse(xml, "PercentOfCapacity");
                for (HashMap<String, String> bus : busList) {
                    results.add(BusDto.create(bus));
                }
                break;
            // Request types outside this set, such as the central-system ones that ApiFactory
            // sends, are logged and give an empty list.
            default:
                Log.e("parseXML", "unknown request type: XMLHelper:particularXmlParse");
        }

        return results;
    }

    /**
     * Returns null instead of throwing when the factory or parser cannot be created or the input
     * cannot be set. xmlParse checks for that null.
     */
    private static XmlPullParser getParser(String input) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(input));
            return parser;
        } catch (Exception e) {
            Log.e("apiCall", "Failed to instantiate xml parser", e);
            return null;
        }
    }
}
