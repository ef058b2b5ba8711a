/*
 * Holds one leg of a planned trip: the route's names and colors, the leg's path, its departure and
 * arrival stop ids, instructions, stop count, pre-formatted times and start and end coordinates.
 * It is Parcelable so planner screens can pass steps between Android components. writeToParcel
 * writes every field in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any field added to one side must be added at the
 * same position on the other.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrizo.transit.api.centralsystem.enums.TravelType;

/**
 * One step of a trip solution as the planner screens show it; times are formatted text.
 */
public class TripSolutionStep implements Parcelable {
    private String id;
    /**
     * A TravelType enum. It crosses the Parcel as a Serializable, not as a string.
     */
    private TravelType type;
    private String shortName;
    private String longName;
    private String color;
    private String textColor;
    private String path;
    private String departureStopId;
    private String arrivalStopId;
    private String instructions;
    /**
     * Boxed so it can be null. The Parcel code keeps null through writeValue and readValue.
     */
    private Integer totalStops;
    /**
     * Already formatted as text, like the two times below, so no time arithmetic happens here.
     */
    private String duration;
    private String arrivalTime;
    private String departureTime;
    /**
     * Boxed coordinates, so a step may lack a position. They cross the Parcel as values that keep
     * null.
     */
    private Double startLatitude;
    private Double startLongitude;
    private Double endLatitude;
    private Double endLongitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TravelType getType() {
        return type;
    }

    public void setType(TravelType type) {
        this.type = type;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDepartureStopId() {
        return departureStopId;
    }

    public void setDepartureStopId(String departureStopId) {
        this.departureStopId = departureStopId;
    }

    public String getArrivalStopId() {
        return arrivalStopId;
    }

    public void setArrivalStopId(String arrivalStopId) {
        this.arrivalStopId = arrivalStopId;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Integer getTotalStops() {
        return totalStops;
    }

    public void setTotalStops(Integer totalStops) {
        this.totalStops = totalStops;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public TripSolutionStep() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: strings with readString, the enum with
     * readSerializable, and boxed numbers with readValue. A mismatch at one position shifts every
     * later field and can fail the casts.
     */
    private TripSolutionStep(Parcel in) {
        this.id = in.readString();
        // Casts the Serializable back to TravelType. A type written as null reads back as null.
        this.type = (TravelType) in.readSerializable();
        this.shortName = in.readString();
        this.longName = in.readString();
        this.color = in.readString();
        this.textColor = in.readString();
        this.path = in.readString();
        this.departureStopId = in.readString();
        this.arrivalStopId = in.readString();
        this.instructions = in.readString();
        // The class loader lets readValue rebuild the boxed Integer. A null written by writeValue
        // comes back as null here.
        this.totalStops = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = in.readString();
        this.arrivalTime = in.readString();
        this.departureTime = in.readString();
        // Four reads in start latitude, start longitude, end latitude, end longitude order,
        // matching the last four writes.
        this.startLatitude = (Double) in.readValue(Double.class.getClassLoader());
        this.startLongitude = (Double) in.readValue(Double.class.getClassLoader());
        this.endLatitude = (Double) in.readValue(Double.class.getClassLoader());
        this.endLongitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild a single step, or an empty array of steps, from a Parcel.
     */
    public static final Parcelable.Creator<TripSolutionStep> CREATOR = new Parcelable.Creator<TripSolutionStep>() {
        public TripSolutionStep createFromParcel(Parcel in) {
            return new TripSolutionStep(in);
        }

        public TripSolutionStep[] newArray(int size) {
            return new TripSolutionStep[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The enum is written as a Serializable. The matching readSerializable must stay at this
        // same position in the constructor.
        dest.writeSerializable(this.type);
        dest.writeString(this.shortName);
        dest.writeString(this.longName);
        dest.writeString(this.color);
        dest.writeString(this.textColor);
        dest.writeString(this.path);
        dest.writeString(this.departureStopId);
        dest.writeString(this.arrivalStopId);
        dest.writeString(this.instructions);
        // writeValue tags the value with its type, so a null total or coordinate survives the
        // trip. writeInt or writeDouble could not carry null.
        dest.writeValue(this.totalStops);
        dest.writeString(this.duration);
        dest.writeString(this.arrivalTime);
        dest.writeString(this.departureTime);
        dest.writeValue(this.startLatitude);
        dest.writeValue(this.startLongitude);
        dest.writeValue(this.endLatitude);
        dest.writeValue(this.endLongitude);
    }
}
