/*
 * Keeps the views of one trip detail row, found by id once when the holder is built: location,
 * move and bar images plus instruction, time and route id texts. Binding code fills these public
 * fields for each step of a trip without searching the view tree again.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying list of trip detail.
 */
public class TripDetailItemViewHolder extends RecyclerView.ViewHolder
{
    public ImageView iconLocation;
    public ImageView iconMove;
    public ImageView drawBar;
    public TextView textInstruction;
    public TextView textTime;
    public TextView textDuration;
    public TextView textRouteId;

    public TripDetailItemViewHolder(View itemView)
    {
        super(itemView);

        iconLocation = itemView.findViewById(R.id.viewTripDetailItem_imageViewLocation);
        iconMove = itemView.findViewById(R.id.viewTripDetailItem_imageViewMove);
        drawBar = itemView.findViewById(R.id.viewTripDetailItem_imageViewBar);
        textInstruction = itemView.findViewById(R.id.viewTripDetailItem_textViewInstruction);
        textTime = itemView.findViewById(R.id.viewTripDetailItem_textViewTime);
        textRouteId = itemView.findViewById(R.id.viewTripDetailItem_textViewRouteId);
    }
}
