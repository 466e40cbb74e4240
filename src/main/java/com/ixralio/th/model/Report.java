package com.ixralio.th.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Maps a row of the "report" table that points at a definition by its id, with its own generated
 * id. isChecked is kept only on the object and is not stored.
 */
@DatabaseTable(tableName = Report.TABLE_NAME)
public class Report {
    public static final String TABLE_NAME = "report";

    public static final String COLUMN_NAME_REPORT_ID = "report_id";
    public static final String COLUMN_NAME_DEFINITION_ID = "definition_id";

    /**
     * Table-qualified column name, for joins against definition, whose column has the same name.
     */
    public static final String COLUMN_NAME_DEFINITION_ID_WITH_ALIAS = "report.definition_id";

    @DatabaseField(columnName = COLUMN_NAME_REPORT_ID, generatedId = true)
    private int reporteId;
    /**
     * A plain int column, not an ORMLite foreign field, so it is linked to Definition rows only by
     * matching ids in queries.
     */
    @DatabaseField(columnName = COLUMN_NAME_DEFINITION_ID)
    private int definitionId;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    public int getReporteId() {
        return reporteId;
    }

    public void setReporteId(int reporteId) {
        this.reporteId = reporteId;
    }
}
