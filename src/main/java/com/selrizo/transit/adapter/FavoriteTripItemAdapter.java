/*
 * Shows saved trips as rows that name the start and end locations.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.FavoriteTrip;
import com.selrizo.transit.viewholder.TripItemViewHolder;

import java.util.Collections;
import java.util.List;

public class FavoriteTripItemAdapter extends RecyclerView.Adapter<TripItemViewHolder> {


    private List<FavoriteTrip> data = Collections.emptyList();
    private Context context;

    public FavoriteTripItemAdapter(List<FavoriteTrip> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public TripItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_trip_item, parent, false);

        return new TripItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripItemViewHolder tripItemViewHolder, int i) {
        FavoriteTrip trip = data.get(i);
        // A trip from "Library" to "Station" renders as "Library to" on one line and "Station" on
        // the next. Both locations must be non-null, or binding throws.
        tripItemViewHolder.mTitle.setText(String.format("%s to\n%s", trip.getStartLocation().getTitle(), trip.getEndLocation().getTitle()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
