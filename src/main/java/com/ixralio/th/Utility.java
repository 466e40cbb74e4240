/*
 * Static helpers shared by the app's screens. They check for a network, build toasts and dialogs,
 * validate strings and apply a font asset. They also store three settings in the default
 * SharedPreferences under the keys "mode", "limit" and "status". Each setter writes one key, and
 * its getter reads that key back with a fixed default.
 */
package com.ixralio.th;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Utility {
 
	 /**
	  * Returns true when the system reports any active network; getActiveNetworkInfo returns null
	  * when there is none. The network's connection state is not checked.
	  */
	 public static boolean isNetworkConnected(Context context) {
	     ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo ni = cm.getActiveNetworkInfo();
	     return (ni != null);
	   }	 
	 
	// Set app's mode
	public static void setMode(int modeId, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously before returning, so a later getMode call sees the new
		// value.
		preference.edit().putInt("mode", modeId).commit();
	}
	
	// Set app's limit
	public static void setLimit(int limit, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		preference.edit().putInt("limit", limit).commit();
	}
	
	// Set app's is install status
	public static void setInstallStatus(boolean isInstalled, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		preference.edit().putBoolean("status", isInstalled).commit();
	}
	
	// Get app's mode
	public static int getMode(Context context) {
		// Until setMode has been called, this returns Constants.MODE_EN_TO_MM.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"mode", Constants.MODE_EN_TO_MM);
	}
	
	// Get app's limit
	public static int getLimit(Context context) {
		// Until setLimit has been called, this returns Constants.LIMIT_DEFAULT, which is 20.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"limit", Constants.LIMIT_DEFAULT);
	}
	
	// Get app's is install status
	public static boolean getInstalledStatus(Context context) {
		// Reads false until setInstallStatus(true, ...) has been called.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"status", false);
	}
	
	// Set the applied font for all TextView
	public static void setFont(Context context, View v) {
		// Only the view passed in is changed; other views, including the children of a ViewGroup,
		// keep their font. The typeface is loaded from assets again on every call.
		if (v instanceof TextView) {
			Typeface tf = Typeface.createFromAsset(context.getResources()
					.getAssets(), "fonts/zawgyi.ttf");
			((TextView) v).setTypeface(tf);
		}
	}
	
	public static boolean isValidEmail(String string)
	{
		return string.matches("[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})");
	}
	
	public static boolean isNullOrEmpty(String string)
	{
		// A string of only spaces counts as not empty.
		return string == null || string.length() <= 0;
	}
	
	public static void ShowMessageBox(Context cont,String msg){
		Toast customToast = Toast.makeText(cont,msg ,Toast.LENGTH_LONG);
		customToast.setGravity(Gravity.CENTER,0,0);
		customToast.show();
	}
	
	public static int getApiVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static Dialog showDialog(Context context,int layout,Boolean isAbleToCalcel){
        // The translucent, title-less theme lets the inflated layout appear over the current
        // screen.
        Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the layout params of its root element are not
        // applied.
        View progressView = inflater.inflate(context.getResources().getLayout(layout), null);
        dialog.setContentView(progressView);
        dialog.setCanceledOnTouchOutside(isAbleToCalcel);
        // Passing false blocks both back and outside taps, so the caller must dismiss the returned
        // dialog itself.
        dialog.setCancelable(isAbleToCalcel);
        dialog.show();
        return dialog;
    }
}
