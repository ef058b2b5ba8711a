package com.selrizo.transit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.adapter.StopsItemAdapter;

/**
 * A list of stops. The host supplies the adapter through setAdapter; the rows report taps to the
 * adapter's ItemClickListener.
 */
public class StopListFragment extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return recyclerView;
    }

    public void setAdapter(StopsItemAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Taps on a row's view, with the row's position.
     */
    public interface ItemClickListener {
        void onClick(View view, int position);
    }
}
