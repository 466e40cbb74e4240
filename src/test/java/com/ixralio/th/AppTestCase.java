package com.ixralio.th;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixralio.th.activity.BaseActivity;
import com.ixralio.th.activity.InstallerActivity;
import com.ixralio.th.controller.ControllerHelper;
import com.ixralio.th.service.HttpExecuteService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric, each test on a fresh install: the statics that outlive a test
 * (the shared session, the one toast) are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void freshInstall() throws Exception {
		clearStatic(Session.class, "instance");
		clearStatic(com.ixralio.th.util.ToastUtil.class, "toast");
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper as time passes, and waits for background tasks, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Installs the dictionary through the installer, as a first launch does. */
	protected static InstallerActivity install() {
		final InstallerActivity installer = Robolectric.buildActivity(InstallerActivity.class).setup().get();
		waitFor(() -> installer.findViewById(R.id.btnRestart).getVisibility() == View.VISIBLE);
		return installer;
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of the last toast, which ToastUtil shows in its own layout. */
	protected static String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
	}

	protected static Intent intent(Class<?> activity) {
		return new Intent(RuntimeEnvironment.getApplication(), activity);
	}

	/** An item of the screen's options menu, built as the action bar builds it. */
	protected static MenuItem menuItem(BaseActivity activity, int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	protected static ControllerHelper controllers() {
		return Session.getInstance().getControllerHelper(RuntimeEnvironment.getApplication());
	}

	protected static int definitionId(String en) {
		return controllers().getDefinitionController().getDefinitionByEnOrMm(en).get(0).getDefinitionId();
	}

	/** Plays the host's part for the service the activity started: runs it, as Android would. */
	protected static Intent runStartedService(Activity activity) {
		Intent service = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(HttpExecuteService.class, service).create().startCommand(0, 1);
		return service;
	}
}
