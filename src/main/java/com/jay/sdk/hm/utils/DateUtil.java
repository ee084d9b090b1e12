/*
 * Formats the current moment as text that does not depend on the device's locale or time zone.
 */
package com.jay.sdk.hm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The current time as an HTTP date, e.g. "Tue, 15 Dec 2026 18:59:09 GMT", for the Date header
     * and the request signature.
     */
    public static String getGMTDate() {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
