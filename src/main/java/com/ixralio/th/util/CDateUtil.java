/*
 * Converts between Calendar and text in a year-first storage layout and a day-first display
 * layout, for dates, times and date-times, and also compares two Dates against a seconds
 * threshold. Every layout-specific converter passes one pattern constant to stringToCalendar or
 * calendarToString, so null handling and parse errors behave the same for all of them. No state is
 * shared: each call builds its own SimpleDateFormat.
 */
package com.ixralio.th.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CDateUtil {
    /**
     * Year-first patterns with a 24-hour clock; the time pattern is the same text as the display
     * one.
     */
    public static final String DATE_FORMAT_MYSQL = "yyyy-MM-dd";
    public static final String TIME_FORMAT_MYSQL = "HH:mm:ss";
    public static final String DATETIME_FORMAT_MYSQL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Day comes before month here, so text in the year-first layout fails to parse with these
     * patterns.
     */
    public static final String DATE_FORMAT_DISPLAY = "dd/MM/yyyy";
    public static final String TIME_FORMAT_DISPLAY = "HH:mm:ss";
    public static final String DATETIME_FORMAT_DISPLAY = "dd/MM/yyyy HH:mm:ss";

    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    /**
     * Derived values: 1440 minutes per day, 3600 seconds per hour, 86400 seconds per day.
     */
    public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
    public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;


    /**
     * A null string gives null; otherwise parsing uses the default locale and time zone, and text
     * that does not match the pattern throws ParseException. SimpleDateFormat is lenient by
     * default, so day 31 in a 30-day month rolls into the next month. Fields missing from the
     * pattern keep the parser's defaults, which gives the epoch's date for a time-only pattern.
     */
    public static Calendar stringToCalendar(String dateString, String pattern) throws ParseException {
        Calendar c = null;
        if (dateString != null) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            Date d = f.parse(dateString);
            if (d != null) {
                c = Calendar.getInstance();
                c.setTime(d);
            }

        }
        return c;
    }

    /**
     * A null Calendar gives null; only the instant from getTime() is formatted, so the result is
     * in the default time zone rather than in the Calendar's own zone.
     */
    public static String calendarToString(Calendar c, String pattern)  {

        if (c == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        return f.format(c.getTime());
    }

    public static String calendarToMySqlDateString(Calendar c) {
        return calendarToString(c, DATE_FORMAT_MYSQL);
    }

    public static Calendar mySqlDateStringToCalendar(String mySqlDateString) throws ParseException {
        return stringToCalendar(mySqlDateString, DATE_FORMAT_MYSQL);
    }

    public static String calendarToDisplayDateString(Calendar c) {
        return calendarToString(c, DATE_FORMAT_DISPLAY);
    }

    public static Calendar displayDateStringToCalendar(String displayDateString) throws ParseException {
        return stringToCalendar(displayDateString, DATE_FORMAT_DISPLAY);
    }

    public static String calendarToMySqlTimeString(Calendar c) {
        return calendarToString(c, TIME_FORMAT_MYSQL);
    }

    public static Calendar mySqlTimeStringToCalendar(String mySqlTimeString) throws ParseException {
        return stringToCalendar(mySqlTimeString, TIME_FORMAT_MYSQL);
    }

    public static String calendarToDisplayTimeString(Calendar c) {
        return calendarToString(c, TIME_FORMAT_DISPLAY);
    }

    public static Calendar displayTimeStringToCalendar(String displayTimeString) throws ParseException {
        return stringToCalendar(displayTimeString, TIME_FORMAT_DISPLAY);
    }

    public static String calendarToMySqlDateTimeString(Calendar c) {
        return calendarToString(c, DATETIME_FORMAT_MYSQL);
    }

    public static Calendar mySqlDateTimeStringToCalendar(String mySqlDateTimeString) throws ParseException {
        return stringToCalendar(mySqlDateTimeString, DATETIME_FORMAT_MYSQL);
    }

    public static String calendarToDisplayDateTimeString(Calendar c) {
        if (c == null) {
            return null;
        } else {
            return calendarToString(c, DATETIME_FORMAT_DISPLAY);
        }
    }

    public static Calendar displayDateTimeStringToCalendar(String displayDateTimeString) throws ParseException {
        return stringToCalendar(displayDateTimeString, DATETIME_FORMAT_DISPLAY);
    }

    /**
     * @param firstDate  the first date
     * @param secondDate the second date
     * @param seconds    the number of seconds
     * @return 0  if the difference between the first and second date is less than
     * the number of seconds specified; otherwise 1 if the first date is later
     * than the second date, -1 if it is not
     */
    public static int isDifferenceMoreThanSpecifiedSeconds(Date firstDate, Date secondDate, int seconds) {
        long timeDifference = firstDate.getTime() - secondDate.getTime();
        // The sign comes from the raw difference, so equal dates give -1 unless the threshold then
        // turns the result into 0.
        int isPlus = 1;
        if (timeDifference > 0) {
            isPlus = 1;
        } else {
            isPlus = -1;
        }
        timeDifference = Math.abs(timeDifference);
        // Integer division truncates, so 5999 ms counts as 5 s. With seconds = 5, a 5500 ms lead
        // gives 1, and with seconds = 6 it gives 0. When seconds is 0 or negative, 0 is never
        // returned.
        long timeDifferenceInSeconds = timeDifference / 1000;
        if (timeDifferenceInSeconds < seconds) {
            isPlus = 0;
        }
        return isPlus;
    }

    /**
     * Pads hour and minute to two digits and always sets seconds to "00". For example, hour 9 and
     * minute 5 give "09:05:00", the layout that mySqlTimeStringToCalendar parses.
     */
    public static String formatTime(Time time) {
        // format minute and hour with leading zero if required
        String hour;
        if (time.hour < 10) hour = "0" + time.hour;
        else hour = String.valueOf(time.hour);

        String minute;
        if (time.minute < 10) minute = "0" + time.minute;
        else minute = String.valueOf(time.minute);

        return hour + ":" + minute + ":" + "00";
    }
}
