/*
 * Tests the rows that TripDetailListBuilder makes from a trip's steps, and that those rows survive
 * an Android Parcel. It also checks that a walking-only TripSolution keeps its flag through a
 * Parcel. The step helper fills each step with stops 1102 and 1105, three stops and the colour
 * #1F4E9C.
 */
package com.selrizo.transit.model;

import android.os.Parcel;

import com.google.gson.Gson;
import com.selrizo.transit.api.centralsystem.enums.TravelType;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rows of a trip's step list, as the step list fragment gets them in its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailListBuilderTest {

    private static TripSolutionStep step(TravelType type, String instructions) {
        TripSolutionStep step = new TripSolutionStep();
        step.setType(type);
        step.setId("MSL");
        step.setColor("#1F4E9C");
        step.setInstructions(instructions);
        step.setDepartureStopId("1102");
        step.setArrivalStopId("1105");
        step.setTotalStops(3);
        step.setDepartureTime("09:05 AM");
        step.setArrivalTime("09:20 AM");
        step.setDuration("15 mins");
        return step;
    }

    @Test
    public void aRideGivesItsStopsAndTheRowsKeepTheirColoursThroughAParcel() {
        ArrayList<TripDetail> rows = TripDetailListBuilder.Build(Arrays.asList(
                step(TravelType.WALKING, "Walk to Main St"), step(TravelType.TRANSIT, "Take MSL")));

        List<String> instructions = new ArrayList<>();
        for (TripDetail row : rows) {
            instructions.add(row.getInstruction());
        }
        // A walk adds one row. A ride adds a depart row, its instruction with the stop count
        // appended, and an arrive row. Start and Finish frame them all.
        assertEquals(Arrays.asList("Start", "Walk to Main St", "Depart from Stop #1102", "Take MSL\n (3 stops)",
                "Arrive at Stop #1105", "Finish"), instructions);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(rows);
        // The parcel must be rewound to position 0 before reading back what was written.
        parcel.setDataPosition(0);
        ArrayList<TripDetail> restored = parcel.createTypedArrayList(TripDetail.CREATOR);
        // Row 3 is the ride, and it keeps the step's colour and the BUS segment type. The Start
        // row has its own colour, #FF00FF00.
        assertEquals("#1F4E9C", restored.get(3).getColor());
        assertEquals(TripDetail.TripSegmentType.BUS, restored.get(3).getTripSegmentType());
        assertEquals("#FF00FF00", restored.get(0).getColor());
    }

    @Test
    public void aWalkingOnlyTripStaysSoThroughAParcel() {
        // Gson builds the DTO of a 600-second, 10-minute trip with walkingOnly set to true.
        TripSolutionDto dto = new Gson().fromJson("{\"departure\":{\"millis\":0},\"arrival\":{\"millis\":600000},"
                + "\"duration\":{\"seconds\":600,\"text\":\"10 mins\"},\"walkingOnly\":true}", TripSolutionDto.class);
        Parcel parcel = Parcel.obtain();
        new TripSolution(dto).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(TripSolution.CREATOR.createFromParcel(parcel).getIsWalkingOnly());
    }
}
