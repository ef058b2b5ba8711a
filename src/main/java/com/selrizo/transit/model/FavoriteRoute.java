/*
 * Parcelable pair of a TripSolutionStep and a StopParcelable, so the pair can travel in an Intent
 * or Bundle. writeToParcel writes the route and then the stop. CREATOR calls the private Parcel
 * constructor, which reads them back in that same order.
 */
package com.selrizo.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteRoute implements Parcelable {
    public static final Parcelable.Creator<FavoriteRoute> CREATOR = new Parcelable.Creator<FavoriteRoute>() {
        @Override
        public FavoriteRoute createFromParcel(Parcel in) {
            return new FavoriteRoute(in);
        }

        @Override
        public FavoriteRoute[] newArray(int size) {
            return new FavoriteRoute[size];
        }
    };

    private TripSolutionStep route;
    private StopParcelable stop;

    public FavoriteRoute() {
    }

    public FavoriteRoute(final TripSolutionStep route, final StopParcelable stop) {
        this.route = route;
        this.stop = stop;
    }

    /**
     * Reads must follow the write order in writeToParcel. A new field has to be added at the same
     * position in both.
     */
    private FavoriteRoute(Parcel in) {
        this.route = in.readParcelable(TripSolutionStep.class.getClassLoader());
        this.stop = in.readParcelable(StopParcelable.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.route, flags);
        dest.writeParcelable(this.stop, flags);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public TripSolutionStep getRoute() {
        return route;
    }

    public void setRoute(final TripSolutionStep route) {
        this.route = route;
    }

    public StopParcelable getStop() {
        return stop;
    }

    public void setStop(final StopParcelable stop) {
        this.stop = stop;
    }
}
