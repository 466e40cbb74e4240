/*
 * Builds the app's database file by joining numbered asset files in a background task, then offers
 * a button that starts MainActivity. onCreate finds the views before starting InstallTask, whose
 * onPostExecute updates those views on the UI thread. Back presses are ignored, so the screen is
 * left only through the button on success or by closing itself after a failure toast.
 */
package com.ixralio.th.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.util.ToastUtil;
import com.ixralio.th.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallerActivity extends BaseActivity {
	private ProgressBar progressBar;
	private TextView tvContentTitle, tvContentDescription;
	private Button btnRestart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installer);
		setTitle(R.string.label_installing);
		initViews();

		new InstallTask().execute();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
		tvContentDescription = (TextView) findViewById(R.id.tvContentDescription);
		btnRestart = (Button) findViewById(R.id.btnRestart);
	}

	public class InstallTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Destination file. The FileOutputStream below truncates any existing content, so each run
		 * writes the database from scratch.
		 */
		private File dbProduction = getDatabasePath(Constants.DB_NAME);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... strings) {

			OutputStream out = null;
			InputStream in = null;
			try {

				File directory = dbProduction.getParentFile();
				// mkdir creates only the last level of the path. If the file cannot then be
				// opened, the catch below returns false.
				if (!directory.exists()) {
					directory.mkdir();
				}

				// The launch check opened the empty database.db: close it, so the app opens the
				// installed one
				getControllerHelper().getDatabaseHelper().close();

				AssetManager assetMgr = getAssets();

				out = new FileOutputStream(dbProduction);

				dbProduction.createNewFile();
				byte[] buffer = new byte[1024];
				// The database is shipped as numbered asset parts that are concatenated in order.
				int partCount = 18;
				// Parts run from 1.dat up to partCount and are appended one after another through
				// a 1024-byte buffer, so their order decides the file's layout. A missing part
				// throws, and the task reports failure.
				for (int i = 1; i <= partCount; i++) {

					String assetFile = i + ".dat";

					in = assetMgr.open(assetFile);
					int read;

					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					in.close();
				}
				out.close();

				// Waits half a second on the background thread before reporting success.
				Thread.sleep(500);
			} catch (Exception e) {
				// Any I/O error or interruption turns into a false result instead of a crash.
				return false;
			} finally {
				Util.closeQuietly(in, out);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The button becomes visible for both outcomes, but only the success branch gives it a
			// click handler.
			btnRestart.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);

			if (result) {
				setTitle(R.string.label_welcome_to);
				tvContentTitle.setText(getString(R.string.label_completed));
				tvContentTitle.setTextColor(getResources().getColor(R.color.blue));
				tvContentDescription.setText(R.string.message_success_installed);

				btnRestart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Calling finish() after starting MainActivity removes the installer from
						// the back stack.
						startActivityWithAnimation(new Intent(InstallerActivity.this, MainActivity.class));
						finish();
					}
				});
			} else {
				ToastUtil.showLongErrorToast(InstallerActivity.this, "Installing Failed. Please try again later!");
				InstallerActivity.this.finish();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * Back is ignored for the whole life of this screen, not only while copying.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {

	}

	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {

	}

}
