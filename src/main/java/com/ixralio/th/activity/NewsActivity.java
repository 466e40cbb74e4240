/*
 * Loads the news address into the WebView during onCreate, titles the action bar from resources,
 * and closes with the base class's animation on up; no request is sent, so the reply hook stays
 * empty.
 */
package com.ixralio.th.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.Constants;
import com.ixralio.th.R;

/**
 * Shows the site's news page.
 */
public class NewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initActionbar(getString(R.string.label_news));

		WebView wvNews = (WebView) findViewById(R.id.wvNews);
		wvNews.loadUrl(Constants.SITE_NEW_URL);
	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		finishActivityWithAnimation();
	}

	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {
	}
}
