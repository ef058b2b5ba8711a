/*
 * Shows places in a RecyclerView built in code and forwards each tap or long press to the host
 * activity as a Place. onAttach binds the host as listener before the view exists, onCreateView
 * builds the list, and setAdapter then fills it. The click handler looks each place up by position
 * in the same adapter the list shows.
 */
package com.selrizo.transit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.adapter.PlacesAutoCompleteAdapter;
import com.selrizo.transit.extension.IRecyclerViewItemClickListener;
import com.selrizo.transit.extension.RecyclerViewItemClickListener;
import com.selrizo.transit.model.Place;

/**
 * A list of places to choose from. The host activity supplies the adapter through setAdapter and
 * must implement OnPlacesFragmentInteractionListener, which gets the tapped place.
 */
public class PlacesFragment extends Fragment {

    private static final String TAG = PlacesFragment.class.getName();

    private OnPlacesFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private PlacesAutoCompleteAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is the whole view: no layout is inflated and container is left unused.
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), mRecyclerView, new IRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Needs setAdapter to have run first, since mAdapter stays null until then.
                mListener.onPlacesItemClick(mAdapter.getItem(position));
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press sends the same callback as a tap.
                mListener.onPlacesItemClick(mAdapter.getItem(position));
            }
        }));
        return mRecyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlacesFragmentInteractionListener) {
            mListener = (OnPlacesFragmentInteractionListener) context;
        } else {
            // Throwing here makes a host without the listener fail when the fragment is attached,
            // not later at the first tap.
            throw new RuntimeException(TAG + " must implement OnPlacesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host once detached.
        mListener = null;
    }

    public void setAdapter(PlacesAutoCompleteAdapter adapter) {
        mAdapter = adapter;
        // mRecyclerView is created in onCreateView, so this must be called after the view exists.
        mRecyclerView.setAdapter(adapter);
    }

    public interface OnPlacesFragmentInteractionListener {
        void onPlacesItemClick(Place place);
    }
}
