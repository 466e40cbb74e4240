/*
 * Drives whole launches through the splash screen. launch() waits until the splash starts its next
 * screen and returns that intent. The first run goes to the installer, whose restart button leads
 * to a main screen with a working dictionary. Once installed, a later launch goes straight to
 * main. A blocked database path must end the installer with a failure toast.
 */
package com.ixralio.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixralio.th.activity.InstallerActivity;
import com.ixralio.th.activity.MainActivity;
import com.ixralio.th.activity.SplashActivity;
import com.ixralio.th.view.EditTextZawgyi;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

	private Intent launch() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Lets 600 ms of main-looper time pass, then polls, since the next screen need not start
		// at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final Intent[] next = new Intent[1];
		// The one-slot array lets the lambda pass the found intent out; nextStarted pops the
		// intent, so the first non-null read must be kept.
		waitFor(() -> (next[0] = nextStarted(splash)) != null);
		return next[0];
	}

	@Test
	public void firstLaunchInstallsThenSecondOpensMain() {
		Intent next = launch();
		assertEquals(InstallerActivity.class.getName(), next.getComponent().getClassName());

		InstallerActivity installer = start(InstallerActivity.class, next);
		waitFor(() -> installer.findViewById(R.id.btnRestart).isShown());
		assertEquals("Welcome", installer.getTitle().toString());
		installer.findViewById(R.id.btnRestart).performClick();
		next = nextStarted(installer);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = start(MainActivity.class, next);
		((EditTextZawgyi) main.findViewById(R.id.etSearch)).setText("cat");
		ListView lvDict = (ListView) main.findViewById(R.id.lvDict);
		// The two suggestions for this prefix put the exact word first.
		assertEquals(2, lvDict.getAdapter().getCount());
		assertEquals("cat", lvDict.getAdapter().getItem(0));

		// With the dictionary in place, the splash skips the installer.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aFailedInstallSaysSoAndClosesTheInstaller() {
		// database.db can't be written where a folder stands
		assertTrue(new File(RuntimeEnvironment.getApplication().getDatabasePath(Constants.DB_NAME), "busy").mkdirs());
		InstallerActivity installer = start(InstallerActivity.class, intent(InstallerActivity.class));
		waitFor(installer::isFinishing);
		assertEquals("Installing Failed. Please try again later!", lastToast());
	}
}
