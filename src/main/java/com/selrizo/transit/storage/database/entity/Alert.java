/*
 * Room entity holding one service alert as a table row keyed by its string id, with a public
 * no-argument constructor and a getter and setter per column so Room can build and read instances.
 * toString gives a short title-and-end-date label, and equals(Alert) compares the content fields
 * to tell whether two alerts carry the same data.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A model representation of Alert data.
 */
@Entity
public class Alert {
    /**
     * Room requires the primary key to be non-null, so an alert must get an id before it is
     * inserted.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private Long startOn;
    /**
     * toString passes this to new Date(long), so it is read as milliseconds since the epoch and
     * must be non-null there, since a null Long cannot be unboxed.
     */
    private Long endOn;
    private String title;
    private String message;
    private Integer alertTypeId;
    private String alertTypeName;
    private String alertTypeDescription;
    private String routeIds;
    private String stopIds;
    private Long readOn;
    private String moreInfoLink;

    public Alert() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getStartOn() {
        return startOn;
    }

    public void setStartOn(Long startOn) {
        this.startOn = startOn;
    }

    public Long getEndOn() {
        return endOn;
    }

    public void setEndOn(Long endOn) {
        this.endOn = endOn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(Integer alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public void setAlertTypeName(String alertTypeName) {
        this.alertTypeName = alertTypeName;
    }

    public String getAlertTypeDescription() {
        return alertTypeDescription;
    }

    public void setAlertTypeDescription(String alertTypeDescription) {
        this.alertTypeDescription = alertTypeDescription;
    }

    public String getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(String routeIds) {
        this.routeIds = routeIds;
    }

    public String getStopIds() {
        return stopIds;
    }

    public void setStopIds(String stopIds) {
        this.stopIds = stopIds;
    }

    public Long getReadOn() {
        return readOn;
    }

    public void setReadOn(Long readOn) {
        this.readOn = readOn;
    }

    public void setMoreInfoLink(String moreInfoLink) { this.moreInfoLink = moreInfoLink; }

    public String getMoreInfoLink() {
        return moreInfoLink;
    }

    @Override
    public String toString() {
        // SimpleDateFormat uses the default time zone, so the printed day depends on the device's
        // zone setting.
        String endOnDateString = new  SimpleDateFormat("MM/dd/yyy").format(new Date(this.endOn));
        // The label is the title, then " Ends on ", then the date; a title of "Detour" gives
        // "Detour Ends on " followed by the formatted end date.
        return this.title + " Ends on " + endOnDateString;
    }

    /**
     * This method is used to compare two Alerts to see if they are the same.
     */
    public boolean equals(Alert toCompareAlert) {
        // A null argument gives false instead of reaching the field comparisons below.
        if (toCompareAlert == null) {
            return false;
        }

        // Each of these fields is compared with equals on this alert's value, so all nine must be
        // non-null here; stopIds, readOn and moreInfoLink are left out, so two alerts that differ
        // only in those count as the same.
        return this.id.equals(toCompareAlert.id)
                && this.startOn.equals(toCompareAlert.startOn)
                && this.endOn.equals(toCompareAlert.endOn)
                && this.title.equals(toCompareAlert.title)
                && this.message.equals(toCompareAlert.message)
                && this.alertTypeId.equals(toCompareAlert.alertTypeId)
                && this.alertTypeName.equals(toCompareAlert.alertTypeName)
                && this.alertTypeDescription.equals(toCompareAlert.alertTypeDescription)
                && this.routeIds.equals(toCompareAlert.routeIds);
    }
}
