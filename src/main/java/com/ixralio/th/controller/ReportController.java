/*
 * Marks definitions as reported through the ORMLite report DAO. save adds a row for an id,
 * deleteByDefinitionId removes all rows for it, and isReported checks whether any rows exist.
 */
package com.ixralio.th.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ixralio.th.model.Report;

import java.sql.SQLException;

public class ReportController extends BaseController {

    private RuntimeExceptionDao<Report, Integer> dao;
    public ReportController(ControllerHelper controllerHelper){
        super(controllerHelper);
        this.dao = this.getDatabaseHelper().getReportDao();
    }

    /**
     * Does not look for an existing row, so reporting twice gives two rows. isReported stays true
     * until a delete removes them all.
     */
    public void save(int definitionId) {
        Report model = new Report();
        model.setDefinitionId(definitionId);
        dao.create(model);
    }

    public void deleteByDefinitionId(int id) {
        DeleteBuilder<Report, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq(Report.COLUMN_NAME_DEFINITION_ID, id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isReported(int definitionId) {
        return !dao.queryForEq(Report.COLUMN_NAME_DEFINITION_ID, definitionId).isEmpty();
    }
}
