/*
 * Turns one trip step received from the central system into a TripSolutionStep ready for display.
 * Ids, headsign, polyline, stops, instructions, stop count, duration text and start and end
 * coordinates are copied straight from the DTO. Route colours are the one piece not carried by the
 * DTO, so they are looked up by route id in the shared AppMemory route map. Arrival and departure
 * instants are rendered as 12-hour clock strings.
 */
package com.selrizo.transit.model;

import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionStepDto;
import com.selrizo.transit.storage.AppMemory;

import java.text.SimpleDateFormat;

class RouteParcelableBuilder {

    /**
     * Deserialize the route DTO, getting some of the color formatting from getInMemory Route information.
     * @param tripSolutionStepDto DTO we're going to turn into a route and add to the trip option
     * @return Trip Solution Step object to display on our trip route
     */
    public static TripSolutionStep Build(TripSolutionStepDto tripSolutionStepDto) {
        final Route inMemoryRoute;
        // Checking existence first means a route id unknown to AppMemory gets a freshly
        // constructed Route, so the colour getters below never run on a null reference.
        if(AppMemory.getInstance().doesRouteExist(tripSolutionStepDto.getRouteId())) {
             inMemoryRoute = AppMemory.getInstance().getRoutesById().get(tripSolutionStepDto.getRouteId());
        }
        else {
            inMemoryRoute = new Route();
        }
        TripSolutionStep thisTrip = new TripSolutionStep();
        thisTrip.setId(tripSolutionStepDto.getRouteId());
        thisTrip.setType(tripSolutionStepDto.getTravelType());
        // The route id doubles as the short name, and the headsign becomes the long name.
        thisTrip.setShortName(tripSolutionStepDto.getRouteId());
        thisTrip.setLongName(tripSolutionStepDto.getHeadsign());
        thisTrip.setColor(inMemoryRoute.getColorAsHex());
        thisTrip.setTextColor(inMemoryRoute.getTextColorAsHex());
        thisTrip.setPath(tripSolutionStepDto.getPolyline());
        thisTrip.setDepartureStopId(tripSolutionStepDto.getDepartureStopId());
        thisTrip.setArrivalStopId(tripSolutionStepDto.getArrivalStopId());
        thisTrip.setInstructions(tripSolutionStepDto.getInstructions());
        thisTrip.setTotalStops(tripSolutionStepDto.getTotalStops());
        thisTrip.setDuration(tripSolutionStepDto.getDuration().getText());
        // "hh" pads the hour to two digits, so five past nine in the evening reads "09:05 PM" in
        // an English locale; the formatter uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // format(Object) accepts a Number and treats it as epoch milliseconds, so no Date object
        // is needed here.
        thisTrip.setArrivalTime(sdf.format(tripSolutionStepDto.getArrival().getMillis()));
        thisTrip.setDepartureTime(sdf.format(tripSolutionStepDto.getDeparture().getMillis()));
        thisTrip.setType(tripSolutionStepDto.getTravelType());
        thisTrip.setStartLatitude(tripSolutionStepDto.getStartLocation().getLatitude());
        thisTrip.setStartLongitude(tripSolutionStepDto.getStartLocation().getLongitude());
        thisTrip.setEndLatitude(tripSolutionStepDto.getEndLocation().getLatitude());
        thisTrip.setEndLongitude(tripSolutionStepDto.getEndLocation().getLongitude());
        return thisTrip;
    }
}
