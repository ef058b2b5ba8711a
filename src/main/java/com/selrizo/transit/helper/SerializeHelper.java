/*
 * Serializes any object to a JSON string with a freshly built default Gson.
 */
package com.selrizo.transit.helper;

import com.google.gson.GsonBuilder;

class SerializeHelper {
    public static String toJson(Object source) {
        return new GsonBuilder()
                .create()
                .toJson(source);
    }
}
