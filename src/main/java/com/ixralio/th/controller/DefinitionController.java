/*
 * Looks up dictionary definitions and word suggestions across the en, mm and th columns.
 * Exact-match lookup goes through the ORMLite DAO with bound arguments. Suggestions, the random
 * word and the report check run raw SQL on the database taken from the shared helper. The search
 * mode stored in preferences decides which column suggestions come from.
 */
package com.ixralio.th.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.ixralio.th.model.Definition;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.util.PreferenceUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DefinitionController extends BaseController {

    private RuntimeExceptionDao<Definition, Integer> dao;
    /**
     * The mode is read again on each suggestion call, so a change of mode takes effect without
     * rebuilding this controller.
     */
    private PreferenceUtil preferenceUtil;

    public DefinitionController(ControllerHelper controllerHelper) {
        super(controllerHelper);
        dao = this.getDatabaseHelper().getDefinitionDao();
        preferenceUtil = new PreferenceUtil(context);
    }

    /**
     * Returns every row whose en, mm or th value equals the word exactly. A null word or a failed
     * query gives an empty list, never null. For example, "cat" matches a row whose en is "cat"
     * whatever its mm and th hold.
     */
    public List<Definition> getDefinitionByEnOrMm(String word) {
        List<Definition> result;
        if (word == null) {
            result = new ArrayList<Definition>();
        } else {
            // Each column comparison gets its own bound argument, so the word never becomes part
            // of the SQL text.
            SelectArg arg1 = new SelectArg();
            arg1.setValue(word);
            SelectArg arg2 = new SelectArg();
            arg2.setValue(word);
            SelectArg arg3 = new SelectArg();
            arg3.setValue(word);
            try {
                PreparedQuery<Definition> preparedQuery = dao.queryBuilder().where().eq(Definition.COLUMN_NAME_EN, arg1).or().eq(Definition.COLUMN_NAME_MM, arg2).or().eq(Definition.COLUMN_NAME_TH, arg3).prepare();
                result = dao.query(preparedQuery);

            } catch (SQLException e) {
                result = new ArrayList<Definition>();
            }
        }
        return result;
    }

    /**
     * Returns up to limit values from one column in ascending order, with en as the default. For
     * en the pattern is findText plus '%', and the SQL appends another '%', so it matches
     * prefixes: "ca" finds "cat" and "car". The limit is joined straight into the SQL text.
     */
    public ArrayList<String> getSuggestedDefinition(String findText, int limit) {
        SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
        String[] args= new String[]{findText+"%"};
        String sql = "SELECT en FROM definition WHERE " +
                " en LIKE ? || '%' ORDER BY en ASC LIMIT " + limit;

        if (preferenceUtil.getSearchMode() == SearchMode.MODE_MYANMAR) {
            // In mm and th modes the pattern also starts with '%', so the text can match anywhere
            // in the value: "at" finds "cat".
            args= new String[]{"%"+findText+"%"};
            sql = "SELECT mm FROM definition WHERE " +
                    " mm LIKE ? || '%' ORDER BY mm ASC LIMIT " + limit;
        }

        // The mode is read again here. Any mode other than Myanmar or th leaves the en query in
        // place.
        if (preferenceUtil.getSearchMode() == SearchMode.MODE_TH) {
            args= new String[]{"%"+findText+"%"};
            sql = "SELECT th FROM definition WHERE " +
                    " th LIKE ? || '%' ORDER BY th ASC LIMIT " + limit;
        }
        Cursor cursor = db.rawQuery(sql, args);
        ArrayList<String> result = new ArrayList<String>();
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        return result;
    }

    /**
     * SQLite orders the rows by RANDOM() and keeps one, and only en is set on the result. If the
     * table is empty, the returned Definition has no field set.
     */
    public Definition getRandomDefinition() {
        SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
        String sql = "SELECT en FROM definition ORDER BY RANDOM() LIMIT 1;";
        Cursor cursor = db.rawQuery(sql, null);
        Definition result = new Definition();
        while (cursor.moveToNext()) {
            result.setEn(cursor.getString(0));
        }
        cursor.close();
        return result;
    }


    /**
     * Returns true when at least one report row joins to a definition with this id. Only whether a
     * first row exists is checked, and the columns are never read. Because the WHERE clause tests
     * definition.definition_id, a report whose definition row is missing never counts.
     */
    public boolean isReportedByDefinitionId(int definitionId) {
        SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
        String sql = "SELECT report.definition_id, en FROM report LEFT JOIN definition ON ( report.definition_id=definition.definition_id ) WHERE definition.definition_id=" + definitionId;
        Cursor cursor = db.rawQuery(sql, null);
        boolean isReported = cursor.moveToNext();
        cursor.close();
        return isReported;
    }


}
