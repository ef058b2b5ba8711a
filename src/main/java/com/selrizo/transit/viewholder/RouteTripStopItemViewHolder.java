package com.selrizo.transit.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.R;

public class RouteTripStopItemViewHolder extends RecyclerView.ViewHolder {
    public CardView mBackground;
    /**
     * None of these color ints are set here. They stay 0 until assigned. The mSelected fields hold
     * the alternate colors.
     */
    public int mColor;
    public int mBackgroundColor;
    public int mTextColor;
    public int mSelectedColor;
    public int mSelectedBackgroundColor;
    public int mSelectedTextColor;
    public ImageView mStopLineImage;
    public TextView mStopValue;
    public TextView mStopTimeValue;
    /**
     * Image for top of line
     *
     * <p>The top part of the line.
     */
    public ImageView mTopStopImage;
    /**
     * Image for stops in between.
     *
     * <p>The middle part of the line
     */
    public ImageView mStopImage;
    /**
     * Image for end of line.
     *
     * <p>The bottom part of the line.
     */
    public ImageView mBottomStopImage;

    /**
     * A row's vertical line is made of three images: the top segment, the middle marker and the
     * bottom segment, with a separate full-line image as well.
     */
    public RouteTripStopItemViewHolder(final View itemView) {
        super(itemView);

        mBackground = itemView.findViewById(R.id.viewRouteTripStopItem_cardView);
        mStopValue = itemView.findViewById(R.id.viewRouteTripStopItem_Stop);
        mStopTimeValue = itemView.findViewById(R.id.viewRouteTripStopItem_StopTime);
        mStopLineImage = itemView.findViewById(R.id.viewRouteTripStopItem_stopLineImageView);
        mTopStopImage = itemView.findViewById(R.id.viewRouteTripStopItem_topStopImageView);
        mStopImage = itemView.findViewById(R.id.viewRouteTripStopItem_stopImageView);
        mBottomStopImage = itemView.findViewById(R.id.viewRouteTripStopItem_bottomStopImageView);
    }
}
