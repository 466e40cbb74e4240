/*
 * Two choices of locale for speech output.
 */
package com.ixralio.th.model;

public enum SpeechLocale {
    LOCALE_ENGLISH, LOCALE_UK;
}
