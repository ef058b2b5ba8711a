/*
 * Sends HTTP requests through one OkHttp client to a base URL that a subclass passes to the
 * constructor. JSON is posted to that URL either blocking or asynchronously, and XML is fetched
 * with GET from the URL with an endpoint appended. The blocking calls run on the caller's thread,
 * so on Android they must be made off the main thread.
 */
package com.selrizo.transit.api;

import android.util.Log;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiHttpClient {

  private static final String TAG = ApiHttpClient.class.getCanonicalName();

  /**
   * Built once in the constructor and shared by every request from this instance, so OkHttp can
   * reuse its connections.
   */
  private OkHttpClient okHttpClient;
  private String url;

  private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

  protected ApiHttpClient(String url) {
    setUrl(url);
    setOkHttpClient(new OkHttpClient.Builder().build());
  }

  /**
   * Blocks until the response arrives. A non-2xx status gives an empty JSONObject, while network
   * failures and unparsable bodies throw to the caller.
   */
  public JSONObject postJson(String json) throws Exception {
    RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
    Request request = new Request.Builder()
        .url(getUrl())
        .post(body)
        .build();
    Response response = getOkHttpClient().newCall(request).execute();
    return response.isSuccessful()
        ? new JSONObject(response.body().string())
        : new JSONObject();
  }

  private static final MediaType XML_MEDIA_TYPE = MediaType.parse("text/xml; charset=utf-8");

  /**
   * Empty strings are returned if the call fails.
   * @param endPoint The endpoint of the public web service
   * @return The output
   */

  public String getXML(String endPoint) {
    // The endpoint is appended as is, so the base URL must end exactly where the endpoint and its
    // query string can follow.
    String valueToReturn = getXMLFullUrl(getUrl() + endPoint);
    // An empty result marks a failed call; it is logged but still returned, so callers must cope
    // with empty text.
    if (valueToReturn.equals("")) {
      String url = "http://www.bt4uclassic.org/webservices/bt4u_webservice.asmx/" + endPoint;
      Log.e(TAG, "Tried call to:\n" + url + "\nThe call failed." + " Returning empty string," +
              " behavior after this can cause further errors");
    }
    return valueToReturn;
  }

  private String getXMLFullUrl(String fullUrl) {
    Request request = new Request.Builder()
            .url(fullUrl)
            .get()
            .build();
    try {
      Response response = getOkHttpClient()
              .newCall(request)
              .execute();
      // On a non-2xx status, the body is logged as the reason and an empty string is returned, the
      // same as on an exception.
      if (response.isSuccessful()) {
        return response.body().string();
      } else {
        Log.e(TAG, "BT Webservice call (" + fullUrl + ") was rejected: " + response.body().string());
        return "";
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception: ", ex);
      return "";
    }
  }

  public void postJsonAsync(String json, Callback callback) {
    RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
    Request request = new Request.Builder()
      .url(getUrl())
      .post(body)
      .build();
    // Returns at once; OkHttp runs the call on its own thread and reports the result or failure to
    // the callback.
    getOkHttpClient().newCall(request).enqueue(callback);
  }

  private String getUrl() {
    return url;
  }

  private void setUrl(String url) {
    this.url = url;
  }

  private OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  private void setOkHttpClient(OkHttpClient okHttpClient) {
    this.okHttpClient = okHttpClient;
  }
}
