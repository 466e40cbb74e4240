package com.ixralio.th;

import android.content.Context;

import com.ixralio.th.controller.ControllerHelper;

/**
 * Holds the one ControllerHelper that the screens and the widget share, so they all use one
 * database helper.
 */
public class Session {
	private static Session instance;
	private ControllerHelper controllerHelper;

	public static synchronized Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/**
	 * Made once from the application context; made anew when its database helper was closed
	 * because database.db was replaced (install or synchronize), so the new file is read.
	 */
	public synchronized ControllerHelper getControllerHelper(Context context) {
		if (controllerHelper == null || !controllerHelper.getDatabaseHelper().isOpen()) {
			controllerHelper = new ControllerHelper(context.getApplicationContext());
		}
		return controllerHelper;
	}
}
