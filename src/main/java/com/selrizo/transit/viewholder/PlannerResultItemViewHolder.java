package com.selrizo.transit.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used by the RecyclerViewAdapter when displaying a list of planner results.
 */
public class PlannerResultItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keeps no child view references, so only itemView is available for binding.
     */
    public PlannerResultItemViewHolder(final View itemView) {
        super(itemView);
    }
}
