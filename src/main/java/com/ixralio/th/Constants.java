package com.ixralio.th;

import android.os.Environment;

public class Constants {
	
	///------------------------ Preference key name ----------------------------
	public final static int MODE_EN_TO_MM = 1;
	public final static int MODE_MM_TO_EN = 2;
	public final static String PREFERENCE_NAME = "ixralioConfig";
	
	public final static int LIMIT_DEFAULT = 20;
	
	///------------------------ Constants for Http Service
	public final static String BROADCAST_ACTION = "broadcast";
	
	// live search
	public final static String API_TRANSLATOR = "translate";
	public final static String API_LIVE_SEARCH = "search";
	
	// report
	public final static String API_REPORT = "report";
	public final static String API_GET_REPORT_DATA = "report/get";
	
	///------------------------ Constants for URL Service -------------------
	public final static String URL_SHARER_ON_FACEBOOK = "https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fdictionary.example";
	
	public final static String URL_SUBMIT_NEW_WORD = "http://api.dictionary.example/addNewWord.php";
	
	public final static String PARAMETER_SPEECH_GET = "&ie=UTF-8&tl=th";
	
	// for database synchronize
	public final static String URL_DB_VERSION = "http://api.dictionary.example/dbVersion.php";
	
	public final static String FILE_SOUND_EXT = ".sound";
	
	///-------------------------------------Constants for Path -----------------------------------
	public final static String TEMP_APP_PATH = Environment.getExternalStorageDirectory() + "/download/";

	public final static String APP_EXTERNAL_DIR_SOUND = Environment.getExternalStorageDirectory() + "/ixralio/sounds/th";
	
	///-------------------------------------Database & Share Preference Name -----------------------------------
	public final static String DB_PATH = "data/data/com.ixralio.th/databases/";
	public final static String DB_NAME = "database.db";
	public final static String DB_NAME_TEMP = "database.db.temp";
	
	// for database
	public final static int DB_VERSION = 1;
	
	////-------------------------------------------- CONSTANTS ---------------------------------------
	public final static String TEMP_APP_NAME = "com.ixralio.th.temp.apk";
	
	public final static String CURRENT_VERSION = "1.0.0";
	
	public final static String APP_LANG = "th";
	
	public static String URL_DB_SYNCHRONIZE = "database.db";
	
	public static String URL_SPEECH_TO_THAI = "http://translate.google.com/translate_tts";
	
	public static String DEVELOPER_EMAIL = "developer@dictionary.example";
	
	///-------------------------------------Our Website Source Constant --------------------------------
	public final static String SITE_URL = "http://dictionary.example/";
	public final static String SITE_NEW_URL = "http://dictionary.example/news";
	public final static String SITE_FACEBOOK_URL = "http://facebook.com/exampledictionary";
	
	// for db synchronize
	public final static String URL_DB_SITE = "https://www.dropbox.com/s/example/";
	
	public final static String SITE_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.ixralio.th";
	
	/**
	 * Get Site URL with Culture (DO NOT CHANGE) .
	 * @return string (URL with culture).
	 */
	public static String getRelativeUrl(String actionUrl)
	{
		return getRelativeUrl(actionUrl, true);
	}
	
	/**
	 * Get Site URL with Culture. 
	 * @param actionUrl The action part of the URL like "home/register".
	 * @param mobileController Use mobile version or desktop.
	 * @return The whole url with culture.
	 */
	public static String getRelativeUrl(String actionUrl, boolean mobileController)
	{
		return "http://th.dictionary.example/" + (mobileController ? "m/" : "") + actionUrl;
	}
}
