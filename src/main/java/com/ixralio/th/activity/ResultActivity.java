/*
 * Shows the result for one looked-up word. onCreate reads the "en" extra and takes the first local
 * Definition that matches it. It fills a list header with the English, Mm and Th texts. When a
 * network is available, it posts a "search" request whose JSON reply fills mLiveDefinitions below
 * the header. Replies from executeHttp come back through onReceivedDataForHttpExecute, keyed by
 * request code. The English speaker uses the TextToSpeech engine configured in onInit; the other
 * speaker downloads a sound file once per definition id and plays it with MediaPlayer.
 */
package com.ixralio.th.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ixralio.th.Constants;
import com.ixralio.th.R;
import com.ixralio.th.Utility;
import com.ixralio.th.adapter.ResultAdapter;
import com.ixralio.th.model.Definition;
import com.ixralio.th.model.LiveDefinition;
import com.ixralio.th.model.SpeechLocale;
import com.ixralio.th.util.PreferenceUtil;
import com.ixralio.th.util.ToastUtil;
import com.ixralio.th.util.Util;
import com.ixralio.th.view.SBListView;
import com.ixralio.th.view.SBSpeechView;
import com.ixralio.th.view.TextViewStyled;
import com.ixralio.th.view.TextViewZawgyi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TextToSpeech.OnInitListener, so onInit runs once the engine created in onCreate
 * is ready.
 */
public class ResultActivity extends BaseActivity implements TextToSpeech.OnInitListener {

	private PreferenceUtil mPrefUtil;

	/**
	 * Request codes passed to executeHttp and handed back to onReceivedDataForHttpExecute, so the
	 * search reply can be told apart from the report reply.
	 */
	private static final int CODE_LIST = 120;
	private static final int CODE_REPORT = 500;

	/* common data */
	private String english;
	/**
	 * First local match for the lookup, or null when the word is not in the local data; the report
	 * and bookmark branches check it for null before using it.
	 */
	private Definition mDefinition;

	/**
	 * Server results; the same list is given to mResultAdapter, so additions appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<LiveDefinition> mLiveDefinitions;

	/* widgets */
	private TextToSpeech tts;
	private AdView mAdView;
	private MenuItem menuItem;
	private SBListView sbLv;
	private LinearLayout llHeader;
	private SBSpeechView sbSpeechEnglish;
	private SBSpeechView sbSpeechTh;
	private TextViewStyled tvDefinitionEn;
	private TextViewZawgyi tvDefinitionMm;
	private TextView tvDefinitionTh;
	private TextViewStyled tvLiveSearchResult;

	/* listview */
	private ResultAdapter mResultAdapter;

	@Override
	protected void onActionBarHomeBtnClick(MenuItem item) {
		finishActivityWithAnimation();
	}

	@Override
	protected void onReceivedDataForHttpExecute(String data, int taskRequestCode) {
		// Report replies are ignored; only the search reply changes the screen.
		if (taskRequestCode == CODE_REPORT)
			return;
		switch (taskRequestCode) {
		case CODE_LIST:
			// The searching indicator is hidden whatever the outcome, even when data is null.
			LinearLayout ll = (LinearLayout) findViewById(R.id.llSearchingOnInternet);
			ll.setVisibility(View.GONE);
			if (data != null) {
				try {
					Gson gson = new Gson();
					// Each array element is turned back into a string and mapped by Gson to a
					// LiveDefinition; a JSONException ends the loop but keeps the elements already
					// added.
					JSONArray jsonArray = new JSONArray(data);
					int jsonSize = jsonArray.length();
					for (int i = 0; i < jsonSize; i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						LiveDefinition def = gson.fromJson(json.toString(), LiveDefinition.class);
						mLiveDefinitions.add(def);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The live-results label in the header appears only when at least one server
				// result arrived.
				if (!mLiveDefinitions.isEmpty())
					tvLiveSearchResult.setVisibility(View.VISIBLE);
				mResultAdapter.notifyDataSetChanged();
				// The no-result toast shows only when both sources are empty, e.g. a word with no
				// local row and a reply of "[]" leaves the adapter count at 0 and mDefinition
				// null.
				if (mResultAdapter.getCount() == 0 && mDefinition == null) {
					ToastUtil.showLongErrorToast(ResultActivity.this,
							String.format(getString(R.string.label_no_result_found_with_arg), english));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_result);
		setTitle(getString(R.string.label_result));

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Intent i = getIntent();
		english = i.getStringExtra("en");

		if (english == null) {
			ToastUtil.showShortErrorToast(this, getString(R.string.error_occured));
			finishActivityWithAnimation();
		}
		// Matches on either the En or the Mm text; when a row matches, english is replaced by its
		// stored En text, so the header, speech and the server search all use that form.
		List<Definition> definitions = getControllerHelper().getDefinitionController().getDefinitionByEnOrMm(english);
		if (definitions.size() >= 1) {
			mDefinition = definitions.get(0);
			english = mDefinition.getEn();
		}
		// The list and preference helper must exist before bindData and the adapter run; tts is
		// created here but becomes usable only after onInit.
		mLiveDefinitions = new ArrayList<LiveDefinition>();
		mPrefUtil = new PreferenceUtil(this);
		tts = new TextToSpeech(this, this);

		// Order matters: initViews finds sbLv, which initSBListViewHeader needs to attach the
		// header, and bindData then fills the header's views.
		initViews();
		initSBListViewHeader();
		bindData();

		mResultAdapter = new ResultAdapter(this, mLiveDefinitions);
		sbLv.setAdapter(mResultAdapter);
		sbLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// HeaderView is position 0
				if (position == 0)
					return;
				Intent intent = new Intent(ResultActivity.this, ScriptActivity.class);
				// The header occupies list position 0, so position 1 maps to mLiveDefinitions
				// index 0.
				intent.putExtra("definition", mLiveDefinitions.get(position - 1).getTh());
				startActivityWithAnimation(intent);
			}
		});

		// Without a network the search is skipped and the indicator hidden at once, leaving only
		// the local result.
		if (Utility.isNetworkConnected(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put(LiveDefinition.PROPERTY_SEARCH, english);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			executeHttp(Constants.API_LIVE_SEARCH, json.toString(), CODE_LIST);
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.llSearchingOnInternet);
			ll.setVisibility(View.GONE);
		}
	}

	private void initAds() {
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onPause() {
		// mAdView is assigned by initAds, which initSBListViewHeader calls during onCreate.
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A definition the user reported is fetched again from the server on every resume, until
		// SyncDefinitionTask succeeds and removes its report record.
		if (mDefinition != null) {
			if (getControllerHelper().getReportController().isReported(mDefinition.getDefinitionId())) {
				new SyncDefinitionTask().execute();
			}
		}

	}

	private void initSBListViewHeader() {

		// Inflated without a parent, then attached as the list header at the end of this method.
		llHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.inc_search_header, null);

		tvLiveSearchResult = (TextViewStyled) llHeader.findViewById(R.id.tvLiveSearchResult);
		tvDefinitionEn = (TextViewStyled) llHeader.findViewById(R.id.tvDefinitionEn);
		sbSpeechEnglish = (SBSpeechView) llHeader.findViewById(R.id.sbSpeechEnglish);

		tvDefinitionMm = (TextViewZawgyi) llHeader.findViewById(R.id.tvDefinitionMm);
		// The Th text is shown in the header layout's tvDefinitionKo view.
		tvDefinitionTh = (TextView) llHeader.findViewById(R.id.tvDefinitionKo);
		sbSpeechTh = (SBSpeechView) llHeader.findViewById(R.id.sbSpeechTh);

		// Connect SBSpeechView's onclick event
		sbSpeechEnglish.setSBSpeechViewListener(new SBSpeechView.SBSpeechViewListener() {
			public void OnClickSoundBtn() {
				// QUEUE_FLUSH drops any speech still queued, so repeated taps do not pile up; the
				// button is reset after a fixed 1000 ms rather than when speech actually ends.
				tts.speak(english, TextToSpeech.QUEUE_FLUSH, null);

				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						sbSpeechEnglish.notifySpeechSuccessfully();
					}
				}, 1000);
			}
		});

		sbSpeechTh.setSBSpeechViewListener(new SBSpeechView.SBSpeechViewListener() {
			public void OnClickSoundBtn() {
				// If file is not downloaded, download it first
				if (!getSoundFileFromSDCard().exists()) {
					// The sound is fetched once per definition id and cached; later taps play the
					// stored file directly. The request carries the Th text encoded with
					// Uri.encode, plus the ie=UTF-8 and tl=th parameters.
					new ThaiSoundDownloaderTask()
							.execute(Constants.URL_SPEECH_TO_THAI + "?q=" + Uri.encode(mDefinition.getTh())
									+ Constants.PARAMETER_SPEECH_GET);
				} else {
					playThaiSound();
				}
			}
		});
		// The header is attached here, before onCreate sets the adapter on sbLv.
		sbLv.addHeaderView(llHeader);

		initAds();
	}

	@Override
	public void onDestroy() {
		// The speech engine is stopped and shut down so its resources are released along with the
		// activity.
		mAdView.destroy();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	private void playThaiSound() {
		// A new MediaPlayer is made for each tap and released when it ends; prepareAsync returns at
		// once, and the prepared listener starts playback.
		MediaPlayer mp = new MediaPlayer();

		try {
			mp.setDataSource(ResultActivity.this, Uri.parse(getSoundFileFromSDCard().toString()));
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			// Every failure path releases the player, resets the speaker button through
			// notifySpeechSuccessfully, so it leaves its busy state, and shows the same error toast.
			mp.release();
			sbSpeechTh.notifySpeechSuccessfully();
			ToastUtil.showShortErrorToast(ResultActivity.this,
					getString(R.string.message_error_downloading_playing_chinese_sound));
			e.printStackTrace();
		} catch (SecurityException e) {
			mp.release();
			sbSpeechTh.notifySpeechSuccessfully();
			ToastUtil.showShortErrorToast(ResultActivity.this,
					getString(R.string.message_error_downloading_playing_chinese_sound));
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mp.release();
			sbSpeechTh.notifySpeechSuccessfully();
			ToastUtil.showShortErrorToast(ResultActivity.this,
					getString(R.string.message_error_downloading_playing_chinese_sound));
			e.printStackTrace();
		} catch (IOException e) {
			mp.release();
			sbSpeechTh.notifySpeechSuccessfully();
			ToastUtil.showShortErrorToast(ResultActivity.this,
					getString(R.string.message_error_downloading_playing_chinese_sound));
			e.printStackTrace();
		} catch (Exception e) {
			mp.release();
			sbSpeechTh.notifySpeechSuccessfully();
			ToastUtil.showShortErrorToast(ResultActivity.this,
					getString(R.string.message_error_downloading_playing_chinese_sound));
			e.printStackTrace();
		}

		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The speaker button is reset only when playback completes, or fails, since no
				// error listener is set; the player is then released.
				mp.release();
				sbSpeechTh.notifySpeechSuccessfully();
			}
		});

	}

	public void bindData() {
		// Tapping the English text opens ScriptActivity with that text under the "definition"
		// extra, the same key used for the Mm, Th and live-result taps.
		tvDefinitionEn.setText(english);
		tvDefinitionEn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResultActivity.this, ScriptActivity.class);
				intent.putExtra("definition", english);
				startActivityWithAnimation(intent);
			}
		});
		// With no local match, the whole row holding the Mm text is hidden.
		if (mDefinition == null) {
			LinearLayout llDefinition = (LinearLayout) tvDefinitionMm.getParent();
			llDefinition.setVisibility(View.GONE);
		} else {
			tvDefinitionMm.setText(Html.fromHtml(mDefinition.getMm()));
			tvDefinitionMm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResultActivity.this, ScriptActivity.class);
					intent.putExtra("definition", mDefinition.getMm());
					startActivityWithAnimation(intent);
				}
			});
			if (mDefinition.getTh() == null) {
				LinearLayout llDefinition = (LinearLayout) tvDefinitionTh.getParent();
				llDefinition.setVisibility(View.GONE);
			} else {
				LinearLayout llDefinition = (LinearLayout) tvDefinitionTh.getParent();
				llDefinition.setVisibility(View.VISIBLE);
				// When the tone is non-empty it is appended inside a coloured font tag and the
				// whole string is parsed as HTML, e.g. Th "x" with tone "y" renders as x (y) with
				// y coloured. A non-null empty tone gives the Th text alone, still passed through
				// Html.fromHtml.
				if (mDefinition.getTone() != null) {
					StringBuilder builder = new StringBuilder(mDefinition.getTh());
					if (mDefinition.getTone() != null && mDefinition.getTone().length() > 0) {
						builder.append(" " + "(<font color='#f39207'>");
						builder.append(mDefinition.getTone());
						builder.append("</font>" + ")");
					}
					tvDefinitionTh.setText(Html.fromHtml(builder.toString()));
				} else {
					tvDefinitionTh.setText(mDefinition.getTh());
				}
				tvDefinitionTh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ResultActivity.this, ScriptActivity.class);
						intent.putExtra("definition", mDefinition.getTh());
						startActivityWithAnimation(intent);
					}
				});
			}
			// save to view history
			getControllerHelper().getHistoryController().save(mDefinition.getDefinitionId());
		}
	}

	public void initViews() {
		sbLv = (SBListView) findViewById(R.id.sbLv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.dict, menu);
		// menuItem is kept so invalidateFav can set the bookmark icon from the stored favourite
		// state when the menu is built.
		menuItem = menu.findItem(R.id.menu_bookmark);
		invalidateFav();
		return true;
	}

	private void invalidateFav() {
		// Without a local definition the icon stays as the menu resource defines it.
		if (mDefinition != null) {

			boolean isFav = getControllerHelper().getFavouriteController()
					.isFavourite(mDefinition.getDefinitionId());

			if (isFav && menuItem != null) {
				menuItem.setIcon(R.drawable.icon_favorite_active);
			} else {
				menuItem.setIcon(R.drawable.icon_favorite);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishActivityWithAnimation();
			break;

		// report definition
		case R.id.menu_report:
			// Only local definitions can be reported, because the request needs a definition_id.
			if (mDefinition == null) {
				ToastUtil.showShortInfoToast(this, getString(R.string.message_report_error));
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("definition_id", mDefinition.getDefinitionId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The server reply is ignored through CODE_REPORT, and the id is recorded locally
				// at once, which makes onResume start SyncDefinitionTask for it.
				executeHttp(Constants.API_REPORT, json.toString(), CODE_REPORT);
				getControllerHelper().getReportController().save(mDefinition.getDefinitionId());

				String formatString = String.format(getString(R.string.label_definition_being_report_with_args),
						mDefinition.getEn());
				ToastUtil.showShortInfoToast(ResultActivity.this, formatString);
			}
			break;
		case R.id.menu_bookmark:
			if (mDefinition != null) {
				// Toggles the favourite: the stored state decides whether to delete or save, and
				// the tapped item's icon is switched to match.
				if (getControllerHelper().getFavouriteController().isFavourite(mDefinition.getDefinitionId())) {
					item.setIcon(R.drawable.icon_favorite);
					getControllerHelper().getFavouriteController()
							.deleteByDefinitionId(mDefinition.getDefinitionId());
					ToastUtil.showShortInfoToast(ResultActivity.this, getString(R.string.message_remove_favourite));
				} else {
					item.setIcon(R.drawable.icon_favorite_active);
					getControllerHelper().getFavouriteController().save(mDefinition.getDefinitionId());
					ToastUtil.showShortSuccessToast(ResultActivity.this, getString(R.string.message_added_to_favourite));
				}
			} else {
				ToastUtil.showShortErrorToast(ResultActivity.this,
						getString(R.string.message_cannot_add_or_remove_from_favourites));
			}
			break;
		}
		// Returns true for every item, including items not handled here.
		return true;
	}

	public File getSoundFileFromSDCard() {
		// The path is the id plus ".sound" appended directly to the APP_EXTERNAL_DIR_SOUND string;
		// mDefinition must be non-null.
		return new File(Constants.APP_EXTERNAL_DIR_SOUND + mDefinition.getDefinitionId() + Constants.FILE_SOUND_EXT);
	}

	/* Downloads the speech sound file of the definition */
	private class ThaiSoundDownloaderTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Creates the sound directory, including any missing parents, before writing into it.
			if (!new File(Constants.APP_EXTERNAL_DIR_SOUND).exists()) {
				new File(Constants.APP_EXTERNAL_DIR_SOUND).mkdirs();
			}

			InputStream input = null;
			OutputStream output = null;
			try {
				// The connection is opened once to read the content length, and the body is then
				// read through a second openStream call on the same URL.
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(getSoundFileFromSDCard());

				// Copies in 1024-byte chunks. Progress is total * 100 / fileLength, computed as a
				// long before the int cast; e.g. 512 of 2048 bytes gives 25.
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				return true;

			} catch (Exception e) {
				// A partly written file would be played as the whole sound by the next tap.
				getSoundFileFromSDCard().delete();
			} finally {
				Util.closeQuietly(input, output);
			}
			// Any exception makes the task return false, which onPostExecute turns into an error
			// toast and a button reset.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Playback starts only after a complete download and runs on the UI thread.
			if (result)
				playThaiSound();
			else {
				sbSpeechTh.notifySpeechSuccessfully();
				ToastUtil.showShortErrorToast(ResultActivity.this,
						getString(R.string.message_error_downloading_playing_chinese_sound));
			}
		}
	}

	@Override
	public void onInit(int status) {
		// Set tts default locale
		Locale locale = Locale.ENGLISH;
		// The engine language comes from the stored preference: LOCALE_ENGLISH selects
		// Locale.ENGLISH and any other value selects Locale.UK. A failed start leaves the language
		// unset and shows a toast instead.
		if (status == TextToSpeech.SUCCESS) {
			if (mPrefUtil.getSpeechLocale() == SpeechLocale.LOCALE_ENGLISH) {
				locale = Locale.ENGLISH;
			} else {
				locale = Locale.UK;
			}

			if (status == TextToSpeech.SUCCESS) {
				tts.setLanguage(locale);
			}
		} else {
			ToastUtil.showShortErrorToast(ResultActivity.this, getString(R.string.label_initilization_failed));
		}
	}

	/**
	 * Posts the reported definition_id as JSON to report/get and returns the response body only on
	 * HTTP 200; otherwise it returns null.
	 */
	public class SyncDefinitionTask extends AsyncTask<Void, Void, String> {
		private HttpClient httpClient;
		private HttpPost httpPost;
		private HttpResponse response;
		private HttpEntity httpEntity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... string) {
			String result = null;

			JSONObject jsonReported = new JSONObject();
			try {
				jsonReported.put("definition_id", mDefinition.getDefinitionId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(Constants.getRelativeUrl(Constants.API_GET_REPORT_DATA));

			try {
				// Add your data
				httpPost.setEntity(new StringEntity(jsonReported.toString()));
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				// Execute HTTP Post Request
				response = httpClient.execute(httpPost);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}

			// A missing response or a non-200 status leaves result null.
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = response.getEntity();
				try {
					result = EntityUtils.toString(httpEntity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Gson gson = new Gson();
				// Gson returns null for null input, so a failed request skips the update.
				Definition definition = gson.fromJson(result, Definition.class);

				if (definition != null) {
					// Overwrites the local row with the server copy and deletes the report record,
					// so the next onResume stops syncing this id; any exception in this block is
					// dropped without a message.
					getDbHelper().getDefinitionDao().update(definition);
					getControllerHelper().getReportController().deleteByDefinitionId(
							mDefinition.getDefinitionId());
					ToastUtil.showLongSuccessToast(ResultActivity.this,
							"This definition has successfully sync with server");
				}
			} catch (Exception e) {
			}
		}
	}
}
