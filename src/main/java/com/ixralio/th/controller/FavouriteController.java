/*
 * Stores and lists the definitions marked as favourite, with one favourite row per mark, keyed by
 * definition id. Writes and single-id checks go through the ORMLite DAO. The list is built with
 * raw SQL that joins favourites to definitions to get each English word.
 */
package com.ixralio.th.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ixralio.th.model.DictItem;
import com.ixralio.th.model.Favourite;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavouriteController extends BaseController {

    private  RuntimeExceptionDao<Favourite, Integer> dao;

    public FavouriteController(ControllerHelper controllerHelper){
        super(controllerHelper);
        this.dao = this.getDatabaseHelper().getFavouriteDao();
    }

    /**
     * Adds a row without looking for an existing one, so saving the same id twice gives two rows.
     * deleteByDefinitionId removes all of them.
     */
    public void save(int definitionId) {
        Favourite favourite = new Favourite();
        favourite.setDefinitionId(definitionId);
        dao.create(favourite);
    }

    public void deleteByDefinitionId(int id) {
        DeleteBuilder<Favourite, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq(Favourite.COLUMN_NAME_DEFINITION_ID, id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most 20 favourites, sorted by English word, each as its id and word. Because of
     * the LEFT JOIN, a favourite whose definition row is gone still appears, with a null word.
     */
    public ArrayList<DictItem> getAll() {
        SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
        String sql = "SELECT favourite.definition_id, en FROM favourite LEFT JOIN definition ON ( favourite.definition_id=definition.definition_id ) ORDER BY en ASC LIMIT 20";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<DictItem> result = new ArrayList<DictItem>();
        while (cursor.moveToNext()) {
            result.add(new DictItem(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns true when any favourite row has this definition id.
     */
    public boolean isFavourite(int definitionId) {
        return !dao.queryForEq(Favourite.COLUMN_NAME_DEFINITION_ID, definitionId).isEmpty();
    }

}
