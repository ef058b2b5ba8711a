/*
 * Parcelable favorite journey made of a type string plus start and end FavoriteLocation values.
 * Fields go into the parcel as type, then start, then end. CREATOR uses the private constructor,
 * which reads them back in that same order.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteTrip implements Parcelable {
    public static final Parcelable.Creator<FavoriteTrip> CREATOR = new Parcelable.Creator<FavoriteTrip>() {
        @Override
        public FavoriteTrip createFromParcel(Parcel in) {
            return new FavoriteTrip(in);
        }

        @Override
        public FavoriteTrip[] newArray(int size) {
            return new FavoriteTrip[size];
        }
    };

    private String type;
    private FavoriteLocation startLocation;
    private FavoriteLocation endLocation;

    public FavoriteTrip() {
    }

    /**
     * Leaves type null. Parcel.writeString accepts null, and readString returns null for it.
     */
    public FavoriteTrip(final FavoriteLocation startLocation, FavoriteLocation endLocation) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
    }

    /**
     * The order must match writeToParcel exactly, or a field gets read into the wrong place.
     */
    private FavoriteTrip(Parcel in) {
        this.type = in.readString();
        this.startLocation = in.readParcelable(FavoriteLocation.class.getClassLoader());
        this.endLocation = in.readParcelable(FavoriteLocation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.startLocation, flags);
        dest.writeParcelable(this.endLocation, flags);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public FavoriteLocation getStartLocation() {
        return startLocation;
    }

    public FavoriteLocation getEndLocation() {
        return endLocation;
    }
}
