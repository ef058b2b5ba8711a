/*
 * Points ApiHttpClient at the central-system REST API base URL. ApiCaller builds one of these for
 * all of its requests.
 */
package com.selrizo.transit.api.centralsystem;

import com.selrizo.transit.api.ApiHttpClient;

class CentralSystemApiHttpClient extends ApiHttpClient {
    private static final String LOCAL_URL = "http://10.0.2.2:8080/transit.rest/api"; // Host machine as seen from the Android emulator.
    private static final String URL = "http://transit-api.example/transit.rest/api";
    @SuppressWarnings("unused")
    private static final String PROD_URL = "http://transit-api.example/transit.rest/api";

    public CentralSystemApiHttpClient() {

        // Passes the remote URL. Reaching the emulator's host machine instead means passing
        // LOCAL_URL.
        super(URL);
    }
}
