/*
 * Package-private adapter that lists map filters as checkboxes labeled with each filter's name.
 * Its list is replaced in place by update, which then redraws every row.
 */
package com.selrizo.transit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.MapFilter;
import com.selrizo.transit.viewholder.MapFilterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class MapFilterItemAdapter extends RecyclerView.Adapter<MapFilterItemViewHolder> {

    /**
     * update clears and refills this list, so a list passed to the constructor must be modifiable;
     * an immutable list would throw on clear.
     */
    private List<MapFilter> mItems;

    public MapFilterItemAdapter() {
        mItems = new ArrayList<>();
    }

    public MapFilterItemAdapter(final List<MapFilter> data) {
        mItems = data;
    }

    @NonNull
    @Override
    public MapFilterItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_map_filter_item, parent, false);

        return new MapFilterItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapFilterItemViewHolder mapFilterItemViewHolder, final int position) {
        final MapFilter filter = mItems.get(position);
        // A null filter skips binding, leaving a recycled checkbox with its old label.
        if (NullHelper.isNotEmpty(filter)) {
            mapFilterItemViewHolder.mCheckBox.setText(filter.getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        int quantity = 0;

        if (CollectionUtils.isNotEmpty(mItems)) {
            quantity = mItems.size();
        }

        return quantity;
    }

    public void update(final List<MapFilter> items) {
        // If items is the same list object as mItems, clear empties both, and the adapter ends up
        // empty.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }
}
