// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor, written
// for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Remembers what an icon was made from: a Bitmap or a drawable resource id (0 when none). */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
    }
}
