/*
 * Maps a row of the "favourite" table that points at a definition by its id, with its own
 * generated id. isChecked is kept only on the object and is not stored.
 */
package com.ixralio.th.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Favourite.TABLE_NAME)
public class Favourite {
    public static final String TABLE_NAME = "favourite";

    public static final String COLUMN_NAME_FAVOURITE_ID = "favourite_id";
    public static final String COLUMN_NAME_DEFINITION_ID = "definition_id";

    /**
     * Table-qualified column name, for joins against definition, whose column has the same name.
     */
    public static final String COLUMN_NAME_DEFINITION_ID_WITH_ALIAS = "favourite.definition_id";

    @DatabaseField(columnName = COLUMN_NAME_FAVOURITE_ID, generatedId = true)
    private int favouriteId;
    /**
     * A plain int column, not an ORMLite foreign field, so it is linked to Definition rows only by
     * matching ids in queries.
     */
    @DatabaseField(columnName = COLUMN_NAME_DEFINITION_ID)
    private int definitionId;
    private boolean isChecked;

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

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
}
