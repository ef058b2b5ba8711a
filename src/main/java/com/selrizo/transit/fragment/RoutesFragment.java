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
import com.selrizo.transit.adapter.RoutesItemAdapter;
import com.selrizo.transit.extension.IRecyclerViewItemClickListener;
import com.selrizo.transit.extension.RecyclerViewItemClickListener;

/**
 * A list of routes. Taps are forwarded to the host activity by position, and the host supplies the
 * adapter through setAdapter.
 */
public class RoutesFragment extends Fragment {

    private static final String TAG = "com.selrizo.transit.fragment.RoutesFragment";

    private OnRouteItemSelectedListener listener;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_routes, container, false);

        recyclerView = v.findViewById(R.id.fragmentRoutes_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), recyclerView, new IRecyclerViewItemClickListener() {

            @Override
            public void onClick(View v, int position) {
                // The listener is set in onAttach and cleared in onDetach.
                listener.onRouteClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
                listener.onRouteLongClick(position);
            }

        }));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // verify that the host activity implements the callback interface
        if (!(context instanceof OnRouteItemSelectedListener)) {
            // Fails when the fragment is attached instead of on the first tap, when the host
            // activity does not implement the callback.
            throw new RuntimeException(context.toString() + " must implement OnRouteItemSelectedListener");
        }

        // instantiate so we can send info to activity
        listener = (OnRouteItemSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        listener = null;
    }

    // HELPERS /////////////////////////////////////////////////////////////////////////////////////

    public void setAdapter(RoutesItemAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnRouteItemSelectedListener {
        void onRouteClick(int position);
        void onRouteLongClick(int position);
    }
}
