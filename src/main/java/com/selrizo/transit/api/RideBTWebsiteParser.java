/*
 * Works out today's service level by fetching a service calendar page with Jsoup and matching
 * words in the title of today's cell. It returns null when the page cannot be fetched or no cell
 * qualifies as today. The fetch blocks, so it must not run on the main thread.
 */
package com.selrizo.transit.api;

import android.util.Log;

import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.ServiceLevel;

import java.io.IOException;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RideBTWebsiteParser {

  private static final String TAG = ApiFactory.class.getCanonicalName();

  public static ServiceLevel getServiceLevel() {
    Document doc;
    try {
      doc = Jsoup.connect("http://ridebt.org/index.php/service-calendar").get();
    } catch (IOException e) {
      Log.e(TAG, "Failed pulling doc from ridebt.org", e);
      return null;
    }

    Element todayElement = doc.select("td.zc_month_today").first();
    String categoryClass = "";

    if (todayElement != null) {
      categoryClass = todayElement.attr("class");
    }

    // Only a cell whose class attribute is exactly this one name qualifies; a today cell with
    // extra classes, or no today cell at all, yields null.
    if (categoryClass.equals("zc_month_today")) {
      Element spanElement = todayElement.select("span.zc_cal_title").first();

      // A today cell without a title is treated as reduced service.
      if (NullHelper.isEmpty(spanElement)) {
        return ServiceLevel.REDUCED;
      }

      String elementText = spanElement.text().toLowerCase(Locale.ROOT) ;
      Log.i(TAG, "getServiceLevel: " + elementText);
      // The words are checked in this order, so a title such as "full and reduced" gives FULL, and
      // text matching none of them falls through to REDUCED.
      if (elementText.contains("full")) {
        return ServiceLevel.FULL;
      }
      if (elementText.contains("reduced")) {
        return ServiceLevel.REDUCED;
      }
      if (elementText.contains("no service")) {
        return ServiceLevel.NO_SERVICE;
      }
      if (elementText.contains("intermediate")) {
        return ServiceLevel.INTERMEDIATE;
      }
      return ServiceLevel.REDUCED;
    }
    return null;
  }
}
