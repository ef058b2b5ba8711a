/*
 * Shows the stops of one trip as a vertical line of rows, each with the stop name and id, its
 * departure time and markers tinted in the route color. A tap moves a single selection, which is
 * kept in a static field and so is shared by every instance of the adapter. The selected row is
 * redrawn with the route color as background and a lighter shade for text and line.
 * highlightPosition and unhighlightPosition repaint a holder from palettes that onBindViewHolder
 * saved on it, so a holder must be bound before either is used.
 */
package com.selrizo.transit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.ColorHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.viewholder.RouteTripStopItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RouteScheduleStopItemAdapter extends RecyclerView.Adapter<RouteTripStopItemViewHolder> {
    private static final String TAG = RouteScheduleStopItemAdapter.class.getName();
    private static final SimpleDateFormat mStopTimeFormat = new SimpleDateFormat("h:mm a");
    private static final int DEFAULT_SELECTED_POSITION = -1;
    /**
     * -1 means no row is selected; it equals RecyclerView.NO_POSITION, which the click handler
     * tests against.
     */
    private static int mSelectedPosition = DEFAULT_SELECTED_POSITION;

    private List<TripStop> mItems = new ArrayList<>();

    public RouteScheduleStopItemAdapter() { }

    // constructor
    private RouteScheduleStopItemAdapter(List<TripStop> data) {
        // stash the data
        this.mItems = data;
    }

    // called when RecyclerView needs a new {@link RouteTripStopItemViewHolder} of the given type to represent
    // an item
    @Override
    public RouteTripStopItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_route_schedule_stop_item, parent, false);
        // create a new instance of the view and return it
        return new RouteTripStopItemViewHolder(view);
    }

    // called by the RecyclerView to display the data at the specified position
    @Override
    public void onBindViewHolder(RouteTripStopItemViewHolder holder, final int position) {
        // look up the bus schedule stop at the position - could be a null object
        TripStop tripStop = mItems.get(position);

        // The first row shows only the top end marker, the last row only the bottom one, and the
        // rows between only the middle marker; a one-row list takes the first branch.
        if( position == 0 ) {
            holder.mTopStopImage.setVisibility(View.VISIBLE);
            holder.mStopImage.setVisibility(View.INVISIBLE);
            holder.mBottomStopImage.setVisibility(View.INVISIBLE);
        } else if(position == mItems.size() - 1) {
            holder.mTopStopImage.setVisibility(View.INVISIBLE);
            holder.mStopImage.setVisibility(View.INVISIBLE);
            holder.mBottomStopImage.setVisibility(View.VISIBLE);
        } else {
            holder.mTopStopImage.setVisibility(View.INVISIBLE);
            holder.mStopImage.setVisibility(View.VISIBLE);
            holder.mBottomStopImage.setVisibility(View.INVISIBLE);
        }

        // The captured position is the one at bind time. If a row was selected before, it is
        // notified so it is redrawn unselected; the new row is then notified so its bind sees the
        // match and fills in.
        holder.mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSelectedPosition != RecyclerView.NO_POSITION) {
                    int lastPosition = mSelectedPosition;
                    mSelectedPosition = position;
                    notifyItemChanged(lastPosition);
                } else {
                    mSelectedPosition = position;
                }
                notifyItemChanged(mSelectedPosition);
            }
        });

        if (NullHelper.isNotEmpty(tripStop)) {
            // populate the views with the stop data
            String stopName = tripStop.getStopName() + " (#" + tripStop.getStopId() + ")";
            // A departure of 0 or less counts as none and leaves the time text empty, though the
            // formatted value is still computed.
            boolean hasDepartureValue = tripStop.getCalculatedDeparture() > 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(tripStop.getCalculatedDeparture());
            String startTime = mStopTimeFormat.format(calendar.getTime());
            calendar.setTimeInMillis(tripStop.getCalculatedArrival());
            String endTime = mStopTimeFormat.format(calendar.getTime());

            // Color.parseColor throws IllegalArgumentException when the route's hex string cannot
            // be parsed.
            int foregroundAndBorderColor = Color.parseColor(tripStop.getRouteColorAsHex());
            // the holder keeps the plain palette, route color on white, which unhighlightPosition
            // puts back later
            holder.mColor = foregroundAndBorderColor;
            holder.mBackgroundColor = Color.WHITE;
            holder.mTextColor = foregroundAndBorderColor;

            int selectedBGndColor;
            int lineGColor;


            // Only a selected row stores the selected palette on its holder; a holder bound only
            // as unselected keeps the selected colors from an earlier bind, if any.
            if (mSelectedPosition == position) {
                selectedBGndColor = foregroundAndBorderColor;
                lineGColor = ColorHelper.lightenColor(foregroundAndBorderColor, 0.65f);
                holder.mSelectedColor = lineGColor;
                holder.mSelectedBackgroundColor = selectedBGndColor;
                holder.mSelectedTextColor = lineGColor;
            } else {
                lineGColor = foregroundAndBorderColor;
                selectedBGndColor = Color.WHITE;
            }

            holder.mBackground.setCardBackgroundColor(selectedBGndColor);
            holder.mStopValue.setTextColor(lineGColor);
            holder.mStopTimeValue.setTextColor(lineGColor);

            holder.mStopValue.setText(stopName);
            holder.mStopTimeValue.setText(hasDepartureValue ? startTime : "");
            // All four line images get the same tint whether they are shown or hidden, so the
            // visibility chosen above needs no tint of its own.
            holder.mStopLineImage.setColorFilter(lineGColor, PorterDuff.Mode.SRC_IN);
            holder.mTopStopImage.setColorFilter(lineGColor, PorterDuff.Mode.SRC_IN);
            holder.mStopImage.setColorFilter(lineGColor, PorterDuff.Mode.SRC_IN);
            holder.mBottomStopImage.setColorFilter(lineGColor, PorterDuff.Mode.SRC_IN);
        }
    }

    // gets the size of the underlying list
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only the given row is notified, so its next bind applies the selected palette.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyItemChanged(mSelectedPosition);
    }

    /**
     * Notifies the previously selected row so it is redrawn unselected.
     */
    public void clearSelectedPosition() {
        int previousPosition = mSelectedPosition;
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
        notifyItemChanged(previousPosition);
    }

    /**
     * Repaints the card, line, middle marker and texts from the holder's selected palette without
     * a rebind, while the top and bottom markers keep their tint. A null holder is ignored.
     */
    public void highlightPosition(RouteTripStopItemViewHolder holder) {
        if(NullHelper.isEmpty(holder)) return;

        holder.mBackground.setCardBackgroundColor(holder.mSelectedBackgroundColor);
        holder.mStopLineImage.setColorFilter(holder.mSelectedColor, PorterDuff.Mode.SRC_IN);
        holder.mStopImage.setColorFilter(holder.mSelectedColor, PorterDuff.Mode.SRC_IN);
        holder.mStopValue.setTextColor(holder.mSelectedTextColor);
        holder.mStopTimeValue.setTextColor(holder.mSelectedTextColor);
    }

    /**
     * Mirrors highlightPosition, restoring the route color on white palette that was saved during
     * binding.
     */
    public void unhighlightPosition(RouteTripStopItemViewHolder holder) {
        if(NullHelper.isEmpty(holder)) return;

        holder.mBackground.setCardBackgroundColor(holder.mBackgroundColor);
        holder.mStopLineImage.setColorFilter(holder.mColor, PorterDuff.Mode.SRC_IN);
        holder.mStopImage.setColorFilter(holder.mColor, PorterDuff.Mode.SRC_IN);
        holder.mStopValue.setTextColor(holder.mTextColor);
        holder.mStopTimeValue.setTextColor(holder.mTextColor);
    }

    public TripStop getItem(int position) {
        // Returns null for an empty list or for a position outside 0 to size minus 1.
        if(CollectionUtils.isNotEmpty(mItems) && position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * The list is replaced even by an empty one, and the selection is cleared, which notifies the
     * old row, before the full refresh.
     */
    public void update(List<TripStop> items) {
        mItems.clear();
        mItems.addAll(items);
        clearSelectedPosition();
        notifyDataSetChanged();
    }
}
