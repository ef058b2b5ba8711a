/*
 * Shows a list of trip solutions in a vertical RecyclerView and reports taps on its rows to the
 * hosting activity by position. The host must implement OnFragmentInteractionListener: onAttach
 * checks and stores it, and onDetach clears it. Rows reach the list only through setAdapter, which
 * works only after onCreateView has created the RecyclerView. newInstance puts the solutions into
 * the arguments bundle under ARG_TRIP_PLANS.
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
import com.selrizo.transit.adapter.TripPlanItemAdapter;
import com.selrizo.transit.extension.IRecyclerViewItemClickListener;
import com.selrizo.transit.extension.RecyclerViewItemClickListener;
import com.selrizo.transit.model.TripSolution;

import java.util.ArrayList;

public class TripSolutionsFragment extends Fragment {
    private static final String ARG_TRIP_PLANS = "trip_plans";
    private static final String TAG = TripSolutionsFragment.class.getName();
    private RecyclerView mRecyclerView;
    private ArrayList<TripSolution> tripSolutions = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    /**
     * Passes the list through the arguments bundle rather than a constructor, because Android
     * restores arguments when it recreates a fragment; putParcelableArrayList needs TripSolution
     * to be Parcelable.
     */
    public static TripSolutionsFragment newInstance(ArrayList<TripSolution>
                                                     tripSolutions) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_TRIP_PLANS, tripSolutions);
        TripSolutionsFragment fragment = new TripSolutionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_trip_solutions, container,
                        false);

        mRecyclerView = view.findViewById(R.id.fragmentTripSolutions_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip a
        // full layout pass when items change.
        mRecyclerView.setHasFixedSize(true);
        // The touch listener passes the adapter index of the row that was touched. A long press
        // sends the same onTripSolutionClick callback as a plain tap.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerViewItemClickListener(getContext(), mRecyclerView,
                        new IRecyclerViewItemClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                TripSolutionsFragment.this.mListener.onTripSolutionClick(position);
                            }

                            @Override
                            public void onLongClick(View view, int position) {
                                TripSolutionsFragment.this.mListener.onTripSolutionClick(position);
                            }
                        }));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws as soon as the fragment attaches, so a host that lacks the interface fails at
        // once instead of on the first tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(TAG + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment no longer holds a reference to the activity.
        mListener = null;
    }

    /**
     * mRecyclerView is assigned only in onCreateView, so a call made before the view exists throws
     * NullPointerException.
     */
    public void setAdapter(TripPlanItemAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public interface OnFragmentInteractionListener {
        void onTripSolutionClick(int position);
    }
}
