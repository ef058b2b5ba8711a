package com.selrizo.transit.viewholder;

/**
 * Click callbacks for one stop row. Each receives the row position held by the holder.
 */
public interface OnStopItemSelectedListener {
    /**
     * This method should be called when the stop item is clicked.
     */
    public void onStopClick(int position);

    /**
     * This method should be called when the favorite icon of a stop item is clicked.
     */
    public void onFavoriteIconClick(int position);
}
