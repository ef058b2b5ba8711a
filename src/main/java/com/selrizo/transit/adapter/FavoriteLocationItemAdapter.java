/*
 * Shows favorite locations as rows, each with a title and a type icon inflated from
 * view_location_item. The adapter holds the caller's list as given, and the row count follows its
 * size.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.FavoriteLocation;
import com.selrizo.transit.viewholder.LocationItemViewHolder;

import java.util.Collections;
import java.util.List;

public class FavoriteLocationItemAdapter extends RecyclerView.Adapter<LocationItemViewHolder> {

    /**
     * The constructor always replaces this default with the caller's list, so a null argument
     * leaves no fallback and getItemCount would fail.
     */
    private List<FavoriteLocation> data = Collections.emptyList();
    private Context context;

    public FavoriteLocationItemAdapter(List<FavoriteLocation> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public LocationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_location_item, parent, false);

        return new LocationItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationItemViewHolder locationItemViewHolder, int i) {
        // RecyclerView passes positions from 0 to size minus one, so no bounds check is needed
        // here.
        FavoriteLocation location = data.get(i);

        locationItemViewHolder.mTitle.setText(location.getTitle());

        // 0 is never a valid resource id, so it means no icon, and a recycled holder's previous
        // icon is cleared.
        if(location.getIconResourceId() != 0)
        {
            locationItemViewHolder.mTypeImage.setImageResource(location.getIconResourceId());
        }
        else
        {
            locationItemViewHolder.mTypeImage.setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
