/*
 * Feeds each touch that lands on a row into a GestureDetector and maps the detected gestures onto
 * the listener. onInterceptTouchEvent always returns false, so no event is consumed here.
 */
package com.selrizo.transit.extension;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into onClick and onLongClick calls with the
 * row's view and adapter position. Touches outside any row are ignored.
 */
public class RecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {

    private final IRecyclerViewItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerViewItemClickListener(Context context, final RecyclerView recyclerView, IRecyclerViewItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true when a single tap
                // lifts, and that is what triggers onClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press is matched against the press point; if no row lies under it,
                // nothing is reported.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Events over no row never reach the detector, because the null check short-circuits
        // before onTouchEvent.
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed, so
            // the listener must check it.
            mListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and the rows' own touch handling in place. For the same
        // reason onTouchEvent below is not routed any events.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
