/*
 * Robolectric tests for the helper classes: converting dates between strings and calendars and
 * comparing them in whole seconds; LocationUtil's callbacks with and without a provider;
 * SCAsyncTask's result codes for a good request, a missing path and an unreachable host; and small
 * checks on Util and Utility, including their preference-backed getters and setters.
 */
package com.ixralio.th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.Time;

import com.ixralio.th.http.SCAsyncTask;
import com.ixralio.th.http.SCAsyncTaskResult;
import com.ixralio.th.util.CDateUtil;
import com.ixralio.th.util.LocationUtil;
import com.ixralio.th.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilTest extends AppTestCase {

	@Test
	public void datesConvertBetweenCalendarsAndStrings() throws Exception {
		// A leap-day timestamp must round-trip between the MySQL and display formats without the
		// day shifting. The converters return null for null input rather than throwing.
		Calendar c = CDateUtil.mySqlDateTimeStringToCalendar("2024-02-29 13:05:09");
		assertEquals("29/02/2024 13:05:09", CDateUtil.calendarToDisplayDateTimeString(c));
		assertEquals("2024-02-29", CDateUtil.calendarToMySqlDateString(CDateUtil.displayDateStringToCalendar("29/02/2024")));
		assertEquals("13:05:09", CDateUtil.calendarToDisplayTimeString(CDateUtil.mySqlTimeStringToCalendar("13:05:09")));
		assertNull(CDateUtil.mySqlDateStringToCalendar(null));
		assertNull(CDateUtil.calendarToDisplayDateTimeString(null));

		Time time = new Time();
		time.hour = 9;
		time.minute = 5;
		// Seconds are left at zero, so they format as "00", and single-digit hours and minutes are
		// zero-padded.
		assertEquals("09:05:00", CDateUtil.formatTime(time));
	}

	@Test
	public void datesCompareByWholeSeconds() {
		Date base = new Date(1000000000L);
		// 59,999 ms counts as 59 whole seconds, under the 60 allowed, so the result is 0. 60,000
		// ms reaches 60 and gives 1. Swapping the two dates gives -1, so the sign shows which date
		// is later.
		assertEquals(0, CDateUtil.isDifferenceMoreThanSpecifiedSeconds(new Date(base.getTime() + 59999), base, 60));
		assertEquals(1, CDateUtil.isDifferenceMoreThanSpecifiedSeconds(new Date(base.getTime() + 60000), base, 60));
		assertEquals(-1, CDateUtil.isDifferenceMoreThanSpecifiedSeconds(base, new Date(base.getTime() + 60000), 60));
	}

	@Test
	public void locationGoesToTheCallerWithItsAddressOrNullWithNoProvider() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		final List<Object> got = new ArrayList<>();
		LocationUtil.LocationResult result = new LocationUtil.LocationResult() {
			public void gotLocation(Location location) {
				got.add(location);
			}

			public void gotAddress(String address) {
				got.add("address");
			}
		};
		// With both providers off, getLocation reports a single null location and no address.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LocationUtil util = new LocationUtil();
		util.getLocation(activity, result, false);
		util.stopGetLocation();
		assertEquals(1, got.size());
		assertNull(got.remove(0));

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS on and the third argument true, one simulated fix produces a location callback
		// followed by an address callback, so the list ends up as the fix at index 0 and "address"
		// at index 1.
		util.getLocation(activity, result, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(13.75);
		fix.setLongitude(100.5);
		shadowOf(lm).simulateLocation(fix);
		waitFor(() -> got.size() == 2);
		assertEquals(13.75, ((Location) got.get(0)).getLatitude(), 0);
		assertEquals("address", got.get(1));
		util.stopGetLocation();
	}

	private static SCAsyncTaskResult post(String url, String json) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-slot array lets the listener lambda store the result, because a local variable
		// captured by a lambda must stay effectively final.
		final SCAsyncTaskResult[] got = new SCAsyncTaskResult[1];
		new SCAsyncTask(activity, url, result -> got[0] = result, json).execute();
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void scAsyncTaskHandsTheListenerTheResultCodeAndReply() {
		// A search request with a JSON body returns RESULT_CODE_SUCCESS and a reply containing
		// "fish".
		SCAsyncTaskResult ok = post(Constants.getRelativeUrl("search"), "{\"s\":\"ปลา\"}");
		assertEquals(SCAsyncTaskResult.RESULT_CODE_SUCCESS, ok.getResultCode());
		assertTrue(ok.getResponseString().contains("fish"));

		// An unknown path with no body returns RESULT_CODE_FAIL and a null reply string.
		SCAsyncTaskResult missing = post(Constants.getRelativeUrl("nothing"), null);
		assertEquals(SCAsyncTaskResult.RESULT_CODE_FAIL, missing.getResultCode());
		assertNull(missing.getResponseString());

		// A host that cannot resolve returns RESULT_CODE_NETWORK_ERROR, which is kept separate
		// from a server-side failure.
		SCAsyncTaskResult unreachable = post("http://unknown.invalid/", "{}");
		assertEquals(SCAsyncTaskResult.RESULT_CODE_NETWORK_ERROR, unreachable.getResultCode());
	}

	@Test
	public void smallChecks() {
		assertTrue(Utility.isValidEmail("developer@dictionary.example"));
		assertFalse(Utility.isValidEmail("developer@dictionary"));
		assertTrue(Utility.isNullOrEmpty(""));
		// A single space is not treated as empty.
		assertFalse(Util.isNullOrEmpty(" "));
		assertEquals("1,234.50", Util.formatMoney(1234.5));
		assertEquals("0.50", Util.formatMoney(0.5));
		// formatMoney groups thousands and always shows two decimals, but returns null for zero.
		assertNull(Util.formatMoney(0));

		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getResources().getDisplayMetrics().widthPixels, Util.getScreenWidth(context));
		// Robolectric gives each test a fresh application, so these first reads return the
		// defaults before the setters change them: MODE_EN_TO_MM, LIMIT_DEFAULT and not installed.
		assertEquals(Constants.MODE_EN_TO_MM, Utility.getMode(context));
		Utility.setMode(Constants.MODE_MM_TO_EN, context);
		assertEquals(Constants.MODE_MM_TO_EN, Utility.getMode(context));
		assertEquals(Constants.LIMIT_DEFAULT, Utility.getLimit(context));
		Utility.setLimit(50, context);
		assertEquals(50, Utility.getLimit(context));
		assertFalse(Utility.getInstalledStatus(context));
		Utility.setInstallStatus(true, context);
		assertTrue(Utility.getInstalledStatus(context));
		assertTrue(Util.isNetworkConnected(context));
		assertTrue(Utility.isNetworkConnected(context));
	}
}
