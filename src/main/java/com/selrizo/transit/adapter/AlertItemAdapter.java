/*
 * Fills alert cards from a list of Alert rows. Each card shows the title, the message with inline
 * links stripped, the affected route ids, and a separate tappable "more info" link built from the
 * alert's link.
 */
package com.selrizo.transit.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.storage.database.entity.Alert;
import com.selrizo.transit.viewholder.AlertItemViewHolder;

import java.util.List;

public class AlertItemAdapter extends RecyclerView.Adapter<AlertItemViewHolder> {

    private final static String TAG = AlertItemAdapter.class.getCanonicalName();

    /**
     * Held by reference; changes made by the caller appear only after the caller notifies the
     * adapter.
     */
    private List<Alert> mItems;
    private Context mContext;

    public AlertItemAdapter(final List<Alert> data, final Context context) {
        mItems = data;
        mContext = context;
    }

    @NonNull
    @Override
    public AlertItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.view_alert_item, parent, false);

        return new AlertItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertItemViewHolder alertItemViewHolder, final int position) {
        // A null alert skips binding, so a recycled holder keeps the previous alert's text.
        final Alert alert = mItems.get(position);

        if (NullHelper.isNotEmpty(alert)) {
            // Strip any embedded anchor tags from the message
            final String message = alert.getMessage().replaceAll("\\s*<a.*</a>\\s*", "");

            alertItemViewHolder.mIcon.setVisibility(View.VISIBLE);
            alertItemViewHolder.mTitle.setText(alert.getTitle());
            alertItemViewHolder.mMessage.setText(message);
            // The route ids are appended through string concatenation, so they appear in whatever
            // text form getRouteIds returns.
            alertItemViewHolder.mAffectedRoutesAndStops.setText(mContext.getResources().getString(R.string.affected_routes_and_stops) + ": " + alert.getRouteIds());

            // The link is wrapped in an anchor and parsed with HtmlCompat so the text becomes a
            // clickable span; without LinkMovementMethod below, taps would not open it.
            final String moreInfoLink = String.format("<a href=\"%s\">", alert.getMoreInfoLink()) +
                    mContext.getResources().getString(R.string.more_info_link) +
                    "</a>";

            alertItemViewHolder.mMoreInfo.setText(HtmlCompat.fromHtml(moreInfoLink, HtmlCompat.FROM_HTML_MODE_LEGACY));
            alertItemViewHolder.mMoreInfo.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
