package com.selrizo.transit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.viewholder.RoutesItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * one row per route, with its text and icons tinted in the route color
 */
public class RoutesItemAdapter extends RecyclerView.Adapter<RoutesItemViewHolder> {
    private List<Route> mItems = new ArrayList<>();

    public RoutesItemAdapter() {

    }

    /**
     * the list is kept, not copied, so a later update() clears and refills the caller's own list
     */
    public RoutesItemAdapter(List<Route> data) {
        // stash the data
        this.mItems = data;
    }

    // called when RecyclerView needs a new {@link RoutesItemViewHolder} of the given type to represent
    // an item
    @Override
    public RoutesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_routes_item, parent, false);

        // create a new instance of the view and return it
        return new RoutesItemViewHolder(view);
    }

    // called by the RecyclerView to display the data at the specified position
    @Override
    public void onBindViewHolder(RoutesItemViewHolder holder, int position) {
        // look up the route for the position - could be a null object
        Route route = mItems.get(position);

        if (NullHelper.isNotEmpty(route)) {
            // populate the views with the route data
            int color = Color.parseColor(route.getColorAsHex());
            holder.mShortName.setTextColor(color);
            holder.mLongName.setTextColor(color);
            // MULTIPLY keeps the bus image's own shading under the tint, while SRC_IN on the arrow
            // replaces its color entirely
            holder.mBusImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            holder.mArrowImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.mShortName.setText(route.getShortName());
            holder.mLongName.setText(route.getLongName());
        }
    }

    // return the size of the underlying list
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * returns null when the list is empty or the position is past the end
     */
    public Route getItem(int position) {
        if(CollectionUtils.isNotEmpty(mItems) && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    public void update(List<Route> items) {
        // a null or empty list is ignored and the old rows stay
        if(CollectionUtils.isNotEmpty(items)) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }
}
