/*
 * Inflates a layout resource into a themed Dialog and shows it at once. The dialog's width is the
 * screen width minus a fixed margin, and its height wraps the content. The shorter overloads
 * delegate to the four-argument method, which defaults to a dismissable dialog with no listener.
 */
package com.ixralio.th.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixralio.th.R;

public class DialogUtil {

    public interface MessageDialogListener {
        public void onDismiss();
    }

    public interface CDialogListener {
        public void onDismiss();
    }

    /**
     * Raw pixels, not density-scaled: on a 1080 px wide screen the content is 1020 px wide.
     */
    public static final int DIALOG_MARGIN = 60;


    public static Dialog showDialog(Context context, int contentLayout) {
        return showDialog(context, contentLayout, true);
    }

    public static Dialog showDialog(Context context, int contentLayout, boolean canDismiss, final CDialogListener listener) {

        final Dialog dialog = new Dialog(context, R.style.cDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the LayoutParams passed to setContentView decide
        // its size.
        View v = inflater.inflate(context.getResources().getLayout(contentLayout), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Util.getScreenWidth(context) - DIALOG_MARGIN, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v, layoutParams);
        // One flag controls both the back key and touches outside the dialog.
        dialog.setCancelable(canDismiss);
        dialog.setCanceledOnTouchOutside(canDismiss);

        dialog.show();

        // The listener is attached after show(), and it fires for any later dismissal, including a
        // cancel.
        if (listener != null) {
            dialog.setOnDismissListener(new  DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
        }

        return dialog;
    }

    public static Dialog showDialog(Context context, int contentLayout, boolean canDismiss) {
        return showDialog(context, contentLayout, canDismiss, null);
    }

}
