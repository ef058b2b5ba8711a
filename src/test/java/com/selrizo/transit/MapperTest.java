/*
 * Checks Mapper.mapIt on a TripStopDto that has no scheduled arrival: the stop's scheduled arrival
 * comes out as the calculated arrival, 5000, and the scheduled departure comes out as 6000.
 */
package com.selrizo.transit;

import com.selrizo.transit.api.centralsystem.models.dtos.DateTimeDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.model.TripStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Mapper turns the service's DTOs into the screens' models.
 */
@RunWith(RobolectricTestRunner.class)
public class MapperTest {

    @Test
    public void tripStopTakesItsScheduledArrivalFromTheCalculatedOne() {
        TripStopDto dto = new TripStopDto();
        dto.setStopId("1102");
        // Only the calculated arrival carries 5000, so that value can reach getScheduledArrival
        // from nowhere else.
        dto.setCalculatedArrival(new DateTimeDto(5_000L, 5_000L, null));
        dto.setCalculatedDeparture(new DateTimeDto(6_000L, 6_000L, null));
        dto.setScheduledDeparture(new DateTimeDto(6_000L, 6_000L, null));

        TripStop stop = Mapper.mapIt(dto);

        assertEquals(Long.valueOf(5_000L), stop.getScheduledArrival());
        assertEquals(Long.valueOf(6_000L), stop.getScheduledDeparture());
    }
}
