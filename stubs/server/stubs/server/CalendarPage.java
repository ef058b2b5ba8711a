// Stand-in for the transit agency's web services, used by the app's tests and its start; not part of the app.
// The service calendar page: an HTML month table whose today cell names the day's service level.
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Builds an HTML month table for the month holding today, with weeks starting on Sunday. Each
 * day's cell shows its number and the service level from the data's calendar, and today's cell
 * gets its own class.
 */
final class CalendarPage {

    private CalendarPage() {}

    static String html(TransitData data, LocalDate today) {
        StringBuilder html = new StringBuilder();
        String month = today.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + today.getYear();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Service Calendar</title></head><body>\n")
                .append("<h1>Service Calendar</h1>\n<table class=\"zc_month\">\n")
                .append("<caption>").append(month).append("</caption>\n")
                .append("<tr><th>Sun</th><th>Mon</th><th>Tue</th><th>Wed</th><th>Thu</th><th>Fri</th><th>Sat</th></tr>\n<tr>");

        LocalDate first = today.withDayOfMonth(1);
        // DayOfWeek runs from Monday as 1 to Sunday as 7, so a month starting on Wednesday gets 3
        // blank cells, and a Sunday start gets 0 rather than 7.
        int blanks = first.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : first.getDayOfWeek().getValue();
        for (int i = 0; i < blanks; i++) {
            html.append("<td class=\"zc_month_empty\"></td>");
        }
        for (LocalDate day = first; day.getMonth() == today.getMonth(); day = day.plusDays(1)) {
            // The day check keeps a month that starts on Sunday from opening with an empty row.
            if (day.getDayOfWeek() == DayOfWeek.SUNDAY && day.getDayOfMonth() > 1) {
                html.append("</tr>\n<tr>");
            }
            String cellClass = day.equals(today) ? "zc_month_today" : "zc_month_day";
            // LocalDate.toString gives the yyyy-MM-dd key that serviceLevel looks up.
            html.append("<td class=\"").append(cellClass).append("\">")
                    .append("<span class=\"zc_cal_day\">").append(day.getDayOfMonth()).append("</span>")
                    .append("<span class=\"zc_cal_title\">").append(data.serviceLevel(day.toString())).append("</span>")
                    .append("</td>");
        }
        // The last week is closed without padding the cells after the month's final day.
        html.append("</tr>\n</table>\n</body></html>\n");
        return html.toString();
    }
}
