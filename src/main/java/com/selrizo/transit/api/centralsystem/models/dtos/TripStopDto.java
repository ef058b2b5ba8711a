/*
 * Holds one stop of a trip: the route, the stop's identity and position, its arrival and departure
 * times, and a nested GTFS object. The static factory create fills part of these fields from a
 * string-keyed map and turns time strings into DateTimeDto values through DateTimeHelper. clone
 * copies most fields into a new instance and shares the time objects. The colour getters return
 * the stored string as is, or pass it to ColorHelper along with a default.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.Constants;
import com.selrizo.transit.helper.ColorHelper;
import com.selrizo.transit.helper.DateTimeHelper;

import java.io.Serializable;
import java.util.HashMap;

public class TripStopDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String scheduleId;
    private String scheduleDetailId;
    private String routeId;
    private String routeShortName;
    private String routeLongName;
    private String routeColor;
    private String routeTextColor;
    private String stopId;
    private String stopName;
    private Double stopLatitude;
    private Double stopLongitude;
    /**
     * This is a primitive, so it reads 0 when unset; its setter is private and in this class only
     * clone calls it.
     */
    private long sequence;
    /**
     * create fills the calculated pair from the map; of the scheduled pair it sets only departure,
     * never arrival.
     */
    private DateTimeDto calculatedArrival;
    private DateTimeDto calculatedDeparture;
    private DateTimeDto scheduledArrival;
    private DateTimeDto scheduledDeparture;
    private GtfsDto gtfsDto;

    public String getScheduleId() {
        return this.scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    private String getScheduleDetailId() {
        return this.scheduleDetailId;
    }

    private void setScheduleDetailId(String scheduleDetailId) {
        this.scheduleDetailId = scheduleDetailId;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteShortName() {
        return this.routeShortName;
    }

    public void setRouteShortName(String routeShortName) {
        this.routeShortName = routeShortName;
    }

    public String getRouteLongName() {
        return this.routeLongName;
    }

    public void setRouteLongName(String routeLongName) {
        this.routeLongName = routeLongName;
    }

    public String getRouteColor() {
        return this.routeColor;
    }

    /**
     * Unlike getRouteColor, this does not return the raw value; it hands routeColor and
     * Constants.DEFAULT_ROUTE_COLOR to ColorHelper.asHex.
     */
    public String getRouteColorAsHex() {
        return ColorHelper.asHex(this.routeColor, Constants.DEFAULT_ROUTE_COLOR);
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public String getRouteTextColor() {
        return this.routeTextColor;
    }

    /**
     * This works like the route colour, except the second argument given to the helper is white,
     * "#FFFFFF", rather than the route default constant.
     */
    public String getRouteTextColorAsHex() {
        return ColorHelper.asHex(this.routeTextColor, "#FFFFFF");
    }

    public void setRouteTextColor(String routeTextColor) {
        this.routeTextColor = routeTextColor;
    }

    public String getStopId() {
        return this.stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopName() {
        return this.stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public Double getStopLatitude() {
        return this.stopLatitude;
    }

    /**
     * This setter is private, as are the longitude and sequence setters; only clone calls them, so
     * instances built by create keep null coordinates.
     */
    private void setStopLatitude(Double stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public Double getStopLongitude() {
        return this.stopLongitude;
    }

    private void setStopLongitude(Double stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public long getSequence() {
        return this.sequence;
    }

    private void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public DateTimeDto getCalculatedArrival() {
        return this.calculatedArrival;
    }

    public void setCalculatedArrival(DateTimeDto calculatedArrival) {
        this.calculatedArrival = calculatedArrival;
    }

    public DateTimeDto getCalculatedDeparture() {
        return this.calculatedDeparture;
    }

    public void setCalculatedDeparture(DateTimeDto calculatedDeparture) {
        this.calculatedDeparture = calculatedDeparture;
    }

    private DateTimeDto getScheduledArrival() {
        return this.scheduledArrival;
    }

    private void setScheduledArrival(DateTimeDto scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
    }

    public DateTimeDto getScheduledDeparture() {
        return this.scheduledDeparture;
    }

    public void setScheduledDeparture(DateTimeDto scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    /**
     * Each call builds a fresh GtfsDto and discards any earlier one; create passes null route and
     * service IDs, so only the block and trip IDs get set.
     */
    private void setGtfs(String blockId, String tripId, String routeId, String serviceId) {
        this.gtfsDto = new GtfsDto();
        this.gtfsDto.setServiceId(serviceId);
        this.gtfsDto.setTripId(tripId);
        this.gtfsDto.setBlockId(blockId);
        this.gtfsDto.setRouteId(routeId);
    }

    /**
     * The given object itself is stored, so any later change made through the caller's reference
     * shows here too.
     */
    public void setGtfs(GtfsDto gtfs) {
        this.gtfsDto = gtfs;
    }

    public GtfsDto getGtfs() {
        return this.gtfsDto;
    }

    /**
     * Builds a stop from a map keyed by names such as "StopName", and an absent key yields null.
     * "PatternName" becomes the route long name and "StopCode" the stop ID. Route ID, colours,
     * coordinates, sequence and scheduled arrival are left unset.
     */
    public static TripStopDto create(HashMap<String, String> data) {
        TripStopDto dto = new TripStopDto();
        dto.setGtfs(data.get("BlockID"), data.get("TripID"), null, null);
        dto.setRouteLongName(data.get("PatternName"));
        dto.setStopName(data.get("StopName"));
        dto.setStopId(data.get("StopCode"));
        String calculatedArrivalTime = data.get("CalculatedArrivalTime");
        // A missing time key leaves the field null and skips the parser.
        if (calculatedArrivalTime != null) {
            Long arrivalTimeInMillis = DateTimeHelper.btTimeToMillis(calculatedArrivalTime);
            // The DateTimeDto receives the parsed milliseconds twice, plus the current UTC time in
            // milliseconds as a string.
            DateTimeDto arrivalTimeDto = new DateTimeDto(arrivalTimeInMillis, arrivalTimeInMillis, String.valueOf(DateTimeHelper.utcNowInMillis()));
            dto.setCalculatedArrival(arrivalTimeDto);
        }
        String calculatedDepartureTime = data.get("CalculatedDepartureTime");
        if (calculatedDepartureTime != null) {
            Long departureTimeInMillis = DateTimeHelper.btTimeToMillis(calculatedDepartureTime);
            DateTimeDto departureTimeDto = new DateTimeDto(departureTimeInMillis, departureTimeInMillis, String.valueOf(DateTimeHelper.utcNowInMillis()));
            dto.setCalculatedDeparture(departureTimeDto);
            // Calculated and scheduled departure both refer to the one DateTimeDto instance.
            dto.setScheduledDeparture(departureTimeDto);
        }
        return dto;
    }

    @Override
    public TripStopDto clone() {
        TripStopDto clone = new TripStopDto();
        clone.setRouteTextColor(this.getRouteTextColor());
        clone.setRouteColor(this.getRouteColor());
        clone.setRouteShortName(this.getRouteShortName());
        clone.setRouteId(this.getRouteId());
        clone.setScheduledDeparture(this.getScheduledDeparture());
        clone.setCalculatedDeparture(this.getCalculatedDeparture());
        clone.setCalculatedArrival(this.getCalculatedArrival());
        clone.setStopId(this.getStopId());
        clone.setStopName(this.getStopName());
        clone.setRouteLongName(this.getRouteLongName());
        clone.setScheduledArrival(this.getScheduledArrival());
        clone.setScheduleDetailId(this.getScheduleDetailId());
        clone.setSequence(this.getSequence());
        clone.setStopLatitude(this.getStopLatitude());
        clone.setStopLongitude(this.getStopLongitude());
        return  clone;
    }

    @Override
    public String toString() {
        // Route long name, colours, scheduled times and GTFS data are left out, and null fields
        // print as "null".
        return "Trip Stop: {Schedule ID: " + scheduleId + ", Schedule Detail Id: " + scheduleDetailId + ", Route ID: " + routeId + ", Short Name: " + routeShortName + ", Stop ID: " + stopId + ", Stop Name: " + stopName + ", Location: (" + stopLatitude + "," + stopLongitude + "), Sequence: " + sequence + ", Calculated Arrival: " + calculatedArrival + ", Calculated Departure: " + calculatedDeparture + "}";
    }
}
