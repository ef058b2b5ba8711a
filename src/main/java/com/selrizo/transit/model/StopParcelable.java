/*
 * Carries a stop's id and name between Android components in a Parcel. writeToParcel writes the
 * two strings, and the private Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stop that travels in a Parcel.
 */
public class StopParcelable implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StopParcelable() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them. Swapping either side swaps the
     * two fields on arrival.
     */
    private StopParcelable(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<StopParcelable> CREATOR = new Parcelable.Creator<StopParcelable>() {
        public StopParcelable createFromParcel(Parcel in) {
            return new StopParcelable(in);
        }

        public StopParcelable[] newArray(int size) {
            return new StopParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
