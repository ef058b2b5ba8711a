/*
 * Binds a list of trip details into RecyclerView rows, one row per segment, each inflated from the
 * same layout. The segment type decides which of the holder's views show. Location and stop rows
 * show a place icon and a clock time, while bus and walking rows show a colored bar, a mode icon
 * and a duration. Holders are recycled, so each branch sets the visibility of every view it uses
 * instead of relying on layout defaults.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.TripDetail;
import com.selrizo.transit.viewholder.TripDetailItemViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * An adapter to view each trip detail item.
 */
public class TripDetailItemAdapter extends RecyclerView.Adapter<TripDetailItemViewHolder> {

  /**
   * The empty list is always replaced by the constructor, so the adapter reads the list reference
   * it was given rather than a copy.
   */
  private List<TripDetail> data = Collections.emptyList();

  public TripDetailItemAdapter(List<TripDetail> data, Context context) {
    this.data = data;
  }

  @Override
  public TripDetailItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false so RecyclerView can attach the view itself, while the parent still
    // supplies the layout's root parameters.
    View view = inflater.inflate(R.layout.view_trip_detail_item, parent, false);
    return new TripDetailItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(TripDetailItemViewHolder holder, int position) {

    TripDetail current = data.get(position);
    final String color = current.getColor();

    // Set before the switch so the bus branch, which never sets it again, still shows this
    // segment's instruction.
    holder.textInstruction.setText(current.getInstruction());

    switch (current.getTripSegmentType()) {
      case LOCATION:
        // Color.parseColor throws on text it cannot read, so a null or empty color is skipped; the
        // icon is then neither replaced nor tinted.
        if (color != null && !color.isEmpty())  {
          holder.iconLocation.setImageResource(R.drawable.ic_place_black);
          holder.iconLocation.setColorFilter(Color.parseColor(color));
        }
        holder.iconLocation.setVisibility(View.VISIBLE);

        holder.drawBar.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        holder.iconMove.setVisibility(View.INVISIBLE);
        holder.textRouteId.setVisibility(View.GONE);

        holder.textInstruction.setText(current.getInstruction());
        holder.textTime.setText(current.getTime());

        break;

      case BUSSTOP:
        holder.iconLocation.setImageResource(R.mipmap.bt_stop_for_details);
        // Clears a tint that an earlier location row may have left on this recycled holder, so the
        // stop image shows in its own colors.
        holder.iconLocation.clearColorFilter();
        holder.iconLocation.setVisibility(View.VISIBLE);

        holder.drawBar.setVisibility(View.GONE);
        holder.iconMove.setVisibility(View.INVISIBLE);
        holder.textRouteId.setVisibility(View.GONE);

        holder.textInstruction.setText(current.getInstruction());
        holder.textTime.setText(current.getTime());

        break;

      case BUS:
        holder.iconLocation.setVisibility(View.GONE);

        holder.drawBar.setVisibility(View.VISIBLE);
        // Only null is checked here, so without a color the bar and bus icon keep whatever tint
        // they already had.
        if (color != null) {
          holder.drawBar.setColorFilter(Color.parseColor(color));
          holder.iconMove.setColorFilter(Color.parseColor(color));
        }

        holder.iconMove.setImageResource(R.drawable.ic_directions_bus_black);
        holder.iconMove.setVisibility(View.VISIBLE);

        holder.textRouteId.setText(current.getRouteId());
        holder.textRouteId.setTextColor(Color.WHITE);
        holder.textRouteId.setVisibility(View.VISIBLE);
        holder.textRouteId.setBackgroundResource(R.drawable.round_rect_shape);
        if (color != null) {
          holder.textRouteId.setBackgroundColor(Color.parseColor(color));
        }

        // Moving segments show how long they last instead of a clock time.
        holder.textTime.setText(current.getDuration());

        break;
      case WALKING:
        holder.iconLocation.setVisibility(View.GONE);

        holder.drawBar.setVisibility(View.VISIBLE);
        if (color != null) {
          holder.drawBar.setColorFilter(Color.parseColor(color));
        }

        holder.iconMove.setImageResource(R.drawable.ic_directions_walk_black);
        holder.iconMove.setVisibility(View.VISIBLE);

        holder.textRouteId.setVisibility(View.GONE);

        holder.textInstruction.setText(current.getInstruction());
        holder.textTime.setText(current.getDuration());

        break;
    }
  }

  @Override
  public int getItemCount() {
    // The count follows the list passed to the constructor; changes to that list only show once
    // the adapter is notified.
    return data.size();
  }
}
