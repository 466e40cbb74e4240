/*
 * Screen that downloads a fresh copy of the app database and swaps it in. The start button checks
 * for a network, then runs DbDownloaderTask. The task deletes any old temp file and switches the
 * UI to progress mode. It then streams the file into the temp path while publishing a percentage.
 * When it finishes, it closes the open database, deletes the production file and renames the temp
 * file in its place. isExecuting blocks the back button from the start of the download until the
 * result is shown. An AdView is loaded in onCreate and follows the activity's pause, resume and
 * destroy.
 */
package com.ixralio.th.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.Utility;
import com.ixralio.th.util.ToastUtil;
import com.ixralio.th.util.Util;
import com.ixralio.th.view.TextViewStyled;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DbSynchronizeActivity extends BaseActivity {

	// UI references.
	private TextViewStyled tvContentTitle;
	private TextView tvContentDescription;
	private SeekBar progressBarDownloader;
	private Button btnStartSync;
	
	/**
	 * true from onPreExecute until the end of onPostExecute; onBackPressed ignores back while it
	 * is set.
	 */
	private boolean isExecuting;
	
	private AdView mAdView;
	
	public class DbDownloaderTask extends AsyncTask<String, Integer, Boolean> {
 
		/**
		 * Both paths come from getDatabasePath, so both files sit in the same database directory
		 * and the final swap can be a rename.
		 */
		private File dbTemp = getDatabasePath(Constants.DB_NAME_TEMP);
		private File dbProduction = getDatabasePath(Constants.DB_NAME);
		
        @Override
        protected void onPreExecute() {
        	
        	// A temp file left by an earlier failed run is removed before the new download starts.
        	if(dbTemp.exists())
        	{
        		dbTemp.delete();
        	}
        	
    		tvContentTitle.setText(R.string.label_synchronizing);
    		tvContentDescription.setText(R.string.message_db_syschronizing);
    		
    		// hide start button
    		btnStartSync.setVisibility(View.GONE);
    		progressBarDownloader.setVisibility(View.VISIBLE);
    		
    		// block the back button while downloading
    		isExecuting = true;
        }
        
        @SuppressWarnings("finally")
		@Override
        protected Boolean doInBackground(String... params) {
        	
        	Boolean isDownloaded = false;
        	InputStream input = null;
        	OutputStream output = null;
        	try
        	{
        		// mobileController is false, so no "m/" segment is added: the site root plus
        		// Constants.URL_DB_SYNCHRONIZE.
        		URL url = new URL(Constants.getRelativeUrl(Constants.URL_DB_SYNCHRONIZE, false));
        		URLConnection connection = url.openConnection();
        		connection.connect();
        		
        		// this will be useful so that you can show a typical 0-100% progress bar
        		int fileLength = connection.getContentLength();
        		
        		// download the file
        		input = new BufferedInputStream(url.openStream());
        		output = new FileOutputStream(dbTemp);
        		
        		// The file is read and written 1024 bytes at a time.
        		byte data[] = new byte[1024];
        		long total = 0;
        		int count;
        		while ((count = input.read(data)) != -1) {
        			// The percentage is total*100/fileLength, computed in long so large files
        			// don't overflow int. For example, 512000 of 2048000 bytes gives 25.
        			total += count;
        			// publishing the progress....
        			publishProgress((int) (total * 100 / fileLength));
        			output.write(data, 0, count);
        		}
        		
        		// The streams are closed here on success and closed again in finally through
        		// Util.closeQuietly.
        		output.flush();
        		output.close();
        		input.close();
        		
               // Set only after the whole stream has been copied.
               isDownloaded = true;
        	}
        	catch(Exception e) {
        	       // Any exception, including one during a partial download, reports failure; the
        	       // partial temp file is deleted at the next onPreExecute.
        	       isDownloaded = false;
        	} finally {
        		Util.closeQuietly(input, output);
                return isDownloaded;
        	}
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	super.onPostExecute(result);
        	
        	// On success, the swap is attempted only if the temp file exists.
        	if(result)
        	{
        		// replace the production database with the downloaded temp file
        		if(dbTemp.exists()) {
        			try
        			{
        				// close the open database, so the app opens the downloaded one
        				getControllerHelper().getDatabaseHelper().close();
        				// The production file is deleted so the temp file can take its name.
        				dbProduction.delete();
        				if(dbTemp.renameTo(dbProduction))
        					// completed
        					tvContentDescription.setText(getString(R.string.message_database_synchronization_completed));
        				else
        					tvContentDescription.setText(getString(R.string.error_synchronize_failed));
        			}
        			catch(Exception ex)
        			{
        				// Any exception during the swap shows its message in place of the status
        				// text.
        				tvContentDescription.setText(ex.getMessage());
        			}
        		}
        	}
        	else
        	{
        		// A failed download leaves the production database untouched.
        		tvContentDescription.setText(getString(R.string.error_synchronize_failed));
        	}

        	// completed
        	tvContentTitle.setText(R.string.label_completed);
        	tvContentTitle.setTextColor(getResources().getColor(R.color.blue));
        	
        	// the button now closes the screen
    		btnStartSync.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finishActivityWithAnimation();
				}
			});
    		// The button's listener was replaced above, so it now closes the screen instead of
    		// starting another download.
    		btnStartSync.setVisibility(View.VISIBLE);
    		
    		isExecuting = false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        	super.onProgressUpdate(progress);
        	// progress[0] is the percentage computed in doInBackground.
        	progressBarDownloader.setProgress(progress[0]);
        }
	}
	
	/**
	 * This screen never calls executeHttp, so there are no results to handle.
	 */
	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {
	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		finishActivityWithAnimation();
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate creates the DatabaseHelper and the receiver filter that the other steps
		// rely on.
		super.onCreate(savedInstanceState); // This must be called first
		setContentView(R.layout.activity_db_synchronize);
		setTitle(R.string.label_synchronize_db);
		
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// initialize views
		initView();
		
		initAds();
		
	}

	private void initAds() {
		// Look up the AdView as a resource and load a request
		mAdView = (AdView) findViewById(R.id.adView);
		// Loads an ad once per creation of the screen.
		mAdView.loadAd(new AdRequest.Builder().build());
	}
	
	@Override
	protected void onPause() {
		// The ad is paused before the base class unregisters the receiver.
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}
	
	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroys the ad view before the activity goes away.
		mAdView.destroy();
		super.onDestroy();
	}

	private void initView() {
		tvContentTitle = (TextViewStyled)findViewById(R.id.tvContentTitle);
		tvContentDescription = (TextView)findViewById(R.id.tvContentDescription);
		progressBarDownloader = (SeekBar)findViewById(R.id.progressBarDownloader);
		btnStartSync = (Button)findViewById(R.id.btnStartSync);
		
		btnStartSync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a network, a toast is shown and the task is not started.
				if(Utility.isNetworkConnected(DbSynchronizeActivity.this))
				{
					new DbDownloaderTask().execute();
				}
				else
				{
					ToastUtil.showLongErrorToast(DbSynchronizeActivity.this, getString(R.string.message_internet_required));
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// While a download runs, back is ignored; afterwards it closes the screen with the base
		// class's animation.
		if(!isExecuting)
		{
			super.onBackPressed();
		}
	}

}
