/*
 * Package-private adapter that inflates a view_trip_plan_item row for each Stop in the list it is
 * given. The row count follows that list's size.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.viewholder.PlannerResultItemViewHolder;

import java.util.Collections;
import java.util.List;

class PlannerResultItemAdapter extends RecyclerView.Adapter<PlannerResultItemViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, which is held by
     * reference.
     */
    private List<Stop> data = Collections.emptyList();
    private Context context;

    public PlannerResultItemAdapter(List<Stop> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public PlannerResultItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.view_trip_plan_item, parent, false);
        // RecyclerView reuses each holder created here for many positions, so onBindViewHolder
        // runs once per shown position.
        return new PlannerResultItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlannerResultItemViewHolder plannerResultItemViewHolder, int i) {
        Stop stop = data.get(i);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
