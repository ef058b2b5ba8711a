/*
 * Receives taps and long presses on a list item, with its view and position.
 */
package com.selrizo.transit.extension;

import android.view.View;

public interface IRecyclerViewItemClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
