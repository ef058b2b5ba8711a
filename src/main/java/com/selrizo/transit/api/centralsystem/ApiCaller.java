/*
 * Wraps a request input in a three-level envelope and sends it as JSON through the central-system
 * HTTP client. call and callAsync build the same envelope. createRequestInput wraps the input,
 * createRequestPayload stamps it with a unique id, a timestamp and the request type's id, and
 * createRequestMessage adds the device id, location, session id and its own timestamp. Gson
 * serializes the message. post then returns the parsed JSON response, while postAsync hands the
 * request to an OkHttp Callback. The device and session values are fixed when the object is built
 * and are shared by every request it sends.
 */
package com.selrizo.transit.api.centralsystem;

import com.selrizo.transit.api.ApiHttpClient;
import com.selrizo.transit.api.centralsystem.enums.RequestType;
import com.selrizo.transit.api.centralsystem.models.data.RequestInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.Input;
import com.selrizo.transit.api.centralsystem.models.messages.RequestMessage;
import com.selrizo.transit.api.centralsystem.models.payloads.RequestPayload;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.StringHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Callback;

import org.json.JSONObject;

public class ApiCaller {

    private static final String TAG = ApiCaller.class.getName();
    private final Gson gson = new GsonBuilder().create();
    private final ApiHttpClient httpClient = new CentralSystemApiHttpClient();
    private String deviceId;
    private Double deviceLocationLatitude;
    private Double deviceLocationLongitude;
    private Long deviceLocationTimestamp;
    private String sessionId;

    /**
     * The private setters are called only here, so these values cannot change later. Sending a
     * different device location needs a new ApiCaller.
     */
    public ApiCaller(String deviceId,
                     String sessionId,
                     Double deviceLocationLatitude,
                     Double deviceLocationLongitude,
                     Long deviceLocationTimestamp) {

        setDeviceId(deviceId);
        setDeviceLocationLatitude(deviceLocationLatitude);
        setDeviceLocationLongitude(deviceLocationLongitude);
        setDeviceLocationTimestamp(deviceLocationTimestamp);
        setSessionId(sessionId);
    }

    private String getDeviceId() {

        return deviceId;
    }

    private void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    private Double getDeviceLocationLatitude() {

        return deviceLocationLatitude;
    }

    private void setDeviceLocationLatitude(Double deviceLocationLatitude) {

        this.deviceLocationLatitude = deviceLocationLatitude;
    }

    private Double getDeviceLocationLongitude() {

        return deviceLocationLongitude;
    }

    private void setDeviceLocationLongitude(Double deviceLocationLongitude) {

        this.deviceLocationLongitude = deviceLocationLongitude;
    }

    private Long getDeviceLocationTimestamp() {

        return deviceLocationTimestamp;
    }

    private void setDeviceLocationTimestamp(Long deviceLocationTimestamp) {

        this.deviceLocationTimestamp = deviceLocationTimestamp;
    }

    private String getSessionId() {

        return sessionId;
    }

    private void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    /**
     * Blocks until postJson returns. Any exception from serialization or the HTTP client is
     * swallowed and null is returned, so callers must handle a null response.
     */
    public <TInput extends Input> JSONObject call(RequestType requestType, TInput inputParams) {

        RequestInput<TInput> requestInput = createRequestInput(inputParams);
        RequestPayload<RequestInput<TInput>> requestPayload = createRequestPayload(requestType, requestInput);
        RequestMessage request = createRequestMessage(getDeviceId(),
                getDeviceLocationLatitude(),
                getDeviceLocationLongitude(),
                getDeviceLocationTimestamp(),
                getSessionId(),
                requestPayload);

        JSONObject jsonResponse = null;

        try {
            jsonResponse = post(request);
        } catch (Exception ignored) {
            // On failure the response stays null
        }

        return jsonResponse;
    }

    /**
     * Returns at once, and the HTTP client delivers the response or failure to responseHandler. An
     * exception thrown before the request is handed off is dropped here, and this method does not
     * report it to responseHandler.
     */
    public <TInput extends Input> void callAsync(RequestType requestType, TInput inputParams, Callback responseHandler) {

        RequestInput<TInput> requestInput = createRequestInput(inputParams);
        RequestPayload<RequestInput<TInput>> requestPayload = createRequestPayload(requestType, requestInput);
        RequestMessage request = createRequestMessage(getDeviceId(),
                getDeviceLocationLatitude(),
                getDeviceLocationLongitude(),
                getDeviceLocationTimestamp(),
                getSessionId(),
                requestPayload);

        try {
            postAsync(request, responseHandler);
        } catch (Exception ignored) {
        }
    }

    /**
     * Throws whatever postJson throws; call turns that into a null result.
     */
    private JSONObject post(RequestMessage requestMessage) throws Exception {

        String jsonRequest = gson.toJson(requestMessage);
        return httpClient.postJson(jsonRequest);
    }

    private void postAsync(RequestMessage requestMessage, Callback responseHandler) {

        String jsonRequest = gson.toJson(requestMessage);
        httpClient.postJsonAsync(jsonRequest, responseHandler);
    }

    /**
     * The message timestamp is read after the payload's, so the two may differ by a few
     * milliseconds. Each message built here carries exactly one payload.
     */
    private static RequestMessage createRequestMessage(String deviceId,
                                                       Double deviceLocationLatitude,
                                                       Double deviceLocationLongitude,
                                                       Long deviceLocationTimestamp,
                                                       String sessionId,
                                                       RequestPayload requestPayload) {

        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setDeviceId(deviceId);
        requestMessage.setDeviceLocationLatitude(deviceLocationLatitude);
        requestMessage.setDeviceLocationLongitude(deviceLocationLongitude);
        requestMessage.setDeviceLocationTimestamp(deviceLocationTimestamp);
        requestMessage.setSessionId(sessionId);
        requestMessage.setTimestamp(DateTimeHelper.utcNowInMillis());
        requestMessage.addPayload(requestPayload);

        return requestMessage;
    }

    /**
     * Each call draws a new unique id, so two payloads built for the same input still carry
     * different ids. The type field holds requestType.getId(), not the enum constant.
     */
    private static <TPayloadInput> RequestPayload<TPayloadInput> createRequestPayload(RequestType requestType,
                                                                                      TPayloadInput input) {

        RequestPayload<TPayloadInput> requestPayload = new RequestPayload<>();
        requestPayload.setId(StringHelper.createUniqueId());
        requestPayload.setTimestamp(DateTimeHelper.utcNowInMillis());
        requestPayload.setType(requestType.getId());
        requestPayload.setData(input);

        return requestPayload;
    }

    /**
     * Adds the wrapper layer that the payload's data field carries around the actual input.
     */
    private static <TRequestInput> RequestInput<TRequestInput> createRequestInput(TRequestInput input) {

        RequestInput<TRequestInput> requestInput = new RequestInput<>();
        requestInput.setInput(input);

        return requestInput;
    }
}
