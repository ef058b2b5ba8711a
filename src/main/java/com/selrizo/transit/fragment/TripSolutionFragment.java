/*
 * Shows the steps of one trip solution as a scrolling list. newInstance stores the TripDetail list
 * as a parcelable argument under "locations". onCreateView requires that bundle, reads the list
 * back and hands it to a TripDetailItemAdapter in a vertical RecyclerView.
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

import com.selrizo.transit.R;
import com.selrizo.transit.adapter.TripDetailItemAdapter;
import com.selrizo.transit.model.TripDetail;

import java.util.ArrayList;

public class TripSolutionFragment extends Fragment {

    private static final String TAG = "com.selrizo.transit.fragment.TripSolutionFragment";

    private static final String ARG_LOCATIONS = "locations";

    private ArrayList<TripDetail> tripDetails;

    public static TripSolutionFragment newInstance(ArrayList<TripDetail> tripDetails) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LOCATIONS, tripDetails);

        TripSolutionFragment fragment = new TripSolutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // With no arguments there is nothing to show, so the fragment throws at once with a
        // message naming TAG.
        if (args == null) {
            throw new RuntimeException(TAG + " requires bundle");
        }

        // A bundle without this key gives null, and that null is passed to the adapter unchanged.
        tripDetails = args.getParcelableArrayList(ARG_LOCATIONS);

        View v = inflater.inflate(R.layout.fragment_trip_solution_steps, container, false);

        // set up the trip detail list
        recyclerViewSetup(v, R.id.fragmentTripDetails_recyclerView, new TripDetailItemAdapter(tripDetails, getContext()));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Works on whichever RecyclerView id is passed, looked up inside the given root view.
     */
    private void recyclerViewSetup(View v, int id, RecyclerView.Adapter adapter) {
        RecyclerView rv = v.findViewById(id);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        // Sets the view pool to keep zero views of type 0. Rows of that type are then not held for
        // reuse, and new ones are created as needed.
        rv.getRecycledViewPool().setMaxRecycledViews(0, 0);
        rv.setAdapter(adapter);
    }
}
