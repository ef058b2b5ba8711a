/*
 * Points the shared ApiHttpClient base at the transit web service by handing its base URL to the
 * superclass constructor, and adds no behavior of its own.
 */
package com.selrizo.transit.api.blacksburgtransit;

import com.selrizo.transit.api.ApiHttpClient;

public class BlacksburgTransitApiHttpClient extends ApiHttpClient {
    private static final String URL = "http://www.transit-service.example/webservices/transit_webservice.asmx/";
    /**
     * Public constant holding the same address as URL.
     */
    public static final String PROD_DNS_URL = "http://www.transit-service.example/webservices/transit_webservice.asmx/";
    @SuppressWarnings("unused")
    private static final String PROD_URL = "http://203.0.113.10/webservices/transit_webservice.asmx/";

    public BlacksburgTransitApiHttpClient() {
        super(URL);
    }
}
