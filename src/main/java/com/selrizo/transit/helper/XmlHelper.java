/*
 * Pulls records out of an XML stream. A pull parser walks the events: the text of each start tag
 * named in attributes goes into the current map, and a qualifying end tag moves that map into the
 * result list. Parse errors and I/O errors are logged and stop the walk, and the method returns
 * the records closed so far.
 */
package com.selrizo.transit.helper;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class XmlHelper {
    private static final String TAG = XmlHelper.class.getName();

    public static List<Map<String, String>> parse(InputStream inStream, String[] attributes, String batchDelimiter) {
        List<Map<String, String>> rtnValue = new ArrayList<>();
        Map<String, String> entry = new HashMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(inStream));
            int eventType = parser.next();
            String curTag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                curTag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        for (String attribute : attributes) {
                            // Tag names match ignoring case, but the stored key is the spelling
                            // given in attributes, and a repeated tag overwrites the earlier
                            // value.
                            if (curTag.equalsIgnoreCase(attribute)) {
                                entry.put(attribute, parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // With a null batchDelimiter, any end tag the loop sees closes the current
                        // record; otherwise only an end tag matching batchDelimiter, ignoring
                        // case, does.
                        if (batchDelimiter == null || curTag.equalsIgnoreCase(batchDelimiter)) {
                            rtnValue.add(entry);
                            entry = new HashMap<>();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "pull parser exception", e);
        } catch (IOException e) {
            Log.e(TAG, "io exception", e);
        }
        return rtnValue;
    }
}
