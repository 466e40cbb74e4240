/*
 * Checks the result screen against the installed dictionary and a reachable server. It covers
 * which local rows show, the history write, the online list and its taps, matching each reply to
 * its request, the no-result toast, favourites, reports, speech and the Thai sound download.
 * resultScreen passes the word under the en extra. The screen only queues service intents, and
 * runStartedService runs them by hand. Replies arrive on background threads, so the tests poll
 * views or adapters with waitFor rather than asserting at once.
 */
package com.ixralio.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralio.th.activity.ResultActivity;
import com.ixralio.th.activity.ScriptActivity;
import com.ixralio.th.model.Definition;
import com.ixralio.th.model.SpeechLocale;
import com.ixralio.th.service.HttpExecuteService;
import com.ixralio.th.util.PreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

public class ResultActivityTest extends AppTestCase {

	private static ActivityController<ResultActivity> resultScreen(String word) {
		Intent intent = intent(ResultActivity.class);
		intent.putExtra("en", word);
		ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
		// Idling after setup runs the work the screen posts while it is created, so views are
		// filled before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static ResultActivity result(String word) {
		return resultScreen(word).get();
	}

	private static String text(ResultActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(ResultActivity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	@Test
	public void looksUpAWordAndSavesItToHistoryOnce() {
		install();
		ResultActivity activity = result("water");
		assertEquals("water", text(activity, R.id.tvDefinitionEn));
		assertEquals("ရေ", text(activity, R.id.tvDefinitionMm));
		assertEquals("น้ำ (náam)", text(activity, R.id.tvDefinitionKo));
		// A lookup by the Myanmar text reaches the same definition, and history still holds one
		// row, so a repeated word adds none.
		result("ရေ");
		assertEquals(1, controllers().getHistoryController().getAll().size());
	}

	@Test
	public void showsOnlyTheRowsThatAWordHas() {
		install();
		ResultActivity computer = result("computer");
		assertEquals("คอมพิวเตอร์", text(computer, R.id.tvDefinitionKo));
		ResultActivity pagoda = result("pagoda");
		assertTrue(shown(pagoda, R.id.tvDefinitionMm));
		assertFalse(shown(pagoda, R.id.tvDefinitionKo));
		// An unknown word still fills the English row with the query and hides the other two rows.
		ResultActivity unknown = result("zebra");
		assertEquals("zebra", text(unknown, R.id.tvDefinitionEn));
		assertFalse(shown(unknown, R.id.tvDefinitionMm));
		assertFalse(shown(unknown, R.id.tvDefinitionKo));
	}

	@Test
	public void listsTheServersRowsAndOpensTheirThai() {
		install();
		ResultActivity activity = result("cat");
		// Running the queued intent sends the search; the reply reaches the list later.
		Intent service = runStartedService(activity);
		assertEquals("http://th.dictionary.example/m/search", service.getStringExtra("url"));
		ListView list = (ListView) activity.findViewById(R.id.sbLv);
		// The count includes the list's header, which holds the local definition: one header plus
		// two server rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(shown(activity, R.id.tvLiveSearchResult));
		assertFalse(shown(activity, R.id.llSearchingOnInternet));

		// Position 0 is the header, so tapping it opens nothing; server rows open their Thai text.
		list.performItemClick(null, 0, 0);
		assertNull(nextStarted(activity));
		list.performItemClick(null, 2, 0);
		Intent script = nextStarted(activity);
		assertEquals(ScriptActivity.class.getName(), script.getComponent().getClassName());
		assertEquals("จับ", script.getStringExtra("definition"));

		// Thai and Myanmar words reach the server as they are
		ResultActivity thai = result("วัส");
		runStartedService(thai);
		ListView thaiList = (ListView) thai.findViewById(R.id.sbLv);
		waitFor(() -> thaiList.getAdapter().getCount() == 2);

		// With no active network, the screen starts no service and hides the searching panel.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ResultActivity offline = result("cat");
		assertNull(shadowOf(offline).getNextStartedService());
		assertFalse(shown(offline, R.id.llSearchingOnInternet));
	}

	@Test
	public void eachReplyAnswersItsOwnRequest() throws Exception {
		install();
		// Tasks stay paused, so both requests queue on the service before any reply is delivered.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ResultActivity activity = result("cat");
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_report));
		// the search and the report reach the service before either is sent
		ServiceController<HttpExecuteService> service = Robolectric.buildService(HttpExecuteService.class,
				shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
		// A second start on the same service instance, with the report intent under start id 2.
		service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
		// IntentService handles intents on its private looper. Idling that looper by reflection
		// runs both requests in order, and runAll then lets the tasks deliver. A list of three
		// shows that the search reply went to the search, not to the report.
		Field looper = IntentService.class.getDeclaredField("mServiceLooper");
		looper.setAccessible(true);
		shadowOf((Looper) looper.get(service.get())).idle();
		tasks.runAll();
		ListView list = (ListView) activity.findViewById(R.id.sbLv);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void anUnknownWordWithNoOnlineRowsSaysNoResult() {
		install();
		ResultActivity activity = result("zzz");
		runStartedService(activity);
		// The searching panel hides once the reply is handled, and the toast then names the query.
		waitFor(() -> !shown(activity, R.id.llSearchingOnInternet));
		assertEquals("No result found for zzz", lastToast());
	}

	@Test
	public void theBookmarkAddsAndRemovesTheFavourite() {
		install();
		ResultActivity activity = result("dog");
		MenuItem bookmark = menuItem(activity, R.id.menu_bookmark);
		int id = definitionId("dog");

		activity.onOptionsItemSelected(bookmark);
		assertTrue(controllers().getFavouriteController().isFavourite(id));
		// The icon is checked by the resource it was made from: active after adding, plain after
		// removing.
		assertEquals(R.drawable.icon_favorite_active, shadowOf(bookmark.getIcon()).getCreatedFromResId());
		activity.onOptionsItemSelected(bookmark);
		assertFalse(controllers().getFavouriteController().isFavourite(id));
		assertEquals(R.drawable.icon_favorite, shadowOf(bookmark.getIcon()).getCreatedFromResId());

		// An unknown word cannot be bookmarked: the toast shows and the favourites stay empty.
		ResultActivity unknown = result("zebra");
		unknown.onOptionsItemSelected(menuItem(unknown, R.id.menu_bookmark));
		assertEquals(unknown.getString(R.string.message_cannot_add_or_remove_from_favourites), lastToast());
		assertTrue(controllers().getFavouriteController().getAll().isEmpty());
	}

	@Test
	public void aReportedDefinitionTakesTheServersCopy() throws Exception {
		install();
		int id = definitionId("bird");
		// The local row is spoiled first, so that the later restore from the server can be seen.
		Definition local = controllers().getDatabaseHelper().getDefinitionDao().queryForId(id);
		local.setMm("wrong");
		controllers().getDatabaseHelper().getDefinitionDao().update(local);

		ActivityController<ResultActivity> screen = resultScreen("bird");
		ResultActivity activity = screen.get();
		// The search intent is run first, so the next queued service is the report.
		runStartedService(activity);
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_report));
		// The report is marked locally as soon as it is sent.
		Intent report = runStartedService(activity);
		assertEquals("http://th.dictionary.example/m/report", report.getStringExtra("url"));
		assertTrue(controllers().getReportController().isReported(id));
		// Polls the server's report list until it holds this id.
		waitFor(() -> get("http://th.dictionary.example/reports").contains(String.valueOf(id)));

		shadowOf(Looper.getMainLooper()).idle();
		// The screen is expected to fetch the reported row when it resumes: the flag clears and
		// the server's Myanmar text replaces the spoiled one.
		screen.pause().resume();
		waitFor(() -> !controllers().getReportController().isReported(id));
		assertEquals("ငှက်", controllers().getDatabaseHelper().getDefinitionDao().queryForId(id).getMm());

		ResultActivity unknown = result("zebra");
		unknown.onOptionsItemSelected(menuItem(unknown, R.id.menu_report));
		assertEquals(unknown.getString(R.string.message_report_error), lastToast());
	}

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole body.
	 */
	private static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void speaksTheEnglishWordInTheChosenLocale() {
		install();
		new PreferenceUtil(org.robolectric.RuntimeEnvironment.getApplication()).setSpeechLocale(SpeechLocale.LOCALE_UK);
		ResultActivity activity = result("hello");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Success is reported by hand so that the engine counts as ready before the speaker is
		// tapped.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		speaker(activity, R.id.sbSpeechEnglish).performClick();
		assertEquals("hello", shadowOf(tts).getLastSpokenText());
		// The UK preference, set before the screen opened, picks the speech language.
		assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
	}

	/**
	 * Each speaker view holds its tappable button as the first child.
	 */
	private static View speaker(ResultActivity activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildAt(0);
	}

	@Test
	public void downloadsTheThaiSoundOnceThenPlaysIt() throws Exception {
		install();
		ResultActivity activity = result("fish");
		// The path comes from the screen, so the test and the download agree on the file.
		File sound = activity.getSoundFileFromSDCard();
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Registers that path with the media shadow, so playing it succeeds with a 500 ms length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.toString()),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		View button = speaker(activity, R.id.sbSpeechTh);
		button.performClick();
		// Waits for a non-empty file and for the button to be back in view.
		waitFor(() -> sound.length() > 0 && button.isShown());
		// A WAV file begins with the bytes RIFF, so the download saved audio.
		assertEquals("RIFF", new String(Files.readAllBytes(sound.toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));

		// Marker text shows whether the second tap downloads again; the file must keep it.
		Files.write(sound.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(button.isShown());
		assertEquals("kept", new String(Files.readAllBytes(sound.toPath()), StandardCharsets.UTF_8));
		// Each tap makes one player, and every player must reach END, so none is left unreleased.
		assertEquals(2, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void aFailedThaiDownloadSaysSo() throws Exception {
		install();
		ResultActivity activity = result("tree");
		// the sound folder's parent is a file, so nothing can be written
		File sounds = new File(Constants.APP_EXTERNAL_DIR_SOUND).getParentFile();
		// Empties and removes the folder so that a plain file can take its path.
		File[] old = sounds.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		sounds.delete();
		assertTrue(sounds.createNewFile());
		View button = speaker(activity, R.id.sbSpeechTh);
		button.performClick();
		waitFor(button::isShown);
		assertEquals(activity.getString(R.string.message_error_downloading_playing_chinese_sound), lastToast());
		// Removing the file keeps it from blocking later runs.
		sounds.delete();
	}

	@Test
	public void aTextTapOpensTheScriptScreen() {
		install();
		ResultActivity activity = result("moon");
		// Tapping the Myanmar row passes exactly that row's text to the script screen.
		activity.findViewById(R.id.tvDefinitionMm).performClick();
		Intent intent = nextStarted(activity);
		assertEquals("လ", intent.getStringExtra("definition"));
		ScriptActivity script = start(ScriptActivity.class, intent);
		assertEquals("လ", ((TextView) script.findViewById(R.id.tvScript)).getText().toString());
		// The script screen builds its action bar in onCreate.
		assertNotNull(script.getSupportActionBar());
	}
}
