package com.ixralio.th.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Util
 *
 * Provides some basic utility methods
 *
 */
public class Util {

    /**
     * Closes each of the streams that was opened, going on past one that fails to close
     *
     * @param closeables the streams, null where one was not opened
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Checks whether there is an active network
     *
     * @param context the context
     * @return true if there is an active network
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts. The check does not say whether the network actually has
        // connectivity.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * Gets the screen width
     *
     * @param context the context
     * @return the width in pixels
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int maxWidth;
        // From HONEYCOMB_MR2 onward, getSize is used. Before that, only the older getWidth exists.
        if (Util.getApiVersion() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            maxWidth = size.x;
        }
        else {
            maxWidth = display.getWidth();
        }
        return maxWidth;
    }

    /**
     * Gets the api version
     *
     * @return the api version as an integer
     */
    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns whether the String is null or empty.
     * @param string the string to check
     * @return true if string is null or empty
     */
    public static boolean isNullOrEmpty(String string) {
        // A string of only whitespace is not treated as empty.
        return (string == null || string.length() <= 0);
    }

    /**
     * Formats a positive amount with grouping and two decimals.
     *
     * @param amount the amount
     * @return the formatted amount, or null if the amount is not positive
     */
    public static String formatMoney(double amount) {
        String value = null;
        // Zero, negative and NaN amounts all give null.
        if (amount > 0) {
            try {
                // Grouping separators and two fixed decimals are used, with a leading zero: 0.5
                // becomes "0.50" and 1234.5 becomes "1,234.50". The symbols follow the default
                // locale.
                DecimalFormat df = new DecimalFormat("###,###,##0.00");
                value = df.format(amount);
            }
            catch(Exception e) {
            }
        }
        return value;
    }
}
