package com.ixralio.th.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralio.th.R;

/**
 * ToastUtil
 *
 * This class provides toast functionality.
 */
public class ToastUtil {

    /**
     * One Toast and its views are shared across all calls. A new message replaces the one on
     * screen instead of queuing behind it.
     */
    private static Toast toast;
    private static ToastHolder toastHolder;

    /**
     * Shows a toast with the parameters supplied.
     *
     * @param context the context
     * @param iconResource the resource id for the icon
     * @param text the toast text (a String)
     * @param duration the toast duration: either Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, int iconResource, String text, int duration) {

        // The toast is built only once, with the application context of the first context passed
        // in, so no activity stays referenced for the life of the process.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            ViewGroup toastLayout = (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast, null);
            toastHolder = new ToastHolder();
            // The holder caches the views so that later calls only update the icon, the text and
            // the duration.
            toastHolder.ivToastIcon = (ImageView)toastLayout.findViewById(R.id.ivToastIcon);
            toastHolder.tvToastMessage = (TextView)toastLayout.findViewById(R.id.tvToastMessage);

            toast.setView(toastLayout);
        }
        toastHolder.ivToastIcon.setImageResource(iconResource);
        toastHolder.tvToastMessage.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Shows a toast with the specified parameters of duration short.
     *
     * @param context the context
     * @param iconResource the resource id for the icon
     * @param text the toast text (a String)
     */
    public static void showShortToast(Context context, int iconResource, String text) {
        showToast(context, iconResource, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a toast with the specified parameters of duration long.
     *
     * @param context the context
     * @param iconResource the resource id for the icon
     * @param text the toast text (a String)
     */
    public static void showLongToast(Context context, int iconResource, String text) {
        showToast(context, iconResource, text, Toast.LENGTH_LONG);
    }

    /**
     * Shows a toast to indicate information.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showShortInfoToast(Context context, String text) {
        showShortToast(context, R.drawable.ic_action_info_white, text);
    }

    /**
     * Shows a toast to indicate information.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showLongInfoToast(Context context, String text) {
        showLongToast(context, R.drawable.ic_action_info_white, text);
    }

    /**
     * Shows a toast to indicate that an error has occurred.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showShortErrorToast(Context context, String text) {
        showShortToast(context, R.drawable.ic_action_warning_white, text);
    }

    /**
     * Shows a toast to indicate that an error has occurred.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showLongErrorToast(Context context, String text) {
        showLongToast(context, R.drawable.ic_action_warning_white, text);
    }

    /**
     * Shows a toast to indicate that an operation has been completed successfully.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showShortSuccessToast(Context context, String text) {
        showShortToast(context, R.drawable.ic_action_tick_white, text);
    }

    /**
     * Shows a toast to indicate that an operation has been completed successfully.
     *
     * @param context the context
     * @param text the toast text (a String)
     */
    public static void showLongSuccessToast(Context context, String text) {
        showLongToast(context, R.drawable.ic_action_tick_white, text);
    }

    private static class ToastHolder {
        ImageView ivToastIcon;
        TextView tvToastMessage;
    }
}
