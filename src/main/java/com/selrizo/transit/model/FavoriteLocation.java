/*
 * Carries a saved place's title and icon resource id across Parcels. There are no setters, so a
 * new instance keeps a null title and icon 0.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved place, shown with its title and icon.
 */
public class FavoriteLocation implements Parcelable {
    private String title;
    private int iconResourceId;

    public String getTitle() {
        return title;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public FavoriteLocation() {
    }

    private FavoriteLocation(Parcel in) {
        // Reads in the same order that writeToParcel writes, title then icon. Changing one order
        // without the other mixes up the fields.
        this.title = in.readString();
        this.iconResourceId = in.readInt();
    }

    public static final Parcelable.Creator<FavoriteLocation> CREATOR = new Parcelable.Creator<FavoriteLocation>() {
        public FavoriteLocation createFromParcel(Parcel in) {
            return new FavoriteLocation(in);
        }

        public FavoriteLocation[] newArray(int size) {
            return new FavoriteLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.iconResourceId);
    }
}
