/*
 * Abstract base for the app's screens. onCreate creates a DatabaseHelper and a PreferenceUtil. It
 * also wraps ActionBarSherlock and forwards the platform menu callbacks to it. executeHttp starts
 * HttpExecuteService with the URL, JSON parameters and a request code as intent extras. cReceiver
 * is registered only between onResume and onPause and hands each Constants.BROADCAST_ACTION
 * broadcast's JSON string and request code to the subclass's onReceivedDataForHttpExecute.
 * Subclasses must implement that method and onActionBarHomeBtnClick. They also inherit helpers
 * that start and finish screens with slide animations.
 */
package com.ixralio.th.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.Session;
import com.ixralio.th.controller.ControllerHelper;
import com.ixralio.th.db.DatabaseHelper;
import com.ixralio.th.service.HttpExecuteService;
import com.ixralio.th.util.PreferenceUtil;
import com.ixralio.th.util.ToastUtil;

import java.io.File;

public abstract class BaseActivity extends ORMLiteActivity<DatabaseHelper> implements
		ActionBarSherlock.OnCreateOptionsMenuListener, ActionBarSherlock.OnPrepareOptionsMenuListener,
		ActionBarSherlock.OnOptionsItemSelectedListener {

	// ActionBarSherlock's action bar and menus, for the screens' Sherlock-typed calls
	private final ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	/**
	 * While the screen is paused, the receiver is unregistered, so broadcasts sent then never
	 * reach this screen.
	 */
	private BroadcastReceiver cReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the same extra keys that executeHttp puts on the service intent. getInt gives
			// 0 when the request code is missing.
			onReceivedDataForHttpExecute(intent.getExtras().getString(EXTRA_JSON_DATA), intent
					.getExtras().getInt(EXTRA_TASK_REQUSET_CODE));
		}

	};
	
	// Extra name for another
	public final static String EXTRA_JSON_DATA = "jsonStringData";
	/**
	 * Extra keys used on both the service intent and the result broadcast, so both sides must use
	 * the same names.
	 */
	public final static String EXTRA_API_URL = "url";
	public final static String EXTRA_TASK_REQUSET_CODE = "taskRequestCode";
	
	/**
	 * Filled in onCreate before onResume registers the receiver with it.
	 */
	private IntentFilter cFilter;
	
	// private object variable
	private DatabaseHelper dbHelper;
	private PreferenceUtil mPreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// for http execute
		cFilter = new IntentFilter();
		cFilter.addAction(Constants.BROADCAST_ACTION);
		
		dbHelper = new DatabaseHelper(this);
		
		mPreference = new PreferenceUtil(this);
		
		// Guarded because getSupportActionBar may return null.
		if(getSupportActionBar() != null)
			getSupportActionBar().setIcon(R.drawable.icon_home);
	}
	
	public void executeHttp(String url, String params)
	{
		// Uses request code 1. The three-argument form prefixes url with the site's mobile path
		// through Constants.getRelativeUrl, so pass an action such as Constants.API_LIVE_SEARCH,
		// not a full address.
		executeHttp(url, params, 1);
	}
	
	/**
	 * Call http execute function event 
	 * @param url
	 * @param params
	 * @param taskRequestId
	 */
	public void executeHttp(String url, String params, int taskRequestId)
	{	
		// initialize intent class
		Intent service = new Intent(this, HttpExecuteService.class);
		
		// set parameters
		service.putExtra(EXTRA_API_URL, Constants.getRelativeUrl(url));
		// params is sent under the same JSON data key that cReceiver reads from the result
		// broadcast.
		service.putExtra(EXTRA_JSON_DATA, params);
		service.putExtra(EXTRA_TASK_REQUSET_CODE, taskRequestId);
		
		// execute http request
		startService(service);
	}
	
	@Override
	protected void onResume() {
		// On every resume, focus is moved off text fields and the receiver is registered again.
		super.onResume();
		
		// close keyboard if it's show
		hideKeyboard();
		
		// for broadcast http 
		registerReceiver(cReceiver, cFilter);
	}
	
	/**
	 * By default the screen closes; subclasses can override this method to react differently.
	 */
	public void onHttpExecuteFailed() {
		finish();
	}
	
	@Override
	protected void onPause() {
		// Must stay paired with registerReceiver in onResume.
		super.onPause();
		
		// for broadcast
		unregisterReceiver(cReceiver);
	}
	
	public ControllerHelper getControllerHelper()
	{
		// Each call goes through the Session singleton rather than a field kept on this activity.
		return Session.getInstance().getControllerHelper(this);
	}
	
	protected abstract void onReceivedDataForHttpExecute(String data, int taskRequestCode);
	
	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.scale_down);
	}

	public void startActivityForTakePhoto(File filePath, int requestCode) {
		// The action string matches MediaStore.ACTION_IMAGE_CAPTURE. The camera app writes the
		// full image to filePath and returns to onActivityResult with requestCode.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		
		// set image path
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
		
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}
	
	public void startActivityForSendEmail(String emailAddress)
	{
		// Any failure to launch is caught, for example no app handling the intent, and a toast is
		// shown instead.
		try
		{
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);     
			sendIntent.setType("text/html");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
			startActivityWithAnimation(sendIntent);
		}
		catch(Exception ex)
		{
			ToastUtil.showShortErrorToast(this, "Invalid Email Address");
		}
	}
	
	public void startActivityForUrl(String url)
	{
		try
		{
			// Uri.parse does not validate the text, so a bad URL shows up as a failure when the
			// activity is started.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivityWithAnimation(browserIntent);
		}
		catch(Exception ex)
		{
			ToastUtil.showShortErrorToast(this, "Invalid Website URL");
		}
	}

	public void finishActivityWithAnimation() {
		// overridePendingTransition is called after finish, so the exit uses these slide
		// animations.
		finish();
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		// By default, back always closes the screen with an animation; DbSynchronizeActivity
		// overrides this to block back during a download.
		finishActivityWithAnimation();
	}

	protected void initActionbar(String title) {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {

			// Clicks on the up icon reach onActionBarHomeBtnClick through the Sherlock-typed
			// onOptionsItemSelected.
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			// A null title keeps the title the action bar already has.
			if (title != null) {
				ab.setTitle(title);
			}
		}
	}

	protected void setTitleName(String title) {
		if(getSupportActionBar() != null)
			getSupportActionBar().setTitle(title);
	}
	
	protected void initActionbar() {
		initActionbar(null);
	}
	
	/**
	 * Event for actionbar's home button clicked
	 * @param item The MenuItem objects
	 */
    protected abstract void onActionBarHomeBtnClick(MenuItem item);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the selection counts as handled even when it is not the
		// home item.
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked
			onActionBarHomeBtnClick(item);
			break;
		}
		return true;
	}
	
	protected void hideKeyboard()
	{
		// Focus moves to the content root and away from any text field; InputMethodManager is not
		// called.
		View content = findViewById(android.R.id.content);
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		content.requestFocus();
	}
	
	public ActionBar getSupportActionBar() {
		return mSherlock.getActionBar();
	}

	public MenuInflater getSupportMenuInflater() {
		return mSherlock.getMenuInflater();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The platform menu callbacks are passed to mSherlock, which calls the Sherlock-typed
		// overloads below.
		return mSherlock.dispatchCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return mSherlock.dispatchPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return mSherlock.dispatchOptionsItemSelected(item);
	}

	/**
	 * Returning true lets the menu be shown; subclasses override these to inflate items through
	 * getSupportMenuInflater.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public DatabaseHelper getDbHelper()
	{
		return dbHelper;
	}
	
	public PreferenceUtil getPreferenceUtil()
	{
		return mPreference;
	}
}
