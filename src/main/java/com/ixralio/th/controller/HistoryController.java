/*
 * Records which definitions were viewed and lists them back. save adds an id only when no history
 * row holds it yet, so each definition appears at most once through this method. Deletion removes
 * every row for an id. The list comes from raw SQL that joins history to definition for the
 * English word.
 */
package com.ixralio.th.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ixralio.th.model.DictItem;
import com.ixralio.th.model.History;

import java.sql.SQLException;
import java.util.ArrayList;

public class HistoryController extends BaseController {

    private RuntimeExceptionDao<History, Integer> dao;

    public HistoryController(ControllerHelper controllerHelper) {
        super(controllerHelper);
        this.dao = this.getDatabaseHelper().getHistoryDao();
    }

    /**
     * Does nothing when the id is already recorded, so viewing a word again adds no row.
     */
    public void save(int definitionId) {
        if (dao.queryForEq(History.COLUMN_NAME_DEFINITION_ID, definitionId).isEmpty()) {
            History history = new History();
            history.setDefinitionId(definitionId);
            dao.create(history);
        }
    }

    public void deleteByDefinitionId(int definitionId) {
        DeleteBuilder<History, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq(History.COLUMN_NAME_DEFINITION_ID, definitionId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 20 entries, each as its id and English word. The query has no ORDER BY, so
     * SQLite decides which rows come back and in what order. Any exception, including one from
     * opening the database, is swallowed, and whatever was collected so far is returned, which may
     * be an empty list.
     */
    public ArrayList<DictItem> getAll() {
        ArrayList<DictItem> result = new ArrayList<DictItem>();
        try {
            SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
            String sql = "SELECT history.definition_id, en FROM history LEFT JOIN definition ON ( history.definition_id=definition.definition_id ) LIMIT 20";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                result.add(new DictItem(cursor.getInt(0), cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {

        }
        return result;
    }

}
