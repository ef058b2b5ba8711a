/*
 * Keeps the views of one location row, found by id once when the holder is built, so the adapter
 * can set the type image and title on each bind.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of locations.
 */
public class LocationItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mTypeImage;
    public TextView mTitle;
    /**
     * Looked up but kept private, so binding code cannot change the arrow.
     */
    private ImageView mArrowImage;

    public LocationItemViewHolder(View itemView) {
        super(itemView);

        mTypeImage = itemView.findViewById(R.id.viewLocationItem_typeImageView);
        mTitle = itemView.findViewById(R.id.viewLocationItem_titleTextView);
        mArrowImage = itemView.findViewById(R.id.viewLocationItem_arrowImageView);
    }
}
