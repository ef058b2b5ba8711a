/*
 * Carries a device's request: its ID, session, last known location with a timestamp, and a list of
 * RequestPayload items. getPayloads overrides the base Message accessor and returns the same list
 * that addPayload appends to.
 */
package com.selrizo.transit.api.centralsystem.models.messages;

import com.selrizo.transit.api.centralsystem.models.payloads.Payload;
import com.selrizo.transit.api.centralsystem.models.payloads.RequestPayload;

import java.util.ArrayList;
import java.util.List;

public class RequestMessage extends Message {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private Long deviceLocationTimestamp;
    private Double deviceLocationLatitude;
    private Double deviceLocationLongitude;
    private String sessionId;
    /**
     * Starts as an empty list so addPayload works without setPayloads; if setPayloads is given
     * null, later addPayload calls throw NullPointerException.
     */
    private List<RequestPayload> payloads = new ArrayList<RequestPayload>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Double getDeviceLocationLatitude() {
        return deviceLocationLatitude;
    }

    public void setDeviceLocationLatitude(Double deviceLocationLatitude) {
        this.deviceLocationLatitude = deviceLocationLatitude;
    }

    public Double getDeviceLocationLongitude() {
        return deviceLocationLongitude;
    }

    public void setDeviceLocationLongitude(Double deviceLocationLongitude) {
        this.deviceLocationLongitude = deviceLocationLongitude;
    }

    public Long getDeviceLocationTimestamp() {
        return deviceLocationTimestamp;
    }

    public void setDeviceLocationTimestamp(Long deviceLocationTimestamp) {
        this.deviceLocationTimestamp = deviceLocationTimestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The caller picks T and the cast is unchecked, so treating elements as a type that is not a
     * RequestPayload supertype fails with ClassCastException where they are used. The live list is
     * returned, not a copy.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Payload> List<T> getPayloads() {
        return (List<T>)payloads;
    }

    public void setPayloads(List<RequestPayload> payloads) {
        this.payloads = payloads;
    }

    public void addPayload(RequestPayload payload) {
        this.payloads.add(payload);
    }
}
