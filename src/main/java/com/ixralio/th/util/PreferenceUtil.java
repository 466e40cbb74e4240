/*
 * Keeps two enum settings, search mode and speech locale, in private shared preferences, stored as
 * strings under fixed keys. Each getter returns a default while nothing is stored.
 */
package com.ixralio.th.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixralio.th.Constants;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.model.SpeechLocale;

/**
 * PreferenceUtil
 *
 * This class provides access to user preferences
 *
 */
public class PreferenceUtil {

    private SharedPreferences sharedPreferences;

    public PreferenceUtil(Context context) {
        // Every instance reads and writes the same private "ixralioConfig" file.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    public SearchMode getSearchMode() {
        // A stored name that no longer matches a constant makes valueOf throw
        // IllegalArgumentException instead of falling back to the default.
        String searchModeStr = sharedPreferences.getString("searchMode", null);
        return (searchModeStr == null ? SearchMode.MODE_EN : SearchMode.valueOf(searchModeStr));
    }

    public void setSearchMode(SearchMode mode) {
        SharedPreferences.Editor editor = getEditor();
        // Reading back through valueOf works only while the enum's toString returns the constant
        // name.
        editor.putString("searchMode", mode.toString());
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public SpeechLocale getSpeechLocale() {
        String speechLocaleStr = sharedPreferences.getString("speechLocale", null);
        return (speechLocaleStr == null ? SpeechLocale.LOCALE_ENGLISH : SpeechLocale.valueOf(speechLocaleStr));
    }

    public void setSpeechLocale(SpeechLocale loc) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("speechLocale", loc.toString());
        editor.commit();
    }
}
