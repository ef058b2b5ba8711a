/*
 * Shows favorite routes as rows drawn in each route's own colors. The bus icon is tinted with the
 * route color, the short name uses a headline style in the route's text color, and the long name
 * sits beside it.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.model.FavoriteRoute;
import com.selrizo.transit.viewholder.RoutesItemViewHolder;

import java.util.Collections;
import java.util.List;

public class FavoriteRouteItemAdapter extends RecyclerView.Adapter<RoutesItemViewHolder> {

    private List<FavoriteRoute> data = Collections.emptyList();
    private Context context;

    public FavoriteRouteItemAdapter(List<FavoriteRoute> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RoutesItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_route_item, parent, false);

        return new RoutesItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoutesItemViewHolder routesItemViewHolder, int i) {
        FavoriteRoute route = data.get(i);

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, so route colors must carry the leading "#", e.g.
        // "#FF0000".
        routesItemViewHolder.mBusImage.setColorFilter(Color.parseColor(route.getRoute().getColor()));
        routesItemViewHolder.mShortName.setText(route.getRoute().getShortName());
        routesItemViewHolder.mLongName.setText(route.getRoute().getLongName());
        // Applying a text appearance can reset the text color from the style, so the route text
        // color is set after it; swapping these two lines would lose the route color.
        routesItemViewHolder.mShortName.setTextAppearance(R.style.TextAppearance_AppCompat_Headline);
        routesItemViewHolder.mShortName.setTextColor(Color.parseColor(route.getRoute().getTextColor()));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
