/*
 * Expands a trip's solution steps into the flat list of TripDetail rows used to draw the
 * itinerary. Build brackets the rows with a Start marker, timed from the first step's departure,
 * and a Finish marker, timed from the last step's arrival. In between, each transit step becomes
 * three rows (departure stop, bus ride, arrival stop) and each walking step becomes one row. All
 * rows are appended in step order to a single list that the helper methods add to directly.
 */
package com.selrizo.transit.model;

import java.util.ArrayList;
import java.util.List;

public class TripDetailListBuilder {

    /**
     * Needs at least one step, since an empty list makes get(0) throw IndexOutOfBoundsException.
     * For the steps walk then bus, the result is Start, walk, departure stop, bus, arrival stop,
     * Finish: six rows.
     */
    public static ArrayList<TripDetail> Build(List<TripSolutionStep> tripSolutionSteps) {
        ArrayList<TripDetail> details = new ArrayList<>();
        details.add(addOriginToTrip(tripSolutionSteps.get(0)));
        for(TripSolutionStep step : tripSolutionSteps) {
            // Steps of any other travel type match no case and add no rows.
            switch(step.getType()) {
                case TRANSIT:
                    addBusSegmentAndStops(details, step);
                    break;
                case WALKING:
                    addWalkingSegment(details, step);
                    break;
            }
        }
        details.add(addDestinationToTrip(tripSolutionSteps.get(tripSolutionSteps.size()-1)));
        return details;
    }

    /**
     * Create a departing stop segment, the bus segment and an arriving stop segment
     * @param tripDetails current list of trip details
     * @param tripSolutionStep current trip step object representing a bus leg
     */
    private static void addBusSegmentAndStops(ArrayList<TripDetail> tripDetails, TripSolutionStep tripSolutionStep) {
        TripDetail departSegment = new TripDetail();
        departSegment.setTripSegmentType(TripDetail.TripSegmentType.BUSSTOP);
        // Stop rows use fixed colour strings; only the bus row carries the route's own colour and
        // route id.
        departSegment.setColor("#FFFFFFFF");
        departSegment.setInstruction("Depart from Stop #" + tripSolutionStep.getDepartureStopId());
        departSegment.setTime(tripSolutionStep.getDepartureTime());
        tripDetails.add(departSegment);

        TripDetail busSegment = new TripDetail();
        busSegment.setColor(tripSolutionStep.getColor());
        busSegment.setDuration(tripSolutionStep.getDuration());
        busSegment.setTime(tripSolutionStep.getDepartureTime());
        busSegment.setTripSegmentType(TripDetail.TripSegmentType.BUS);

        // For 12 stops this yields " (12 stops)", placed on its own line after the route
        // instructions.
        String stopCount = String.format(" (%d stops)", tripSolutionStep.getTotalStops());
        busSegment.setInstruction(tripSolutionStep.getInstructions() + "\n" + stopCount);
        busSegment.setRouteId(tripSolutionStep.getId());
        tripDetails.add(busSegment);

        TripDetail arriveSegment = new TripDetail();
        arriveSegment.setTripSegmentType(TripDetail.TripSegmentType.BUSSTOP);
        arriveSegment.setColor("#FFFFFFFF");
        arriveSegment.setInstruction("Arrive at Stop #" + tripSolutionStep.getArrivalStopId());
        // The arrival stop row gets no time or duration, so both stay null.
        tripDetails.add(arriveSegment);
    }

    private static void addWalkingSegment(ArrayList<TripDetail> tripSet, TripSolutionStep tripSolutionStep) {
        TripDetail detail = new TripDetail();
        // Walking rows get a fixed colour and no route id, unlike bus rows.
        detail.setColor("#FF000000");
        detail.setDuration(tripSolutionStep.getDuration());
        detail.setTime(tripSolutionStep.getDepartureTime());
        detail.setTripSegmentType(TripDetail.TripSegmentType.WALKING);
        detail.setInstruction(tripSolutionStep.getInstructions());
        tripSet.add(detail);
    }

    private static TripDetail addDestinationToTrip(TripSolutionStep tripSolutionStep) {
        TripDetail detail = new TripDetail();
        detail.setTripSegmentType(TripDetail.TripSegmentType.LOCATION);
        detail.setColor("#FFFF0000");
        detail.setInstruction("Finish");
        // The finish row uses arrival time while the start row uses departure time, so together
        // they span the whole trip.
        detail.setTime(tripSolutionStep.getArrivalTime());
        detail.setDuration("");
        return detail;
    }

    private static TripDetail addOriginToTrip(TripSolutionStep tripSolutionStep) {
        TripDetail detail = new TripDetail();
        detail.setTripSegmentType(TripDetail.TripSegmentType.LOCATION);
        detail.setColor("#FF00FF00");
        detail.setInstruction("Start");
        detail.setTime(tripSolutionStep.getDepartureTime());
        detail.setDuration("");
        return detail;
    }

}
