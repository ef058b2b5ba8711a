/*
 * Keeps the views of one route row, found by id once when the holder is built, so binding code can
 * set the bus image, short name, long name and arrow for each route.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of routes.
 */
public class RoutesItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up but private and not read here; only the fields below are open to binding code.
     */
    private ConstraintLayout mLayout;
    public ImageView mBusImage;
    public TextView mShortName;
    public TextView mLongName;
    public ImageView mArrowImage;

    public RoutesItemViewHolder(View itemView) {
        super(itemView);

        mLayout = itemView.findViewById(R.id.viewRoutesItem_layout);
        mBusImage = itemView.findViewById(R.id.viewRoutesItem_busImageView);
        mShortName = itemView.findViewById(R.id.viewRoutesItem_shortNameTextView);
        mLongName = itemView.findViewById(R.id.viewRoutesItem_longNameTextView);
        mArrowImage = itemView.findViewById(R.id.viewRoutesItem_arrowImageView);
    }
}
