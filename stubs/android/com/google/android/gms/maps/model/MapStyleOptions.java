// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MapStyleOptions, written
// for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A map style: the JSON text, and the raw resource id it was read from. */
public final class MapStyleOptions {
    private final int resourceId;
    private final String json;

    private MapStyleOptions(int resourceId, String json) {
        this.resourceId = resourceId;
        this.json = json;
    }

    /** Reads the raw resource as UTF-8 JSON; throws Resources.NotFoundException if unreadable. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return new MapStyleOptions(resourceId, out.toString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException nf = new Resources.NotFoundException("failed to read style resource " + resourceId);
            nf.initCause(e);
            throw nf;
        }
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getJson() {
        return json;
    }
}
