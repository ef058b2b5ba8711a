/*
 * Turns database entities into the app's view models by copying fields one by one into new
 * objects. Pattern mapping joins a pattern row with its point rows and maps each point through the
 * private overload. Places come from two sources: place rows, whose numeric type id selects a
 * PlaceType, and stop rows through mapItToo, which mark them as STOP and add the stop id to the
 * name. Both sources get the same white place icon.
 */
package com.selrizo.transit.helper;

import com.selrizo.transit.R;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.Place;
import com.selrizo.transit.model.PlaceType;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.storage.database.entity.PatternPoint;

import java.util.ArrayList;
import java.util.List;

public class DbToModelMapper {
    /**
     * fromPoints must be non-null. An empty list gives a pattern with no points, and in every case
     * the model keeps exactly the order of fromPoints.
     */
    public static Pattern mapIt(com.selrizo.transit.storage.database.entity.Pattern fromPattern, List<PatternPoint> fromPoints) {
        Pattern to = new Pattern();

        String id = fromPattern.getId();
        to.setId(id);

        String name = fromPattern.getName();
        to.setName(name);

        List<com.selrizo.transit.model.PatternPoint> points = new ArrayList<>();
        for (PatternPoint point : fromPoints) {
            com.selrizo.transit.model.PatternPoint mapped = DbToModelMapper.mapIt(point);
            points.add(mapped);
        }
        to.setPoints(points);

        return to;
    }

    /**
     * Copies every field unchanged, including nulls. The stored sequence keeps its Long type.
     */
    private static com.selrizo.transit.model.PatternPoint mapIt(PatternPoint from) {
        com.selrizo.transit.model.PatternPoint to = new com.selrizo.transit.model.PatternPoint();

        String id = from.getId();
        to.setId(id);

        Long sequence = from.getSequence();
        to.setSequence(sequence);

        String name = from.getName();
        to.setName(name);

        Double latitude = from.getLatitude();
        to.setLatitude(latitude);

        Double longitude = from.getLongitude();
        to.setLongitude(longitude);

        Boolean isTimePoint = from.getIsTimePoint();
        to.setIsTimePoint(isTimePoint);

        Boolean isBusStop = from.getIsBusStop();
        to.setIsBusStop(isBusStop);

        String stopId = from.getStopId();
        to.setStopId(stopId);

        return to;
    }

    public static Route mapIt(com.selrizo.transit.storage.database.entity.Route from) {
        Route to = new Route();

        String id = from.getId();
        to.setId(id);

        String shortName = from.getShortName();
        to.setShortName(shortName);

        String longName = from.getLongName();
        to.setLongName(longName);

        String color = from.getColor();
        to.setColor(color);

        String textColor = from.getTextColor();
        to.setTextColor(textColor);
        return to;
    }

    public static Stop mapIt(com.selrizo.transit.storage.database.entity.Stop from) {
        Stop to = new Stop();

        String id = from.getId();
        to.setId(id);

        String code = from.getCode();
        to.setCode(code);

        String name = from.getName();
        to.setName(name);

        Double latitude = from.getLatitude();
        to.setLatitude(latitude);

        Double longitude = from.getLongitude();
        to.setLongitude(longitude);

        Boolean isFavorite = from.getFavorite();
        to.setFavorite(isFavorite);
        return to;
    }

    public static Place mapIt(com.selrizo.transit.storage.database.entity.Place from) {
        Place to = new Place();

        String name = from.getName();
        to.setName(name);


        Long typeId = from.getTypeId();
        // A null type id falls back to PlaceType.DEFAULT. Otherwise the Long is narrowed with
        // intValue before the lookup, so values above Integer.MAX_VALUE wrap around.
        if (typeId == null)
            to.setType(PlaceType.DEFAULT);
        else
            to.setType(PlaceType.getById(typeId.intValue()));

        Double latitude = from.getLatitude();
        to.setLatitude(latitude);

        Double longitude = from.getLongitude();
        to.setLongitude(longitude);

        to.setIcon(R.drawable.ic_place_white);

        return to;
    }

    // from stops
    public static Place mapItToo(com.selrizo.transit.storage.database.entity.Stop from) {
        Place to = new Place();

        // A stop named "Main St" with id "123" becomes "Main St (#123)", so stops that share a
        // name can still be told apart.
        String name = from.getName() + " (#" + from.getId() + ")";
        to.setName(name);

        to.setType(PlaceType.STOP);

        Double latitude = from.getLatitude();
        to.setLatitude(latitude);

        Double longitude = from.getLongitude();
        to.setLongitude(longitude);

        to.setIcon(R.drawable.ic_place_white);

        return to;
    }
}
