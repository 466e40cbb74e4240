/*
 * Splash screen that animates the logo and, 600 ms later, shows the init text and starts a
 * background task. The task waits one second and then tries to read all favourites. If that read
 * throws, it treats the app as freshly installed and opens InstallerActivity; otherwise it opens
 * MainActivity. The back button does nothing until the task has finished. A dialog is created
 * hidden at start and dismissed in onDestroy.
 */
package com.ixralio.th.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.R;
import com.ixralio.th.util.DialogUtil;
import com.ixralio.th.view.TextViewStyled;

public class SplashActivity extends BaseActivity {

	private Dialog mDialog;
	private TextViewStyled tvInit;
	private ImageView imgSplashLogo;
	/**
	 * False until onPostExecute sets it, which blocks back presses while initialisation runs.
	 */
	private boolean isAbleToClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initDialog();
		initViews();
		initAnimations();
	}

	private void initDialog() {
		mDialog = DialogUtil.showDialog(SplashActivity.this,
				R.layout.dialog_snooze, false);
		// Hidden straight away so the splash stays unobstructed; onDestroy is the only place that
		// dismisses it.
		mDialog.hide();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Cleared after dismissing so a second call cannot act on the same dialog again.
			mDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		imgSplashLogo = (ImageView) findViewById(R.id.imgSplashLogo);
		tvInit = (TextViewStyled) findViewById(R.id.tvInit);

		TextViewStyled tvSplashAppName = (TextViewStyled) findViewById(R.id.tvSplashAppName);

		tvSplashAppName.setSelected(true);
		tvSplashAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvSplashAppName.setSingleLine(true);
	}

	private void initAnimations() {
		// A failure to load or apply the logo animation is swallowed so the startup sequence still
		// continues.
		try {
			Animation animIn = AnimationUtils.loadAnimation(this,
					R.anim.scale_up);
			imgSplashLogo.setAnimation(animIn);
		} catch (Exception e) {

		}
		// The Handler is created on the main thread, so run() executes there, which the view
		// updates and AsyncTask.execute require.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Animation animIn = AnimationUtils.loadAnimation(
						SplashActivity.this, R.anim.fadein);
				tvInit.setVisibility(View.VISIBLE);
				tvInit.setAnimation(animIn);
				// Proceed init operation
				new InitTask().execute();
			}
		}, 600);
	}

	@Override
	public void onBackPressed() {
		if (isAbleToClose) {
			super.onBackPressed();
		}
	}

	// Inner class
	class InitTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// First pause for 1 second
			try {
				// If the sleep is interrupted, the error is only logged and the check still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Reading favourites fails when the database is not installed yet
			boolean isFreshInstalled;

			// Any exception at all, not only a missing database, is treated as a fresh install.
			try {
				getControllerHelper().getFavouriteController().getAll();
				isFreshInstalled = false;
			} catch (Exception e) {
				isFreshInstalled = true;
			}

			return isFreshInstalled;
		}

		@Override
		protected void onPostExecute(Boolean isFreshInstalled) {
			super.onPostExecute(isFreshInstalled);
			tvInit.setText("Completed");

			if (isFreshInstalled) {
				startActivityWithAnimation(new Intent(SplashActivity.this,
						InstallerActivity.class));
			} else {
				startActivityWithAnimation(new Intent(SplashActivity.this,
						MainActivity.class));
			}
			// Set only after the next activity has been started, so back works from here on.
			isAbleToClose = true;

		}
	}

	@Override
	protected void onReceivedDataForHttpExecute(String json,
			int taskRequestCode) {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {

	}

}
