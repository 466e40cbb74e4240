/*
 * A standalone entry point that scans the annotated model classes and writes ORMLite's table
 * config file, ormlite_config.txt.
 */
package com.ixralio.th.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt");
    }
}
