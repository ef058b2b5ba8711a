/*
 * Holds a device id, a session id and the last known device location, and sends endpoint requests
 * through its own transit HTTP client. These values are set once in the constructor, because the
 * setters are private, and are read back through the getters. execute returns the raw XML text of
 * the response, which is empty when the call fails.
 */
package com.selrizo.transit.api.blacksburgtransit;

import com.selrizo.transit.api.ApiHttpClient;

/**
 * Wrapper for Blacksburg Transit web services API.
 */
class BTApiCaller {

  private static final String TAG = BTApiCaller.class.getCanonicalName();

  /**
   * Created for each caller in the constructor; that client's constructor takes no arguments, so
   * the base URL comes from its class.
   */
  private final ApiHttpClient httpClient;
  private String deviceId;
  private Double deviceLocationLatitude;
  private Double deviceLocationLongitude;
  private Long deviceLocationTimestamp;
  private String sessionId;

  public BTApiCaller(String deviceId, String sessionId, Double deviceLocationLatitude, Double deviceLocationLongitude, Long deviceLocationTimestamp) {
    this.httpClient = new BlacksburgTransitApiHttpClient();
    setDeviceId(deviceId);
    setDeviceLocationLatitude(deviceLocationLatitude);
    setDeviceLocationLongitude(deviceLocationLongitude);
    setDeviceLocationTimestamp(deviceLocationTimestamp);
    setSessionId(sessionId);
  }

  public String getDeviceId() {
    return deviceId;
  }

  private void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public Double getDeviceLocationLatitude() {
    return deviceLocationLatitude;
  }

  private void setDeviceLocationLatitude(Double deviceLocationLatitude) {
    this.deviceLocationLatitude = deviceLocationLatitude;
  }

  public Double getDeviceLocationLongitude() {
    return deviceLocationLongitude;
  }

  private void setDeviceLocationLongitude(Double deviceLocationLongitude) {
    this.deviceLocationLongitude = deviceLocationLongitude;
  }

  public Long getDeviceLocationTimestamp() {
    return deviceLocationTimestamp;
  }

  private void setDeviceLocationTimestamp(Long deviceLocationTimestamp) {
    this.deviceLocationTimestamp = deviceLocationTimestamp;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  private void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * The endpoint, including its query string, is appended to the client's base URL. An empty
   * string comes back on failure, so whatever parses the result must handle empty input.
   */
  public String execute(String endPoint) {
    return this.httpClient.getXML(endPoint);
  }
}
