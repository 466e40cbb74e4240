/*
 * Builds the about screen in onCreate: the layout, an action bar titled from resources, the
 * version label, and a button that hands the site address to the base class's URL opener; the up
 * button closes with the base class's animation.
 */
package com.ixralio.th.activity;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.view.ButtonStyled;
import com.ixralio.th.view.TextViewStyled;

/**
 * Shows the app's name and version, and opens the website.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initActionbar(getString(R.string.label_about));

		TextViewStyled tvAboutVersion = (TextViewStyled) findViewById(R.id.tvAboutVersion);
		// The version string resource is a format, and CURRENT_VERSION fills its placeholder.
		tvAboutVersion.setText(getString(R.string.label_version, Constants.CURRENT_VERSION));

		ButtonStyled btnWebsite = (ButtonStyled) findViewById(R.id.btnWebsite);
		btnWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForUrl(Constants.SITE_URL);
			}
		});
	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		finishActivityWithAnimation();
	}

	/**
	 * Nothing on this screen sends a request, so the base class's reply hook has nothing to
	 * handle.
	 */
	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {
	}
}
