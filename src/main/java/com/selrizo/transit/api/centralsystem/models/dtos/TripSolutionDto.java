package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One way to make a planned trip, as the planner returns it: its steps in order, from the start
 * address to the end address.
 */
public class TripSolutionDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateTimeDto departure;
    private DateTimeDto arrival;
    private DurationDto duration;
    private Boolean walkingOnly;
    private String startAddress;
    private String endAddress;
    private List<TripSolutionStepDto> steps = new ArrayList<TripSolutionStepDto>();

    public DateTimeDto getDeparture() {
        return departure;
    }

    public DateTimeDto getArrival() {
        return arrival;
    }

    public DurationDto getDuration() {
        return duration;
    }

    public Boolean getWalkingOnly() {
        return walkingOnly;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public List<TripSolutionStepDto> getSteps() {
        return steps;
    }
}
