/*
 * Refreshes every instance of the home-screen widget so it shows the English text of a random
 * definition. Tapping the text or the search button opens MainActivity with a widget flag and that
 * word. The helper and definition are cached in fields, so they are fetched only once for each
 * provider object.
 */
package com.ixralio.th.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixralio.th.R;
import com.ixralio.th.Session;
import com.ixralio.th.activity.MainActivity;
import com.ixralio.th.controller.ControllerHelper;
import com.ixralio.th.model.Definition;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * MainActivity receives this boolean extra set to true, which marks a launch that came from
	 * the widget.
	 */
	public static final String EXTRA_INTENT_FROM_WIDGET = "intentFromWidget";
	
	private ControllerHelper helper;
	private Definition def;
	
	public WidgetProvider() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (helper == null) {
			helper = Session.getInstance().getControllerHelper(context);
		}
		if (def == null) {
			// This call can return null. The text view then keeps its layout default, and no "en"
			// extra is sent.
			def = helper.getDefinitionController().getRandomDefinition();
		}
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		if (def != null) {
			remoteViews.setTextViewText(R.id.tvWidgetSearch, def.getEn());
		}
		
		Intent configIntent = new Intent(context, MainActivity.class);
		configIntent.putExtra(EXTRA_INTENT_FROM_WIDGET, true);
		// The word is attached under the key "en" only when one exists.
		if(def != null && def.getEn() != null){
			configIntent.putExtra("en", def.getEn());
		}

		// Request code 0 means every widget shares one pending intent, and FLAG_UPDATE_CURRENT
		// gives it the new word.
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Both the text and the search button use the same pending intent, so both open the same
		// word.
		remoteViews.setOnClickPendingIntent(R.id.tvWidgetSearch, configPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.imgBtnSearch, configPendingIntent);

		// Applies the same views to all widget instances at once
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

}
