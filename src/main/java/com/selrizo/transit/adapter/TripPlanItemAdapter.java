/*
 * Shows each trip solution as a row with its route labels, its time span, its total duration and
 * its walking duration. update replaces the whole list and redraws every row. Binding rebuilds the
 * route labels each time, adding one colored text view per step, with a grey walk label standing
 * in for walking.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.model.TripSolutionStep;
import com.selrizo.transit.viewholder.TripPlanItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to view each trip plan item.
 */
public class TripPlanItemAdapter extends RecyclerView.Adapter<TripPlanItemViewHolder> {

  /**
   * Captured from the parent in onCreateViewHolder and used while binding, so it is null until the
   * first holder has been created.
   */
  private Context context;

  private List<TripSolution> mItems = new ArrayList<>();

  /**
   * Grey used for every walk label and parsed by Color.parseColor each time a label is added.
   */
  private static final String WALK_COLOR = "#999999";

  @Override
  public TripPlanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.view_trip_plan_item, parent, false);
    context = parent.getContext();
    return new TripPlanItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(TripPlanItemViewHolder holder, int position) {

    TripSolution solution = mItems.get(position);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // setMargins takes pixels, so each label gets 8 px of space on its right, not 8 dp.
    layoutParams.setMargins(0, 0, 8, 0);

    if (NullHelper.isEmpty(solution)) { return; }
    ArrayList<TripSolutionStep> steps = solution.getSteps();

    // Removes labels from an earlier binding of this recycled holder; without it, labels from
    // other solutions would pile up.
    holder.routesContainer.removeAllViews();

    if (steps != null && !steps.isEmpty()) {
      for (TripSolutionStep step : steps) {
        // A walking-only solution gets one walk label per step, so three steps give three walk
        // labels.
        if (solution.getIsWalkingOnly()) {
          addRoute(context, holder.routesContainer, layoutParams,
                  context.getString(R.string.walk), WALK_COLOR);
        }
        else {
          addRoute(context, holder.routesContainer, layoutParams,
                  step.getShortName(), step.getColor());
        }
      }
    }
    else {
      // A solution with no steps is shown as a single walk label.
      addRoute(context, holder.routesContainer, layoutParams,
              context.getString(R.string.walk), WALK_COLOR);
    }

    holder.timePeriodTextView.setText(solution.getTimes());
    holder.totalDurationTextView.setText(solution.getDuration());
    holder.walkDurationTextView.setText(solution.getWalkDuration());
  }

  private void addRoute(Context context, LinearLayout layoutRoutes, LinearLayout.LayoutParams layout,
                        String routeShortName, String color) {
    TextView textView = new TextView(context);
    textView.setText(routeShortName);
    // The color must be text Color.parseColor accepts, such as #RRGGBB; otherwise it throws and
    // binding fails.
    textView.setTextColor(Color.parseColor(color));
    textView.setLayoutParams(layout);
    layoutRoutes.addView(textView);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  /**
   * Copies the items into the adapter's own list, so later changes to the caller's list only show
   * after another update; notifyDataSetChanged rebinds every row.
   */
  public void update(List<TripSolution> dataset) {
    mItems.clear();
    mItems.addAll(dataset);
    notifyDataSetChanged();
  }
}
