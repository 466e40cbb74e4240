/*
 * Opens the app's SQLite database, database.db at version 1, through ORMLite, and reads table
 * config from a raw resource. Each DAO getter builds its RuntimeExceptionDao on first use and
 * keeps it in a field, so later calls share that instance. onCreate and onUpgrade only log, so
 * this class never creates or changes any table.
 */
package com.ixralio.th.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.ixralio.th.R;
import com.ixralio.th.model.Definition;
import com.ixralio.th.model.Favourite;
import com.ixralio.th.model.History;
import com.ixralio.th.model.Report;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	/**
	 * Raising this number makes Android call onUpgrade, which only writes a log line.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "database.db";
	private Context context;

	public DatabaseHelper(final Context context) {
		// The raw resource id points ORMLite at its table config file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,R.raw.ormlite_config);
		this.context = context;
	}

	private RuntimeExceptionDao<Definition, Integer> definitionDao = null;

	/**
	 * getRuntimeExceptionDao returns a DAO that rethrows SQLException as an unchecked exception.
	 * That is why the controllers' create and queryForEq calls need no try blocks.
	 */
	public RuntimeExceptionDao<Definition, Integer> getDefinitionDao() {
		if (definitionDao == null) {
			definitionDao = getRuntimeExceptionDao(Definition.class);
		}
		return definitionDao;
	}

	private RuntimeExceptionDao<Favourite, Integer> favouriteDao = null;

	public RuntimeExceptionDao<Favourite, Integer> getFavouriteDao() {
		if (favouriteDao == null) {
			favouriteDao = getRuntimeExceptionDao(Favourite.class);
		}
		return favouriteDao;
	}

	private RuntimeExceptionDao<History, Integer> historyDao = null;

	public RuntimeExceptionDao<History, Integer> getHistoryDao() {
		if (historyDao == null) {
			historyDao = getRuntimeExceptionDao(History.class);
		}
		return historyDao;
	}

	private RuntimeExceptionDao<Report, Integer> reportDao = null;

	public RuntimeExceptionDao<Report, Integer> getReportDao() {
		if (reportDao == null) {
			reportDao = getRuntimeExceptionDao(Report.class);
		}
		return reportDao;
	}

	/**
	 * Runs only when the database file is first created, and it creates no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		Log.d(DatabaseHelper.class.getName(), "onCreate");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion)
	{
		Log.d(DatabaseHelper.class.getName(), "onUpgrade");
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void close() {
		super.close();

	}
}
