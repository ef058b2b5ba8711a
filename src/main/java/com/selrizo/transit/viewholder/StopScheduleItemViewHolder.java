/*
 * Keeps the views of one stop schedule row, found by id once when the holder is built, along with
 * the StopSchedule model last given to it. Binding code fills the bar and bus images, route names
 * and stop time, and code that holds the holder can get back the schedule it was bound to.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.StopSchedule;

/**
 * Used by the RecyclerViewAdapter when displaying a list of stop schedules.
 */
public class StopScheduleItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until setStopSchedule is called, so getStopSchedule returns null before the first bind.
     */
    private StopSchedule stopSchedule;
    private CardView mCardView;
    private ConstraintLayout mLayout;
    public ImageView mBarImage;
    public ImageView mBusImage;
    public TextView mShortName;
    public TextView mLongName;
    public TextView mStopTime1;

    public StopScheduleItemViewHolder(final View itemView) {
        super(itemView);

        mCardView = itemView.findViewById(R.id.viewStopScheduleItem_cardView);
        mLayout = itemView.findViewById(R.id.viewStopScheduleItem_layout);
        mBarImage = itemView.findViewById(R.id.viewStopScheduleItem_barImageView);
        mBusImage = itemView.findViewById(R.id.viewStopScheduleItem_busImageView);
        mShortName = itemView.findViewById(R.id.viewStopScheduleItem_routeShortNameTextView);
        mLongName = itemView.findViewById(R.id.viewStopScheduleItem_routeLongNameTextView);
        mStopTime1 = itemView.findViewById(R.id.viewStopScheduleItem_stopTime1TextView);
    }

    /**
     * Replaces the model on each call; when a recycled holder is rebound, the new schedule must be
     * set so the holder does not keep the previous row's data.
     */
    public void setStopSchedule(StopSchedule stopSchedule) {
        this.stopSchedule = stopSchedule;
    }

    public StopSchedule getStopSchedule() {
        return stopSchedule;
    }
}
