/*
 * Keeps the views of one stop row and turns clicks on them into calls to a listener from
 * StopListFragment. Clicks on the code or the name go to onStopClick, and clicks on the favorite
 * icon go to onFavoriteIconClick. The holder is its own OnStopItemSelectedListener and forwards
 * each call with the clicked view and the stored position.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.fragment.StopListFragment;

/**
 * Used by the RecyclerViewAdapter when displaying list of stops.
 */
public class StopsItemViewHolder extends RecyclerView.ViewHolder implements OnStopItemSelectedListener {

    private ConstraintLayout mLayout;
    public TextView mStopName;
    public TextView mStopCode;
    public ImageView mFavoriteIcon;
    /**
     * Read when a click happens, not when the listener is attached, so binding code must update it
     * each time the holder is reused; it starts at 0.
     */
    public int position;


    public StopsItemViewHolder(final View itemView) {
        super(itemView);

        mLayout = itemView.findViewById(R.id.viewStopsItem_layout);
        mStopName = itemView.findViewById(R.id.viewStopsItem_nameTextView);
        mStopCode = itemView.findViewById(R.id.viewStopsItem_codeTextView);
        mFavoriteIcon = itemView.findViewById(R.id.viewStopsItem_favoriteIcon);
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        // The holder handles its own stop events, so the click listeners below go through this
        // class's two methods.
        onStopItemSelectedListener = this;

        mStopCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStopItemSelectedListener.onStopClick(position);
            }
        });

        mStopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStopItemSelectedListener.onStopClick(position);
            }
        });

        mFavoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStopItemSelectedListener.onFavoriteIconClick(position);
            }
        });
    }

    /**
     * Must be set through setOnStopItemSelectedListener before the first click, or the forwarding
     * methods below call a null reference.
     */
    private StopListFragment.ItemClickListener clickListener;
    private OnStopItemSelectedListener onStopItemSelectedListener;

    public void setOnStopItemSelectedListener(StopListFragment.ItemClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onStopClick(int position) {
        // Passes mStopCode as the view even when the name was tapped, so the receiver sees the
        // same view for both stop clicks.
        clickListener.onClick(mStopCode, position);
    }

    @Override
    public void onFavoriteIconClick(int position) {
        clickListener.onClick(mFavoriteIcon, position);
    }
}
