/*
 * Maps one row of the "definition" table through ORMLite and the same entry to and from JSON
 * through Gson, using one set of names for both. Each row holds en, mm, th and tone text plus a
 * database-generated id. isChecked has neither annotation, so it is neither stored nor serialized
 * and only lives on the object.
 */
package com.ixralio.th.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Definition.TABLE_NAME)
public class Definition {
    public static final String TABLE_NAME = "definition";

    public static final String COLUMN_NAME_DEFINITION_ID = "definition_id";
    public static final String COLUMN_NAME_EN = "en";
    public static final String COLUMN_NAME_MM = "mm";
    public static final String COLUMN_NAME_TH = "th";
    public static final String COLUMN_NAME_TONE = "tone";

    /**
     * The column qualified with its table, for queries that join the favourite, history or report
     * tables, which also have a definition_id column.
     */
    public static final String COLUMN_NAME_DEFINITION_ID_WITH_ALIAS = "definition.definition_id";

    @Expose
    @SerializedName(COLUMN_NAME_DEFINITION_ID)
    @DatabaseField(columnName = COLUMN_NAME_DEFINITION_ID, generatedId = true)
    private int definitionId;

    @Expose
    @DatabaseField(columnName = COLUMN_NAME_EN)
    @SerializedName(COLUMN_NAME_EN)
    private String en;

    @Expose
    @DatabaseField(columnName = COLUMN_NAME_MM)
    @SerializedName(COLUMN_NAME_MM)
    private String mm;

    @Expose
    @DatabaseField(columnName = COLUMN_NAME_TH)
    @SerializedName(COLUMN_NAME_TH)
    private String th;

    @Expose
    @DatabaseField(columnName = COLUMN_NAME_TONE)
    @SerializedName(COLUMN_NAME_TONE)
    private String tone;

    /**
     * Not persisted or serialized, so a freshly loaded object always starts unchecked.
     */
    private boolean isChecked;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public int getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getTh() {
        return th;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }
}
