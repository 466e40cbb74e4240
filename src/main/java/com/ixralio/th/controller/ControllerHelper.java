/*
 * Holds one Context and the single DatabaseHelper built from it, and hands out the four
 * controllers that work on that database. Each controller getter builds its controller on the
 * first call and returns the same instance after that. Each controller is passed this object and
 * takes the shared helper and context from it.
 */
package com.ixralio.th.controller;

import android.content.Context;

import com.ixralio.th.db.DatabaseHelper;

public class ControllerHelper {
    private Context context;
    private DatabaseHelper databaseHelper;

    public ControllerHelper(Context context) {
        this.context = context;
        // The helper is built once here, so every controller handed out by this object reads and
        // writes through the same DatabaseHelper.
        this.databaseHelper = new DatabaseHelper(context);
    }

    public Context getContext() {
        return context;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    private DefinitionController definitionController;

    /**
     * A controller is built only when it is first requested, and it costs nothing if the app never
     * asks for it.
     */
    public DefinitionController getDefinitionController() {
        if (definitionController == null) {
            definitionController = new DefinitionController(this);
        }
        return definitionController;
    }

    private FavouriteController favouriteController;

    public FavouriteController getFavouriteController() {
        if (favouriteController == null) {
            favouriteController = new FavouriteController(this);
        }
        return favouriteController;
    }

    private HistoryController historyController;

    public HistoryController getHistoryController() {
        if (historyController == null) {
            historyController = new HistoryController(this);
        }
        return historyController;
    }

    private ReportController reportController;

    public ReportController getReportController() {
        if (reportController == null) {
            reportController = new ReportController(this);
        }
        return reportController;
    }
}
