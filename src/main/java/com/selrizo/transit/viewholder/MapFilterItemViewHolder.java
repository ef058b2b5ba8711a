/*
 * Keeps the views of one map filter row, found by id when the holder is built, so binding code can
 * set up the checkbox.
 */
package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

/**
 * Used by the RecyclerViewAdapter when displaying list of map filter options.
 */
public class MapFilterItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up but private and not read here.
     */
    private ConstraintLayout mLayout;
    public CheckBox mCheckBox;

    public MapFilterItemViewHolder(View itemView) {
        super(itemView);

        mLayout = itemView.findViewById(R.id.viewMapFilterItem_layout);
        mCheckBox = itemView.findViewById(R.id.viewMapFilterItem_checkBox);
    }
}
