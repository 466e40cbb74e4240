/*
 * Holds one entry of a JSON response through Gson only; it has no ORMLite annotations, so it is
 * never stored as a table row. Its keys are capitalized, unlike the lowercase keys of Definition,
 * so the two classes cannot read each other's JSON.
 */
package com.ixralio.th.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveDefinition {
    /**
     * A key name for a search term; no field in this class is bound to it.
     */
    public static final String PROPERTY_SEARCH = "s";

    /**
     * Gson matches these keys case-sensitively, so "th" from Definition would not fill this field.
     */
    public static final String COLUMN_NAME_TH = "Th";
    public static final String COLUMN_NAME_MM_WORD = "MMWord";
    public static final String COLUMN_NAME_ENG_WORD = "EngWord";
    public static final String COLUMN_NAME_PARSER_TYPE = "ParserType";
    public static final String COLUMN_NAME_POS = "POS";

    @Expose
    @SerializedName(COLUMN_NAME_ENG_WORD)
    private String engWord;

    @Expose
    @SerializedName(COLUMN_NAME_MM_WORD)
    private String mmWord;

    @Expose
    @SerializedName(COLUMN_NAME_PARSER_TYPE)
    private String parserType;

    @Expose
    @SerializedName(COLUMN_NAME_POS)
    private String pos;

    @Expose
    @SerializedName(COLUMN_NAME_TH)
    private String th;

    public String getEngWord() {
        return engWord;
    }

    public void setEngWord(String engWord) {
        this.engWord = engWord;
    }

    public String getMmWord() {
        return mmWord;
    }

    public void setMmWord(String mmWord) {
        this.mmWord = mmWord;
    }

    public String getParserType() {
        return parserType;
    }

    public void setParserType(String parserType) {
        this.parserType = parserType;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getTh() {
        return th;
    }

    public void setTh(String th) {
        this.th = th;
    }
}
