package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of saved trips.
 */
public class TripItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;

    public TripItemViewHolder(View itemView) {
        super(itemView);

        mTitle = itemView.findViewById(R.id.viewTripItem_titleTextView);
    }
}
