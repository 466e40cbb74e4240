/*
 * Base for the controllers: it keeps the shared ControllerHelper and takes that helper's
 * DatabaseHelper and Context once, so each subclass reaches the database and Android services
 * through the same objects.
 */
package com.ixralio.th.controller;

import android.content.Context;

import com.ixralio.th.db.DatabaseHelper;

public abstract class BaseController {
    private ControllerHelper controllerHelper;
    private DatabaseHelper databaseHelper;
    /**
     * Protected so subclasses can use it directly, as DefinitionController does when it builds its
     * PreferenceUtil.
     */
    protected Context context;

    public BaseController(ControllerHelper controllerHelper) {
        this.controllerHelper = controllerHelper;
        this.databaseHelper = controllerHelper.getDatabaseHelper();
        this.context = controllerHelper.getContext();
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public ControllerHelper getControllerHelper() {
        return controllerHelper;
    }
}
