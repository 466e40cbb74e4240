/*
 * Settings screen where the user picks one of three search modes and one of two speech locales,
 * stored through PreferenceUtil and shown as radio-style buttons by swapping each button's
 * right-hand drawable. onCreate creates preferenceUtil and finds the buttons before either group
 * is drawn, because both redraw methods read the stored value and touch the button fields. Each
 * click writes the preference and then redraws its whole group from storage, so the marks always
 * reflect what was saved rather than which button was pressed. A banner ad is loaded once and
 * follows the activity's resume, pause and destroy calls.
 */
package com.ixralio.th.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixralio.th.R;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.model.SpeechLocale;
import com.ixralio.th.util.PreferenceUtil;
import com.ixralio.th.view.ButtonStyled;
import com.ixralio.th.view.TextViewStyled;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private AdView mAdView;
	/**
	 * Both radio groups read their selection from here and write it on click.
	 */
	private PreferenceUtil preferenceUtil;

	// Views
	private ButtonStyled btnEntoMm;
	private ButtonStyled btnMmtoEn;
	private ButtonStyled btnJatoEn;
	private ButtonStyled btnLocaleEnglish;
	private ButtonStyled btnLocaleUK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before invalidateSearchMode and invalidateSpeechLocale run below, or both
		// would fail on a null field.
		preferenceUtil = new PreferenceUtil(this);
		setContentView(R.layout.activity_settings);
		setTitle(R.string.label_settings);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Runs before the two redraw calls because they use the button fields it assigns.
		initViews();
		invalidateSearchMode();
		invalidateSpeechLocale();
		// mAdView is set only here, and onResume, onPause and onDestroy all call it without a null
		// check.
		initAds();

	}

	private void initAds() {
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumed after super.onResume, mirroring onPause, which pauses the ad before calling
		// super.
		mAdView.resume();
	}

	@Override
	protected void onPause() {
		mAdView.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		mAdView.destroy();

		super.onDestroy();
	}

	/**
	 * Left empty because this screen makes no use of HTTP results.
	 */
	@Override
	protected void onReceivedDataForHttpExecute(String json, int taskRequestCode) {

	}

	public void initViews() {
		// Init buttons
		btnLocaleEnglish = (ButtonStyled) findViewById(R.id.btnLocaleEnglish);
		btnLocaleEnglish.setOnClickListener(this);
		btnLocaleUK = (ButtonStyled) findViewById(R.id.btnLocaleUK);
		btnLocaleUK.setOnClickListener(this);
		btnEntoMm = (ButtonStyled) findViewById(R.id.btnEntoMm);
		btnEntoMm.setOnClickListener(this);
		btnMmtoEn = (ButtonStyled) findViewById(R.id.btnMmtoEn);
		btnMmtoEn.setOnClickListener(this);
		btnJatoEn = (ButtonStyled) findViewById(R.id.btnJatoEn);
		btnJatoEn.setOnClickListener(this);

		// To show the text in single line with marquee
		TextViewStyled tvSettingLanguageMode = (TextViewStyled) findViewById(R.id.tvSettingLanguageMode);
		// A marquee only scrolls on a selected view, so setSelected(true) is what starts the text
		// moving.
		tvSettingLanguageMode.setSelected(true);
		tvSettingLanguageMode.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvSettingLanguageMode.setSingleLine(true);

		TextViewStyled tvSettingSpeechLocalization = (TextViewStyled) findViewById(R.id.tvSettingSpeechLocalization);
		tvSettingSpeechLocalization.setSelected(true);
		tvSettingSpeechLocalization.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvSettingSpeechLocalization.setSingleLine(true);

	}

	// On Click Event
	@Override
	public void onClick(View v) {
		// Each case saves one value and redraws only the group it belongs to, so the other group's
		// marks stay unchanged.
		switch (v.getId()) {
		case R.id.btnEntoMm:

			preferenceUtil.setSearchMode(SearchMode.MODE_EN);
			invalidateSearchMode();
			break;
		case R.id.btnMmtoEn:
			preferenceUtil.setSearchMode(SearchMode.MODE_MYANMAR);
			invalidateSearchMode();
			break;
		case R.id.btnJatoEn:
			preferenceUtil.setSearchMode(SearchMode.MODE_TH);
			invalidateSearchMode();
			break;
		case R.id.btnLocaleEnglish:
			preferenceUtil.setSpeechLocale(SpeechLocale.LOCALE_ENGLISH);
			invalidateSpeechLocale();
			break;
		case R.id.btnLocaleUK:
			preferenceUtil.setSpeechLocale(SpeechLocale.LOCALE_UK);
			invalidateSpeechLocale();
			break;

		default:
			break;
		}

	}

	/**
	 * Turns all three buttons off and then turns on only the one matching the stored mode. For
	 * example, after btnMmtoEn is clicked, MODE_MYANMAR is stored, so only btnMmtoEn shows
	 * radio_on. A mode matching no case leaves all three off.
	 */
	private void invalidateSearchMode() {
		// Reset the drawables
		btnEntoMm.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.radio_off, 0);
		btnMmtoEn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.radio_off, 0);
		btnJatoEn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.radio_off, 0);
		// Update the drawable to radio on
		SearchMode mode = preferenceUtil.getSearchMode();
		switch (mode) {
		case MODE_EN:
			btnEntoMm.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radio_on, 0);
			break;
		case MODE_MYANMAR:
			btnMmtoEn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radio_on, 0);
			break;
		case MODE_TH:
			btnJatoEn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radio_on, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Same reset-then-mark pattern as invalidateSearchMode, applied to the two locale buttons.
	 */
	private void invalidateSpeechLocale() {
		// Reset the drawables
		btnLocaleEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.radio_off, 0);
		btnLocaleUK.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.radio_off, 0);

		// Update the drawable to radio on
		SpeechLocale speechLocale = preferenceUtil.getSpeechLocale();
		switch (speechLocale) {
		case LOCALE_ENGLISH:
			btnLocaleEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radio_on, 0);
			break;
		case LOCALE_UK:
			btnLocaleUK.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radio_on, 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		// The home/up button just closes this screen with the shared exit animation.
		finishActivityWithAnimation();
	}

}
