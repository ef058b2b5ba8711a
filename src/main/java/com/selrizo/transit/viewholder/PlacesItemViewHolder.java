/*
 * Keeps the views of one place row, found by id once when the holder is built; binding code sets
 * the public icon and name and can attach coordinates to the row.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of places.
 */
public class PlacesItemViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout mLayout;
    public ImageView mIcon;
    public TextView mName;
    private ImageView mArrow;
    /**
     * Not set in this class; these stay null until code holding the holder assigns them.
     */
    public Double mLatitude;
    public Double mLongitude;

    public PlacesItemViewHolder(final View itemView) {
        super(itemView);

        mLayout = itemView.findViewById(R.id.viewPlacesItem_layout);
        mIcon = itemView.findViewById(R.id.viewPlacesItem_placeIconImageView);
        mName = itemView.findViewById(R.id.viewPlacesItem_placeNameTextView);
        mArrow = itemView.findViewById(R.id.viewPlacesItem_arrowImageView);
    }
}
