/*
 * Backs a place search box with the stops and top-level places from the local database. The first
 * getFilter call on an empty adapter loads both tables on a one-off background executor and blocks
 * until they arrive, sorted by name. Tables that are empty are first refreshed from the server.
 * PlaceFilter keeps a snapshot of the items, fuzzy-matches each query against them, and publishes
 * the matches by rewriting mItems in place. Because of this, the snapshot rather than mItems is
 * the search source. Loading or update drops the cached filter so the next getFilter rebuilds it
 * from the current items.
 */
package com.selrizo.transit.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.DataManager;
import com.selrizo.transit.R;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Place;
import com.selrizo.transit.model.PlaceType;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.entity.Stop;
import com.selrizo.transit.viewholder.PlacesItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import org.apache.commons.collections4.CollectionUtils;

public class PlacesAutoCompleteAdapter extends RecyclerView.Adapter<PlacesItemViewHolder> implements Filterable {

    private final static String TAG = PlacesAutoCompleteAdapter.class.getCanonicalName();

    /**
     * Cached filter; it is cleared whenever mItems is loaded or replaced so that the next filter
     * is built from the new items.
     */
    private Filter mFilter;
    /**
     * This list is both the rows on screen and the source a new filter copies; publishResults
     * overwrites it with the matches of the latest query.
     */
    private List<Place> mItems = new ArrayList<Place>();

    public PlacesAutoCompleteAdapter() {

    }


    @NonNull
    @Override
    public PlacesItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_places_item, parent, false);

        return new PlacesItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlacesItemViewHolder placesItemViewHolder, int position) {
        final Place place = mItems.get(position);

        if (NullHelper.isNotEmpty(place)) {
            if (place.getType() == PlaceType.STOP) {
                final Bitmap icon = IconHelper.getIcon(R.mipmap.bt_stop_for_details);
                placesItemViewHolder.mIcon.setImageBitmap(icon);
            } else {
                final Bitmap icon = IconHelper.getIcon(R.drawable.ic_place_black);
                placesItemViewHolder.mIcon.setImageBitmap(icon);
            }

            placesItemViewHolder.mName.setText(place.getName());
            placesItemViewHolder.mLatitude = place.getLatitude();
            placesItemViewHolder.mLongitude = place.getLongitude();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns null for an empty list or a position past the end; a negative position still reaches
     * get and throws.
     */
    public Place getItem(int position){
        if(CollectionUtils.isNotEmpty(mItems) && position < mItems.size()) {
            return mItems.get(position);
        }

        return null;
    }

    @Override
    public Filter getFilter() {

        if (CollectionUtils.isEmpty(mItems)) {
            try {
                // get blocks the calling thread until both tables are read and any server refresh
                // finishes. On interruption or failure the error is logged, mItems keeps its empty
                // list, and the filter is built from that.
                mItems = new SearchAsyncTask().execute().get();
                // Cleared so the check below builds a filter over the freshly loaded items.
                mFilter = null;
            }catch(InterruptedException | ExecutionException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // The filter copies the items present when it is built, so it is built again whenever the
        // items are loaded or updated.
        if (NullHelper.isEmpty(mFilter)) {
            mFilter = new PlaceFilter(mItems);
        }

        return mFilter;
    }

    public void reset(){
        // With no items there is nothing to restore, so reset does nothing.
        if (CollectionUtils.isNotEmpty(mItems)) {
            // An empty query shows every item the filter was built from again.
            getFilter().filter("");
        }
    }

    public void update( List<Place> items) {
        // Null or empty input is ignored and the current items stay.
        if (CollectionUtils.isNotEmpty(items)) {
            mItems.clear();
            mItems.addAll(items);
            mFilter = null;
            notifyDataSetChanged();
        }
    }

    private class PlaceFilter<T> extends Filter {

        private List<T> sourceObjects;

        public PlaceFilter(List<T> objects) {
            sourceObjects = new ArrayList<T>();
            // Locks the filter itself, the same lock the empty-query branch uses when it hands out
            // the snapshot.
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Both the query and each item's toString are lowercased, so matching ignores case.
            String query = chars.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();
            if (query.length() > 0) {
                List<Pair<T, Integer>> tempList = new ArrayList<>();
                List<T> filteredList = new ArrayList<>();

                String filterableString;

                for (T object : sourceObjects) {
                    filterableString = object.toString().toLowerCase();

                    // partialRatio scores 0 to 100 by the best-matching substring, so "libr"
                    // against "main library" scores 100. Only scores strictly above 70 are kept.
                    int percentMatch = FuzzySearch.partialRatio(filterableString, query);

                    if(percentMatch > 70){
                        tempList.add(new Pair(object,percentMatch));
                    }
                }

                // Best matches first
                Collections.sort(tempList, new Comparator<Pair<T,Integer>>() {
                    public int compare(Pair<T,Integer> o1, Pair<T,Integer> o2) {
                        // The arguments are reversed to sort by descending score. Collections.sort
                        // is stable, so equal scores keep snapshot order.
                        return Integer.compare(o2.second, o1.second);
                    }
                });

                for (Pair<T,Integer> obj: tempList) {
                    filteredList.add(obj.first);
                }

                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                synchronized (this) {
                    // An empty query returns the snapshot itself. publishResults copies it into
                    // mItems, so the snapshot is left unchanged.
                    filterResults.values = sourceObjects;
                    filterResults.count = sourceObjects.size();
                }
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // When nothing matches, the previous rows stay on screen instead of being cleared.
            if (results != null && results.count > 0) {
                ArrayList<T> objects = (ArrayList<T>) results.values;

                List<Place> items = new ArrayList<Place>();
                for(int i= 0; i < objects.size(); i++ ){
                    // The cast holds because the adapter builds PlaceFilter only from mItems,
                    // which holds Place objects.
                    Place p = (Place) objects.get(i);
                    items.add(p);
                }

                if(CollectionUtils.isNotEmpty(items)) {
                    // mItems is rewritten in place while the filter's snapshot stays separate, so
                    // later queries still search every item.
                    mItems.clear();
                    mItems.addAll(items);
                    notifyDataSetChanged();
                }
            }
        }
    }

    private class SearchAsyncTask {

        protected Future<List<Place>> execute() {
            // Each call creates its own executor; shutdown after submit lets the single queued
            // task finish before the thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<List<Place>> result = executor.submit(this::doInBackground);
            executor.shutdown();
            return result;
        }

        protected List<Place> doInBackground() {
            final List<Place> items = new ArrayList<>();
            final AppDatabase db = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());

            final List<Stop> rawBTStops = db.stopDao().selectAll();
            if (CollectionUtils.isNotEmpty(rawBTStops)) {
                for (final Stop stop : rawBTStops) {
                    items.add(DbToModelMapper.mapItToo(stop));
                }
            } else {
                // Nothing in the database, retrieve the stops from the server and read them back
                DataManager.refreshStopsInDatabase(new BTApiFactory(AppSingleton.getInstance().getApplicationContext()), db);
                for (final Stop stop : db.stopDao().selectAll()) {
                    items.add(DbToModelMapper.mapItToo(stop));
                }
            }

            // Only rows returned by selectAllParents are offered, not every place row.
            final List<com.selrizo.transit.storage.database.entity.Place> rawPlaces = db.placeDao().selectAllParents();
            if (CollectionUtils.isNotEmpty(rawPlaces)) {
                for (final com.selrizo.transit.storage.database.entity.Place place : rawPlaces) {
                    items.add(DbToModelMapper.mapIt(place));
                }
            } else {
                // Nothing in the database, retrieve the places from the server and read them back
                final BTApiFactory btApiFactory = new BTApiFactory(AppSingleton.getInstance().getApplicationContext());
                DataManager.BTrefreshPlacesInDatabase(btApiFactory, db);
                for (final com.selrizo.transit.storage.database.entity.Place place : db.placeDao().selectAllParents()) {
                    items.add(DbToModelMapper.mapIt(place));
                }
            }

            // Both tables still empty after the server refresh yield an empty list. getFilter will
            // then try loading again on its next call.
            if (CollectionUtils.isNotEmpty(items)) {
                //sort the data
                Collections.sort(items, new Comparator<Place>() {
                    @Override
                    public int compare(final Place object1, final Place object2) {
                        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple". A
                        // null name would throw here.
                        return object1.getName().compareTo(object2.getName());
                    }
                });
            }

            return items;
        }
    }
}
