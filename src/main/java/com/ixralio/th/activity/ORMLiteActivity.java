/*
 * Generic base activity tying an OrmLiteSqliteOpenHelper subtype to a screen through
 * OrmLiteBaseActivity, adding nothing to creation.
 */
package com.ixralio.th.activity;

import android.os.Bundle;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class ORMLiteActivity<T extends OrmLiteSqliteOpenHelper> extends OrmLiteBaseActivity<T> {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }
}
