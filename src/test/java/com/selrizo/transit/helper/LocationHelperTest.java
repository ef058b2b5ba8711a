/*
 * Checks that the trip planner's "Current Location" input becomes the last saved fix as
 * "latitude,longitude" text. The decimal points must survive even under a locale that writes
 * decimals with commas.
 */
package com.selrizo.transit.helper;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.storage.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The trip planner's "Current Location", sent as the last saved fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest extends AppTestBase {

    @Test
    public void currentLocationKeepsItsDecimalPointInAnyLocale() {
        new AppSharedPreferences(app).setLastLocation(37.2296, -80.4139, System.currentTimeMillis());
        Locale locale = Locale.getDefault();
        // German formatting would write 37,2296. The finally block restores the default so later
        // tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("37.2296,-80.4139", LocationHelper.locationFromInput("Current Location"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
