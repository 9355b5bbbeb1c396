/*
 * Stand-in for the chatkit library's DateFormatter (com.stfalcon.chatkit), which no registry
 * serves here: formats a date with a SimpleDateFormat pattern, and the Formatter callback that
 * the message list uses for its date headers.
 */
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date, String template) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }

    public interface Formatter {
        String format(Date date);
    }
}
