/*
 * Picks which of the three language fields a search works on.
 */
package com.ixralio.th.model;

public enum SearchMode {
    MODE_EN, MODE_MYANMAR, MODE_TH;
}
