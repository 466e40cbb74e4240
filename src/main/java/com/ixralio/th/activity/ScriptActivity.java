package com.ixralio.th.activity;

import android.os.Bundle;
import android.text.Html;

import com.actionbarsherlock.view.MenuItem;
import com.ixralio.th.R;
import com.ixralio.th.view.TextViewZawgyi;

/**
 * Shows one text of the result screen large: the word, its Myanmar or its Thai, handed over under
 * the "definition" extra.
 */
public class ScriptActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_script);
		initActionbar(getString(R.string.label_script));

		// Parsed as HTML, as the result screen shows it
		String definition = getIntent().getStringExtra("definition");
		TextViewZawgyi tvScript = (TextViewZawgyi) findViewById(R.id.tvScript);
		if (definition != null) {
			tvScript.setText(Html.fromHtml(definition));
		}
	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		finishActivityWithAnimation();
	}

	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {
	}
}
