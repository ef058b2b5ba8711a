/*
 * Lists the routes that serve a stop, each row showing the route's names in its color and the next
 * departure times. Every bound holder is remembered along with its schedule. showNDepartures
 * writes the first N departure times into each remembered holder. Binding calls it with the
 * current count, and callers change the count through it to refresh all rows.
 */
package com.selrizo.transit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.StopSchedule;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.viewholder.StopScheduleItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class StopScheduleItemAdapter  extends RecyclerView.Adapter<StopScheduleItemViewHolder> {
    private static final SimpleDateFormat mStopTimeFormat = new SimpleDateFormat("h:mm a");
    private List<StopSchedule> mItems = new ArrayList<>();
    /**
     * Grows on every bind, rebinds of the same holder included, and is emptied only by update;
     * showNDepartures walks all of it.
     */
    private List<StopScheduleItemViewHolder> mHolders = new ArrayList<>();
    /**
     * Number of departure times shown per row; it changes only through showNDepartures.
     */
    private int maxStops = Constants.MAX_STOP_TIMES_FOR_STOP;

    // called when RecyclerView needs a new {@link StopScheduleItemViewHolder} of the given type to represent
    // an item
    @Override
    public StopScheduleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_stop_schedule_item, parent, false);

        // create a new instance of the view and return it
        return new StopScheduleItemViewHolder(view);
    }

    // called by the RecyclerView to display the data at the specified position
    @Override
    public void onBindViewHolder(StopScheduleItemViewHolder holder, int position) {
        mHolders.add(holder);

        // look up the stop schedule for the position - could be a null object
        StopSchedule schedule = mItems.get(position);
        // Stored before the null check, so a holder rebound to a missing schedule is skipped by
        // showNDepartures instead of keeping the previous schedule.
        holder.setStopSchedule(schedule);

        if(NullHelper.isNotEmpty(schedule)) {
            // populate the views with the route of the schedule
            int color = Color.parseColor(schedule.getRoute().getColorAsHex());
            holder.mBarImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.mBusImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.mShortName.setTextColor(color);
            holder.mLongName.setTextColor(color);
            holder.mStopTime1.setTextColor(color);
            holder.mShortName.setText("(" + schedule.getRoute().getShortName() + ")");
            holder.mLongName.setText(schedule.getRoute().getLongName());
            // Passing false rewrites the time text of every remembered holder, this one included,
            // without notifying any row.
            showNDepartures(maxStops, false);
        }
    }

    // return the size of the underlying list
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public StopSchedule getItem(int position) {
        if(CollectionUtils.isNotEmpty(mItems) && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    public void update(List<StopSchedule> items) {
        mItems.clear();
        // Holders remembered for the old list are dropped; the full refresh rebinds and
        // re-registers the ones still on screen.
        mHolders.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void showNDepartures(int showNDepartures, boolean updateUI) {
        // With updateUI set, a new count is only stored, and every row is asked to rebind; each
        // rebind then calls back with false and writes the times using the new count.
        if (showNDepartures != maxStops && updateUI) {
            notifyItemRangeChanged(0, mItems.size());
            maxStops = showNDepartures;
            return;
        }

        maxStops = showNDepartures;

        if (mItems == null) return;

        for (StopScheduleItemViewHolder holder: mHolders) {
            StopSchedule stopSchedule = holder.getStopSchedule();

            if (stopSchedule == null) {
                continue;
            }

            List<TripStop> schedule = stopSchedule.getSchedule();

            // An empty or missing departure list leaves the previous text in the row.
            if (!CollectionUtils.isEmpty(schedule)) {
                Calendar calendar = Calendar.getInstance();
                // Example: with a count of 3 and 5 departures, the first 3 times are joined, each
                // followed by a space, as in 7:05 AM 7:20 AM 7:35 AM; with 2 departures only those
                // 2 are shown.
                int endIdx = Math.min(showNDepartures, schedule.size());
                StringBuilder stopTimes = new StringBuilder();

                for (int d = 0; d < endIdx; ++d) {
                    calendar.setTimeInMillis(schedule.get(d).getCalculatedDeparture());
                    stopTimes.append(mStopTimeFormat.format(calendar.getTime())).append(" ");
                }

                holder.mStopTime1.setText(stopTimes.toString());

                // a remembered holder no longer shown has no position, and is not notified
                if (updateUI && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    notifyItemChanged(holder.getBindingAdapterPosition());
                }
            }
        }
    }
}
