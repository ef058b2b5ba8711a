/*
 * Shows a searchable list of stops, each row with name, code and a star that marks favorites, and
 * passes taps to the listener set on each holder. getFilter builds a StopFilter over a copy of the
 * current stops. When the list is empty it first loads every stop from the database. The filter's
 * results replace the shown list in place. update and a database load both discard the cached
 * filter so the next search sees the new stops, and reset shows every stop the filter holds again.
 */
package com.selrizo.transit.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.R;
import com.selrizo.transit.fragment.StopListFragment;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.viewholder.StopsItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;

public class StopsItemAdapter extends RecyclerView.Adapter<StopsItemViewHolder> implements Filterable {
    private static final String TAG = StopsItemAdapter.class.getName();

    private List<Stop> mItems = new ArrayList<>();
    private StopListFragment.ItemClickListener clickListener;
    /**
     * Built lazily by getFilter and set back to null whenever the list is replaced.
     */
    private Filter mFilter;

    // private constructor - disabled
    private StopsItemAdapter() {

    }

    // constructor
    public StopsItemAdapter(List<Stop> data) {
        // stash the data
        this.mItems = data;
    }

    public void setClickListener(StopListFragment.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    // called when RecyclerView needs a new {@link StopsItemViewHolder} of the given type to represent
    // an item
    @Override
    public StopsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_stops_item, parent, false);

        // create a new instance of the view and return it
        return new StopsItemViewHolder(view);
    }

    // called by the RecyclerView to display the data at the specified position
    @Override
    public void onBindViewHolder(StopsItemViewHolder holder, int position) {
        // The listener is attached on every bind, so a listener set later reaches holders as they
        // are rebound.
        holder.setOnStopItemSelectedListener(this.clickListener);
        // look up the stop for the position - could be a null object
        Stop stop = mItems.get(position);

        if (NullHelper.isNotEmpty(stop)) {
            // The bound position is stored on the holder only when the stop is present.
            holder.position = position;
            holder.mStopCode.setTextColor(Color.BLACK);
            holder.mStopName.setTextColor(Color.BLACK);
            holder.mStopName.setText(stop.getName());
            holder.mStopCode.setText(stop.getCode());
            if (stop.getFavorite()) {
                holder.mFavoriteIcon.setImageResource(R.drawable.yellow_star);
            } else {
                holder.mFavoriteIcon.setImageResource(R.drawable.gray_border_white_star);
            }
        }
    }

    // return the size of the underlying list
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Stop getItem(int position) {
        if(CollectionUtils.isNotEmpty(mItems) && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * A null or empty list is ignored; otherwise the list is refilled in place and the filter is
     * dropped so the next search copies the new stops.
     */
    public void update(List<Stop> items) {
        if(CollectionUtils.isNotEmpty(items)) {
            mItems.clear();
            mItems.addAll(items);
            mFilter = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // With no stops yet, the stops are loaded on a background thread while this thread blocks
        // on get until they arrive; a failure is logged and the empty list is kept.
        if(CollectionUtils.isEmpty(mItems)) {
            try {
                mItems = new SearchAsyncTask().execute().get();
                mFilter = null;
            } catch(InterruptedException | ExecutionException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        // the filter searches a copy of the list as it is when built, so it is built again whenever
        // the stops are loaded or updated
        if(NullHelper.isEmpty(mFilter)) {
            mFilter = new StopFilter<>(this.mItems);
        }
        return mFilter;
    }

    public void reset() {
        if(CollectionUtils.isNotEmpty(this.mItems)) {
            // an empty query shows every item the filter was built from again
            getFilter().filter("");
        }
    }

    // loads all stops from the database on a background thread, sorted by code
    private static class SearchAsyncTask {
        /**
         * Each call makes its own single-thread executor; shutdown still lets the submitted load
         * finish and then lets the thread end.
         */
        protected Future<List<Stop>> execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<List<Stop>> result = executor.submit(this::doInBackground);
            executor.shutdown();
            return result;
        }

        protected List<Stop> doInBackground() {
            List<Stop> result = new ArrayList<>();
            // Every stop row is read and mapped to the model type with DbToModelMapper.
            List<com.selrizo.transit.storage.database.entity.Stop> dbStops = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext()).stopDao().selectAll();

            if(CollectionUtils.isNotEmpty(dbStops)) {
                for(com.selrizo.transit.storage.database.entity.Stop dbStop : dbStops) {
                    result.add(DbToModelMapper.mapIt(dbStop));
                }
            }

            if(CollectionUtils.isNotEmpty(result)) {
                // Sorted by comparing stop codes, so the list appears in code order.
                Collections.sort(result, new Comparator<Stop>() {
                    @Override
                    public int compare(final Stop object1, final Stop object2) {
                        return object1.getCode().compareTo(object2.getCode());
                    }
                });
            }

            return result;
        }
    }

    /**
     * Works on its own copy of the stops, so publishing results can clear and refill mItems
     * without losing stops that a later query may need.
     */
    private class StopFilter<T> extends Filter {
        private List<T> sourceObjects = new ArrayList<>();

        StopFilter(List<T> sourceObjects) {
            synchronized (this) {
                this.sourceObjects.addAll(sourceObjects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Matching ignores case by lowercasing both the query and each stop's toString text.
            String filterSeq = chars.toString().toLowerCase();

            FilterResults result = new FilterResults();
            if (filterSeq.length() > 0) {
                List<T> filter = new ArrayList<>();
                for (T object : sourceObjects) {
                    // the filtering itself:
                    if (object.toString().toLowerCase().contains(filterSeq) || "favorite".contains(filterSeq) && ((Stop)object).getFavorite()) {
                        filter.add(object);
                    }
                }

                result.count = filter.size();
                result.values = filter;
            } else {
                // add all objects
                synchronized (this) {
                    // An empty query hands back the source list itself, which publishResults reads
                    // but does not change.
                    result.values = sourceObjects;
                    result.count = sourceObjects.size();
                }
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A query with no matches leaves the shown list unchanged rather than emptying it.
            if (filterResults != null && filterResults.count > 0) {
                List<T> result = (ArrayList<T>)filterResults.values;

                List<Stop> stopList = new ArrayList<>();
                for(int index = 0; index < result.size(); index++) {
                    Stop stop = (Stop)result.get(index);
                    stopList.add(stop);
                }

                if(CollectionUtils.isNotEmpty(stopList)) {
                    mItems.clear();
                    mItems.addAll(stopList);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
