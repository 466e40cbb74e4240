/*
 * Robolectric tests that drive the app's screens through their real views, menu handlers and
 * clicks, then check what each screen stores, shows or starts. They lean on helpers inherited from
 * AppTestCase: install() loads the word data, start() and intent() launch an activity,
 * nextStarted() and lastToast() read what a screen fired, and waitFor() polls until background
 * work finishes. Tests that need dictionary rows call install() before anything else.
 */
package com.ixralio.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralio.th.activity.AboutActivity;
import com.ixralio.th.activity.BaseActivity;
import com.ixralio.th.activity.DbSynchronizeActivity;
import com.ixralio.th.activity.FavouriteActivity;
import com.ixralio.th.activity.HistoryActivity;
import com.ixralio.th.activity.MainActivity;
import com.ixralio.th.activity.NewsActivity;
import com.ixralio.th.activity.ResultActivity;
import com.ixralio.th.activity.SettingsActivity;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.model.SpeechLocale;
import com.ixralio.th.util.PreferenceUtil;
import com.ixralio.th.widget.WidgetProvider;

import java.io.File;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestCase {

	/**
	 * Builds a fresh row view for the position (a null convertView means nothing is recycled) and
	 * reads its tvLabel text, so a label can be checked without any row being laid out on screen.
	 */
	private static String label(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvLabel)).getText().toString();
	}

	/** Lists the saved words, opens one, deletes the ticked, then all, and shows the empty text. */
	private static void listScreen(Class<? extends BaseActivity> screen, IntConsumer save, String empty) {
		// The words must be installed first because definitionId looks up each word's id, and the
		// save callback stores that id.
		install();
		// The caller supplies the save step, so favourites and history run the same steps against
		// their own controller.
		save.accept(definitionId("dog"));
		save.accept(definitionId("cat"));
		BaseActivity activity = start(screen, intent(screen));
		ListView list = (ListView) activity.findViewById(R.id.lvDict);
		assertEquals(2, list.getAdapter().getCount());

		// The adapter's order is not assumed: if row 0 reads "cat", dog is at position 1.
		int dog = label(list, 0).equals("dog") ? 0 : 1;
		// The view is null and the id is 0, so the screen must look the word up by position; it
		// must then start ResultActivity with the word in the "en" extra.
		list.performItemClick(null, dog, 0);
		Intent result = nextStarted(activity);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("dog", result.getStringExtra("en"));

		// This ticks the checkbox in a newly built view, not in the row on screen. For the trash
		// action to remove dog and leave only cat, the tick must be kept by the adapter rather
		// than by the view.
		list.getAdapter().getView(dog, null, list).findViewById(R.id.cb).performClick();
		activity.onOptionsItemSelected(menuItem(activity, R.id.icon_menu_trash));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("cat", label(list, 0));

		// Select-all followed by trash must empty the list. The empty text is then shown, and it
		// is matched with startsWith, so any text after the given prefix is allowed.
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_select_all));
		activity.onOptionsItemSelected(menuItem(activity, R.id.icon_menu_trash));
		assertEquals(0, list.getAdapter().getCount());
		TextView tvEmpty = (TextView) activity.findViewById(R.id.tvEmpty);
		assertEquals(View.VISIBLE, tvEmpty.getVisibility());
		assertTrue(tvEmpty.getText().toString().startsWith(empty));
	}

	@Test
	public void favouritesScreen() {
		listScreen(FavouriteActivity.class, id -> controllers().getFavouriteController().save(id),
				"You have not added any favourites");
	}

	@Test
	public void historyScreen() {
		// Here the expected empty text is taken from the string resource, so the check follows
		// whatever that resource holds.
		listScreen(HistoryActivity.class, id -> controllers().getHistoryController().save(id),
				RuntimeEnvironment.getApplication().getString(R.string.label_do_not_have_any_history));
	}

	/**
	 * Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
	 * order. The shadow reports which resource it was created from, which tells radio_on apart
	 * from radio_off.
	 */
	private static int radio(SettingsActivity settings, int button) {
		return shadowOf(((Button) settings.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void settingsStoreTheModeAndLocaleAndShowThem() {
		// With no preferences stored, btnEntoMm and btnLocaleEnglish start switched on.
		SettingsActivity settings = start(SettingsActivity.class, intent(SettingsActivity.class));
		assertEquals(R.drawable.radio_on, radio(settings, R.id.btnEntoMm));
		assertEquals(R.drawable.radio_on, radio(settings, R.id.btnLocaleEnglish));

		settings.findViewById(R.id.btnJatoEn).performClick();
		settings.findViewById(R.id.btnLocaleUK).performClick();
		// The stored values are read back through a new PreferenceUtil on the same context.
		PreferenceUtil prefs = new PreferenceUtil(settings);
		assertEquals(SearchMode.MODE_TH, prefs.getSearchMode());
		assertEquals(SpeechLocale.LOCALE_UK, prefs.getSpeechLocale());
		// After the clicks, the previous choice in each group and the other checked mode button
		// have switched to radio_off.
		assertEquals(R.drawable.radio_off, radio(settings, R.id.btnEntoMm));
		assertEquals(R.drawable.radio_off, radio(settings, R.id.btnMmtoEn));
		assertEquals(R.drawable.radio_on, radio(settings, R.id.btnJatoEn));
		assertEquals(R.drawable.radio_off, radio(settings, R.id.btnLocaleEnglish));
		assertEquals(R.drawable.radio_on, radio(settings, R.id.btnLocaleUK));
	}

	/**
	 * Returns as soon as the run is started. Callers then wait for btnStartSync to be shown again,
	 * which these tests treat as the run having ended.
	 */
	private static DbSynchronizeActivity synchronize() {
		DbSynchronizeActivity sync = start(DbSynchronizeActivity.class, intent(DbSynchronizeActivity.class));
		sync.findViewById(R.id.btnStartSync).performClick();
		return sync;
	}

	private static String description(DbSynchronizeActivity sync) {
		return ((TextView) sync.findViewById(R.id.tvContentDescription)).getText().toString();
	}

	@Test
	public void synchronizeReplacesTheDatabaseWithTheServers() {
		install();
		// A favourite is saved before the sync. After the sync the favourites are empty but "sun"
		// is still found, so the whole database is replaced, not merged.
		controllers().getFavouriteController().save(definitionId("sun"));
		DbSynchronizeActivity sync = synchronize();
		waitFor(() -> sync.findViewById(R.id.btnStartSync).isShown());
		assertEquals(sync.getString(R.string.message_database_synchronization_completed), description(sync));
		assertTrue(controllers().getFavouriteController().getAll().isEmpty());
		assertEquals("sun", controllers().getDefinitionController().getDefinitionByEnOrMm("sun").get(0).getEn());
	}

	@Test
	public void synchronizeNeedsTheNetworkAndSaysWhenItFails() throws Exception {
		install();
		File temp = RuntimeEnvironment.getApplication().getDatabasePath(Constants.DB_NAME_TEMP);
		// Fills the temp database path with a non-empty directory, so the run cannot write its
		// download there and ends with the failure message.
		assertTrue(new File(temp, "busy").mkdirs());
		DbSynchronizeActivity sync = synchronize();
		waitFor(() -> sync.findViewById(R.id.btnStartSync).isShown());
		assertEquals(sync.getString(R.string.error_synchronize_failed), description(sync));

		ConnectivityManager cm = (ConnectivityManager) sync.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline. Pressing start then shows the internet-required
		// toast and leaves the progress bar hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		DbSynchronizeActivity offline = synchronize();
		assertEquals(sync.getString(R.string.message_internet_required), lastToast());
		assertFalse(offline.findViewById(R.id.progressBarDownloader).isShown());
	}

	@Test
	public void theWidgetShowsARandomWordThatOpensMain() {
		install();
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// createWidget runs WidgetProvider for a new widget id with widget_layout. The word it
		// shows must be an English entry that exists in the definitions.
		int widget = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
		TextView word = (TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.tvWidgetSearch);
		String en = word.getText().toString();
		assertEquals(en, controllers().getDefinitionController().getDefinitionByEnOrMm(en).get(0).getEn());

		// The click fires the widget's intent, and MainActivity, started from that intent, must
		// put the same word into etSearch.
		word.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = start(MainActivity.class, intent);
		assertEquals(en, ((TextView) main.findViewById(R.id.etSearch)).getText().toString());

		// a later widget, made once that word is gone, opens its own word
		controllers().getDatabaseHelper().getDefinitionDao().delete(controllers().getDefinitionController().getDefinitionByEnOrMm(en));
		int next = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
		TextView nextWord = (TextView) shadowOf(manager).getViewFor(next).findViewById(R.id.tvWidgetSearch);
		nextWord.performClick();
		MainActivity nextMain = start(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The second widget's intent carries its own word, so MainActivity shows that word and not
		// the deleted one.
		assertEquals(nextWord.getText().toString(), ((TextView) nextMain.findViewById(R.id.etSearch)).getText().toString());
	}

	@Test
	public void newsShowsTheSitesNewsPage() {
		NewsActivity news = start(NewsActivity.class, intent(NewsActivity.class));
		// The news WebView's last loaded page must be Constants.SITE_NEW_URL.
		assertEquals(Constants.SITE_NEW_URL, shadowOf((WebView) news.findViewById(R.id.wvNews)).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheWebsite() {
		AboutActivity about = start(AboutActivity.class, intent(AboutActivity.class));
		assertEquals("Version " + Constants.CURRENT_VERSION,
				((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
		// The website button must start an ACTION_VIEW intent whose data is Constants.SITE_URL.
		about.findViewById(R.id.btnWebsite).performClick();
		Intent site = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Constants.SITE_URL, site.getDataString());
	}
}
