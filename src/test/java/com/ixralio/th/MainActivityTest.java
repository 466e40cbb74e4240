/*
 * Checks the main search screen on an installed dictionary: the favourites shown before typing,
 * suggestions for each search mode, opening results, the sidebar, the back-press exit, voice input
 * and shared text. type() sets the search box and reads the list adapter straight after, so these
 * tests expect suggestions to be filled during the text change itself. mode() writes the search
 * mode preference while the screen is up, and the next typing is expected to follow it. Helpers
 * reach a private flag and the sliding menu view directly, so renaming either breaks every test.
 */
package com.ixralio.th;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralio.th.activity.AboutActivity;
import com.ixralio.th.activity.DbSynchronizeActivity;
import com.ixralio.th.activity.FavouriteActivity;
import com.ixralio.th.activity.HistoryActivity;
import com.ixralio.th.activity.MainActivity;
import com.ixralio.th.activity.NewsActivity;
import com.ixralio.th.activity.ResultActivity;
import com.ixralio.th.activity.SettingsActivity;
import com.ixralio.th.model.SearchMode;
import com.ixralio.th.util.PreferenceUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MainActivityTest extends AppTestCase {

	/**
	 * Waits for the favourites load to finish so that it cannot land after a test has typed.
	 */
	private static MainActivity main() {
		install();
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		waitFor(() -> isFavList(main));
		return main;
	}

	private static boolean isFavList(MainActivity main) {
		try {
			// The field is private, so it is read by reflection; if it is renamed, each caller
			// fails with a RuntimeException.
			java.lang.reflect.Field f = MainActivity.class.getDeclaredField("isFavList");
			f.setAccessible(true);
			return f.getBoolean(main);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static ListView suggestions(MainActivity main) {
		return (ListView) main.findViewById(R.id.lvDict);
	}

	/**
	 * Each item is read back as a String, so the adapter must hold the words themselves.
	 */
	private static String[] type(MainActivity main, String text) {
		((TextView) main.findViewById(R.id.etSearch)).setText(text);
		ListView list = suggestions(main);
		String[] items = new String[list.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) list.getAdapter().getItem(i);
		}
		return items;
	}

	private static void mode(SearchMode mode) {
		new PreferenceUtil(RuntimeEnvironment.getApplication()).setSearchMode(mode);
	}

	private static SlidingMenu slidingMenu(MainActivity main) {
		// The sliding menu wraps the content, so it is the first child of the content frame.
		return (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void listsFavouritesBeforeTypingThenSuggestionsByTheSearchMode() {
		install();
		// The favourite is saved before main starts, so the first load finds it.
		controllers().getFavouriteController().save(definitionId("teacher"));
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		waitFor(() -> isFavList(main));
		ListView list = suggestions(main);
		assertEquals("teacher", list.getAdapter().getItem(0));
		// Favourite rows carry a right-hand drawable, which is index 2 of the compound drawables
		// (left, top, right, bottom).
		assertNotNull(((TextView) list.getAdapter().getView(0, null, list)).getCompoundDrawables()[2]);

		// each query closes its cursor
		List<Object> leaks = new ArrayList<>();
		// Each leaked SQLite object is passed to the listener, which runs on the calling thread
		// and records it. The gc and finalization below make any leak surface before the count is
		// checked.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leaks::add).build());
		assertArrayEquals(new String[] {"car", "cat", "catch"}, type(main, "ca"));
		assertNull(((TextView) list.getAdapter().getView(0, null, list)).getCompoundDrawables()[2]);
		// English mode is expected to match from the word start: 'atch' lies inside 'catch' but
		// finds nothing. Blank input gives an empty list.
		assertEquals(0, type(main, "atch").length);
		assertEquals(0, type(main, "  ").length);
		// The new mode applies at the next keystroke, without restarting the screen.
		mode(SearchMode.MODE_MYANMAR);
		assertArrayEquals(new String[] {"သူငယ်ချင်း"}, type(main, "ငယ်"));
		mode(SearchMode.MODE_TH);
		assertArrayEquals(new String[] {"สวัสดี"}, type(main, "วัส"));
		System.gc();
		System.runFinalization();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertEquals(0, leaks.size());

		// favourites that load after the user typed stay out of the suggestions
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		MainActivity typed = start(MainActivity.class, intent(MainActivity.class));
		type(typed, "วัส");
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView typedList = suggestions(typed);
		// One plain suggestion, with no favourite drawable, shows that the late favourites neither
		// replaced nor joined it.
		assertEquals(1, typedList.getAdapter().getCount());
		assertNull(((TextView) typedList.getAdapter().getView(0, null, typedList)).getCompoundDrawables()[2]);
	}

	@Test
	public void theSearchButtonOrASuggestionOpensTheResult() {
		MainActivity main = main();
		// Blank input starts nothing; padded input is trimmed before it goes out under the en
		// extra.
		type(main, "   ");
		main.findViewById(R.id.imgBtnSearch).performClick();
		assertNull(nextStarted(main));

		type(main, " water ");
		main.findViewById(R.id.imgBtnSearch).performClick();
		Intent intent = nextStarted(main);
		assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("water", intent.getStringExtra("en"));

		type(main, "wat");
		// A suggestion tap sends the full word, not the typed prefix.
		suggestions(main).performItemClick(null, 0, 0);
		assertEquals("water", nextStarted(main).getStringExtra("en"));
	}

	@Test
	public void theSidebarOpensByHomeOrSwipeAndItsTitleFollowsTheMode() {
		mode(SearchMode.MODE_TH);
		MainActivity main = main();
		SlidingMenu menu = slidingMenu(main);
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(menu.isMenuShowing());
		// While the sidebar is open the title is the app name; closing it brings back the label of
		// the current mode.
		assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(menu.isMenuShowing());
		assertEquals(main.getString(R.string.label_th_2_en), main.getTitle().toString());

		// A left-to-right drag from near the edge opens the sidebar, and the reverse drag closes
		// it.
		swipe(menu, 10, 250);
		assertTrue(menu.isMenuShowing());
		swipe(menu, 250, 10);
		assertFalse(menu.isMenuShowing());
	}

	/**
	 * Sends down, move and up events at y = 100 within 60 ms, which the menu reads as one drag
	 * from fromX to toX.
	 */
	private static void swipe(ViewGroup view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void eachSidebarEntryOpensItsScreen() {
		MainActivity main = main();
		ListView sidebar = (ListView) main.findViewById(R.id.lvSidebar);
		// Entries are in sidebar order. The two null slots are the rate and feedback entries,
		// which open outside intents and are checked after the loop.
		Class<?>[] screens = {FavouriteActivity.class, HistoryActivity.class, DbSynchronizeActivity.class,
				SettingsActivity.class, NewsActivity.class, null, null, AboutActivity.class};
		for (int i = 0; i < screens.length; i++) {
			sidebar.performItemClick(null, i, 0);
			Intent intent = nextStarted(main);
			// nextStarted pops every intent, including the two unchecked ones, so the queue is
			// empty when those entries are tapped again below.
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			}
		}
		sidebar.performItemClick(null, 5, 0);
		Intent rate = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Constants.SITE_PLAYSTORE_URL, rate.getDataString());
		sidebar.performItemClick(null, 6, 0);
		Intent feedback = nextStarted(main);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertArrayEquals(new String[] {Constants.DEVELOPER_EMAIL}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void backClosesTheSidebarThenExitsOnASecondPressWithinTwoSeconds() {
		MainActivity main = main();
		// The menu starts closed, so toggle(false) opens it without animation, and the first back
		// press only has to close it.
		slidingMenu(main).toggle(false);
		main.onBackPressed();
		assertFalse(slidingMenu(main).isMenuShowing());
		// The second press only warns; a third press soon after finishes the screen.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("Press back button again to exit app", lastToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void voiceSearchFillsTheBoxAndOpensASingleMatch() {
		MainActivity main = main();
		// menuItem builds the screen's real options menu, so the item carries the id the screen
		// handles.
		main.onOptionsItemSelected(menuItem(main, R.id.menu_speak));
		Intent recognise = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
		Intent data = new Intent();
		// The first candidate fills the box. The result is expected to open at once, showing the
		// single entry that matches 'thank'.
		data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("thank", "tank")));
		shadowOf(main).receiveResult(recognise, Activity.RESULT_OK, data);
		assertEquals("thank", ((TextView) main.findViewById(R.id.etSearch)).getText().toString());
		assertEquals("thank you", nextStarted(main).getStringExtra("en"));
		// Typing the same text by hand must not open anything, so auto-opening belongs to the
		// voice path alone.
		shadowOf(main).clearNextStartedActivities();
		type(main, "thank");
		assertNull(nextStarted(main));

		// With activity checks on, no recognizer resolves, so the screen shows a toast instead of
		// starting one.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.onOptionsItemSelected(menuItem(main, R.id.menu_speak));
		assertEquals(main.getString(R.string.message_speech_to_text_no_support), lastToast());
	}

	@Test
	public void sharedTextOpensItsResult() {
		install();
		// The shared plain text goes straight to the result screen, with no typing.
		Intent share = intent(MainActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "rice");
		MainActivity main = start(MainActivity.class, share);
		Intent intent = nextStarted(main);
		assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("rice", intent.getStringExtra("en"));
	}
}
