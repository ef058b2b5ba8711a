/*
 * One row of a trip itinerary shown to the user: a colour, instruction text, time, duration,
 * optional route id and a segment type. The segment type marks the row as a location marker, a
 * walk, a bus ride or a bus stop. It implements Parcelable so rows can pass between Android
 * components. writeToParcel and the private Parcel constructor must write and read the same six
 * strings in the same order, with the segment type carried as its constant name.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TripDetail implements Parcelable {
    private String color;
    private String instruction;
    private String time;
    private String duration;
    private String routeId;
    private TripSegmentType tripSegmentType;

    public enum TripSegmentType {
        LOCATION,
        WALKING,
        BUS,
        BUSSTOP
    }

    public TripSegmentType getTripSegmentType() {
        return tripSegmentType;
    }

    public void setTripSegmentType(TripSegmentType tripSegmentType) {
        this.tripSegmentType = tripSegmentType;
    }

    public TripDetail() {
    }

    //Recreating from Parcel
    private TripDetail(Parcel in) {
        this.setColor(in.readString());
        this.setInstruction(in.readString());
        this.setTime(in.readString());
        // Route id is read before duration, mirroring writeToParcel; changing the order on one
        // side alone would put each value into the other's field.
        this.setRouteId(in.readString());
        this.setDuration(in.readString());
        String segType = in.readString();
        // Any name not matched below, including WALKING itself, lands in the shared WALKING
        // branch, so an unrecognised string yields a walking row rather than an exception.
        switch (segType) {
            case "LOCATION":
                this.setTripSegmentType(TripSegmentType.LOCATION);
                break;
            case  "WALKING":
            default:
                this.setTripSegmentType(TripSegmentType.WALKING);
                break;
            case  "BUSSTOP":
                this.setTripSegmentType(TripSegmentType.BUSSTOP);
                break;
            case  "BUS":
                this.setTripSegmentType(TripSegmentType.BUS);
                break;
        }
    }

    public static final Parcelable.Creator<TripDetail> CREATOR
            = new Parcelable.Creator<TripDetail>() {
        public TripDetail createFromParcel(Parcel in) {
            return new TripDetail(in);
        }

        public TripDetail[] newArray(int size) {
            return new TripDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getColor());
        dest.writeString(this.getInstruction());
        dest.writeString(this.getTime());
        dest.writeString(this.getRouteId());
        dest.writeString(this.getDuration());
        // TripSegmentType does not override toString, so this writes the constant name, which is
        // exactly what the reading switch matches on.
        dest.writeString(this.getTripSegmentType().toString());
    }

    public String getColor() {
        return this.color;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public String getTime() {
        return this.time;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }
}
