package com.brarorio.redcat.tourguide.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {
    /**
     * The n days from today backwards, newest first, each a one-day range "yyyy.MM.dd-yyyy.MM.dd".
     */
    public static String[] getDateBeforeNow(int n) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Calendar day = Calendar.getInstance();
        String[] days = new String[n];
        for (int i = 0; i < n; i++) {
            String d = format.format(day.getTime());
            days[i] = d + "-" + d;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return days;
    }
}
