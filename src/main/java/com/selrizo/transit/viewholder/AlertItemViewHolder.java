/*
 * Holds the child views of one alert row, looked up once by id in the constructor. The adapter can
 * then fill the icon, title, message, affected routes and stops, and more-info text on each bind
 * without searching the view tree again.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying a list of service alerts.
 */
public class AlertItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mIcon;
    public TextView mTitle;
    public TextView mMessage;
    public TextView mAffectedRoutesAndStops;
    public TextView mMoreInfo;

    public AlertItemViewHolder(View itemView) {
        super(itemView);

        mIcon = itemView.findViewById(R.id.viewAlertItem_icon);
        mTitle = itemView.findViewById(R.id.viewAlertItem_title);
        mMessage = itemView.findViewById(R.id.viewAlertItem_message);
        mAffectedRoutesAndStops = itemView.findViewById(R.id.viewAlertItem_affectedRoutesAndStops);
        mMoreInfo = itemView.findViewById(R.id.viewAlertItem_moreInfo);
    }
}
