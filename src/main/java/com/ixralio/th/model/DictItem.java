package com.ixralio.th.model;

/**
 * A row of the favourite or history list: the definition it links to and its label.
 */
public class DictItem {
    private int definitionId;
    private String label;
    /**
     * Held in memory only, for the list's tick boxes.
     */
    private boolean isChecked;

    public DictItem(int definitionId, String label) {
        this.definitionId = definitionId;
        this.label = label;
    }

    public int getDefinationId() {
        return definitionId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
