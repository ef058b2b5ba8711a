/*
 * Feeds a ViewPager2 with one RouteScheduleFragment per route schedule and titles each page with
 * its trip's start time. A call to update replaces the pages and shifts the range of ids that
 * getItemId hands out. containsItem accepts only ids inside the current range, so fragments kept
 * for an earlier list are treated as stale and recreated.
 */
package com.selrizo.transit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selrizo.transit.fragment.RouteScheduleFragment;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.RouteSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public class RouteScheduleFragmentStateAdapter extends FragmentStateAdapter {
    private static final SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final ArrayList<RouteSchedule> mItems;
    /**
     * id of the first page; each update moves it past the old pages' ids, so the pager makes new
     * pages for the new schedules instead of keeping the old ones
     */
    private long mFirstItemId = 0;

    public RouteScheduleFragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);

        mItems = new ArrayList<>();
    }

    public int getCount() {
        return mItems.size();
    }

    public CharSequence getPageTitle(int position) {
        RouteSchedule routeSchedule = mItems.get(position);

        // A missing schedule gets a fixed title; otherwise the trip start, in epoch milliseconds,
        // is shown in US format, such as 7:05 AM.
        if (NullHelper.isEmpty(routeSchedule)) {
            return "No Schedule";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(routeSchedule.getTrip().getStart());
        return mTimeFormat.format(calendar.getTime());
    }

    public void update(List<RouteSchedule> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            // Example: 3 pages hold ids 0 to 2, and an update to 4 schedules sets the first id to
            // 3, giving ids 3 to 6, so containsItem then rejects 0 to 2. A null or empty list
            // leaves the current pages untouched.
            mFirstItemId += mItems.size();
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment createFragment(int position) {
        RouteSchedule routeSchedule = mItems.get(position);
        return RouteScheduleFragment.newInstance(position, getCount(), routeSchedule);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mFirstItemId + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemId >= mFirstItemId && itemId < mFirstItemId + mItems.size();
    }
}
