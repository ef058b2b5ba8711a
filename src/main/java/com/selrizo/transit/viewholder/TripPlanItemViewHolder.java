package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of trip solutions: the routes taken, the
 * times, the total duration and the walking time.
 */
public class TripPlanItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout routesContainer;
    public TextView timePeriodTextView;
    public TextView totalDurationTextView;
    public TextView walkDurationTextView;

    public TripPlanItemViewHolder(View itemView) {
        super(itemView);

        routesContainer = itemView.findViewById(R.id.viewTripPlanItem_routesLayout);
        timePeriodTextView = itemView.findViewById(R.id.viewTripPlanItem_timePeriodTextView);
        totalDurationTextView = itemView.findViewById(R.id.viewTripPlanItem_totalDurationTextView);
        walkDurationTextView = itemView.findViewById(R.id.viewTripPlanItem_walkDurationTextView);
    }
}
