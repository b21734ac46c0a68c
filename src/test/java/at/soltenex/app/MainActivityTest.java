/*
 * Exercises the forecast screen from launch onward. Before each test the process-wide statics are
 * reset. start() launches MainActivity through StandIn.launch and finds the PagedScrollView in its
 * window. Helpers read state back by view type, by the drawable resource a view shows, and by the
 * messages of showing alert dialogs. Page moves wait for their animation before checking. Pages
 * count from 1: the start page, then an overview and a detail page per day, so day d's overview is
 * page 2 + 2d.
 */
package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.soltenex.data.WetterServiceManager;
import at.telrotor.util.views.PageIndicatorView;
import at.telrotor.util.views.PagedScrollView;

import com.smartadserver.android.library.SASBannerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The forecast screen as the launcher starts it (LoadingActivity, then MainActivity), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * main and psv are replaced by every start(), so after a second start they refer to the new
	 * activity.
	 */
	private MainActivity main;
	private PagedScrollView psv;

	@Before
	public void freshProcess() throws Exception {
		StandIn.start();
		// A new process on a phone starts with empty statics; in this JVM they stay from earlier tests.
		Field instance = WetterServiceManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// MainActivity.forecast is a static as well and is cleared alongside.
		MainActivity.forecast = null;
	}

	private MainActivity start(Intent launch) {
		main = StandIn.launch(launch);
		psv = find(main.getWindow().getDecorView(), PagedScrollView.class);
		return main;
	}

	private MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// The search is depth-first: the view itself first, then its children in order. The first
		// match in layout order is returned, or null if there is none.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				T t = find(((ViewGroup) v).getChildAt(c), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static List<String> dialogs() {
		List<String> messages = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps dismissed dialogs, so isShowing filters them out; dialogs
			// without a message are skipped.
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null) {
				messages.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		return messages;
	}

	private static int resOf(Drawable d) {
		// Robolectric records the resource a drawable was loaded from, so tests compare ids
		// instead of drawables.
		return shadowOf(d).getCreatedFromResId();
	}

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private int selectedDot() {
		PageIndicatorView piv = find(main.getWindow().getDecorView(), PageIndicatorView.class);
		for (int c = 0; c < piv.getChildCount(); c++) {
			if (resOf(((ImageView) piv.getChildAt(c)).getDrawable()) == R.drawable.page_selected) return c + 1;
		}
		return 0;
	}

	private int background() {
		ImageSwitcher bg = (ImageSwitcher) main.findViewById(R.id.BackgroundSwitcher);
		// Robolectric's ViewAnimator shadow counts the shown child apart from the field
		// ImageSwitcher takes the next view by, so each new image lands on getNextView().
		return resOf(((ImageView) bg.getNextView()).getDrawable());
	}

	private View leftButton() {
		return main.findViewById(R.id.MainTopBarLeftButton);
	}

	private void closeOverlay() {
		main.findViewById(R.id.CloseButton).performClick();
		// Tests that close the overlay wait 1000 ms, after which the overlay is GONE.
		StandIn.settle(1000);
	}

	private void gotoPage(int page) {
		main.gotoPage(page);
		// The page move is animated, so frames run for 1000 ms before the page number is checked;
		// a move that has not ended fails here.
		StandIn.frames(main, 1000);
		assertEquals(page, psv.getPageNumber());
	}

	private Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	private SharedPreferences prefs() {
		// The application context reaches the same "preferences" file the activities write, and it
		// outlives every launched activity.
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	@Test
	public void registersOnceAndBuildsThePagesOfTheDefaultPlace() {
		start();
		int userID = prefs().getInt("userID", -1);
		// Registration must have stored a positive userID; -1 means nothing was stored.
		assertTrue(userID > 0);
		assertEquals(View.GONE, main.findViewById(R.id.SplashScreen).getVisibility());
		assertEquals("Wien, Innere Stadt", text(main.getWindow().getDecorView(), R.id.MainTopBarTitle));
		// Start page, then overview and detail page for each of the five days.
		assertEquals(11, psv.getPageCount());
		assertEquals(1, selectedDot());
		assertEquals(R.drawable.w_heiter, background());
		assertTrue(dialogs().contains("Es steht eine neue Version zur Verfügung."));

		// A second start in a fresh process with the same preferences must keep the userID, so
		// registration happens only once.
		freshProcessKeepingPrefs();
		start();
		assertEquals(userID, prefs().getInt("userID", -1));
	}

	private void freshProcessKeepingPrefs() {
		try {
			freshProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void placeFromTheLauncherIntentAndUnknownPlaceGivesServerError() {
		start(new Intent(Intent.ACTION_MAIN).putExtra("ortID", 18220).putExtra("ortName", "Graz"));
		assertEquals("Graz", text(main.getWindow().getDecorView(), R.id.MainTopBarTitle));
		// Page 2 is the first day's overview, and its text names the place after a blank line.
		assertTrue(text(psv.getPage(2), R.id.Text).contains("\n\nGraz: "));

		// An ortID that the server rejects shows the server-error dialog, builds no pages, and
		// leaves the splash hidden.
		start(new Intent(Intent.ACTION_MAIN).putExtra("ortID", 99999).putExtra("ortName", "Nirgendwo"));
		assertTrue(dialogs().contains("Es ist ein Serverfehler aufgetreten."));
		assertEquals(0, psv.getPageCount());
		assertEquals(View.GONE, main.findViewById(R.id.SplashScreen).getVisibility());
	}

	@Test
	public void updateDialogOpensTheDownload() {
		start();
		AlertDialog update = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The update dialog is picked by its message. String.valueOf turns a missing message
			// into "null", so that dialog is simply not matched.
			if (d instanceof AlertDialog && "Es steht eine neue Version zur Verfügung.".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) update = (AlertDialog) d;
		}
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.settle(0);
		Intent view = nextStarted();
		// The positive button opens the download address as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.weather.example/download/android", view.getDataString());
	}

	@Test
	public void infoOverlayShowsItsImageOpensItsLinkAndStaysAwayWhenAsked() {
		start();
		View overlay = main.findViewById(R.id.Overlay);
		assertTrue(overlay.isShown());
		ImageView image = (ImageView) main.findViewById(R.id.Image);
		// The overlay image must have been set as a bitmap.
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		image.performClick();
		assertEquals("http://app.weather.example/news/3", nextStarted().getDataString());
		// "Später" closes it for now only.
		main.findViewById(R.id.Button1).performClick();
		StandIn.settle(1000);
		assertEquals(View.GONE, overlay.getVisibility());

		start();
		// Button2 also stores hideInfo3, so the next start builds no overlay at all and
		// findViewById returns null.
		main.findViewById(R.id.Button2).performClick();
		StandIn.settle(1000);
		assertEquals(View.GONE, main.findViewById(R.id.Overlay).getVisibility());
		assertTrue(prefs().getBoolean("hideInfo3", false));

		start();
		assertNull(main.findViewById(R.id.Overlay));
	}

	@Test
	public void withoutInternetTheUserIsTold() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how "no connection" appears to callers of
		// ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertTrue(dialogs().contains("Es wird eine Internetverbindung benötigt."));
	}

	@Test
	public void startPageShowsNowTodayAndOneRowPerDay() {
		start();
		closeOverlay();
		View page = psv.getPage(1);
		// The time shows as HH:MM, the temperature as an optional minus, digits and a degree sign,
		// and the day of month without a leading zero.
		assertTrue(text(page, R.id.Zeit).matches("\\d\\d:\\d\\d"));
		assertTrue(text(page, R.id.Temperatur).matches("-?[0-9.]+°"));
		assertFalse(text(page, R.id.Wochentag).isEmpty());
		assertTrue(text(page, R.id.Datum).matches("[1-9][0-9]?"));
		assertFalse(text(page, R.id.Monat).isEmpty());
		ListView week = (ListView) page.findViewById(R.id.WeekList);
		assertEquals(5, week.getAdapter().getCount());
		// Measuring and laying out creates the week rows as children so that their views can be
		// read.
		week.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		week.layout(0, 0, 320, 2000);
		View today = week.getChildAt(0);
		assertEquals("heiter", text(today, R.id.Text));
		assertEquals("12°", text(today, R.id.Temp));
		// Wind warning today and tomorrow at 16670, none after.
		assertEquals(R.drawable.zeile_bg_red, resOf(today.getBackground()));
		assertEquals(R.drawable.zeile_bg, resOf(week.getChildAt(2).getBackground()));
		// The third day's row shows the r_big icon.
		assertEquals(R.drawable.r_big, resOf(((ImageView) week.getChildAt(2).findViewById(R.id.Icon)).getDrawable()));

		// Row 2 is the third day, and its overview is page 2 + 2 * 2 = 6.
		week.performItemClick(week.getChildAt(2), 2, 2);
		StandIn.frames(main, 1000);
		assertEquals(6, psv.getPageNumber());
		assertEquals(6, selectedDot());

		gotoPage(1);
		page.findViewById(R.id.KalenderBlatt).performClick();
		Intent stats = nextStarted();
		assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
		// From the start page the day index is 0, and FullDayForcast is set for the whole day.
		assertEquals(0, stats.getIntExtra("at.soltenex.app.ForecastData", -1));
		assertTrue(stats.getBooleanExtra("at.soltenex.app.FullDayForcast", false));
	}

	@Test
	public void dayOverviewShowsTheDayWithMinusSigns() {
		start();
		closeOverlay();
		gotoPage(4);
		View tomorrow = psv.getPage(4);
		assertEquals("10", text(tomorrow, R.id.TempMax));
		assertEquals("2", text(tomorrow, R.id.TempMin));
		// TempMin holds only the magnitude, with the minus sign in its own view. It is hidden for
		// tomorrow's 2 and shown on page 6, where the same 2 means minus 2.
		assertEquals(View.GONE, tomorrow.findViewById(R.id.TempMinMinus).getVisibility());
		assertEquals("leichter Regen", text(tomorrow, R.id.WetterText));
		assertTrue(text(tomorrow, R.id.Text).startsWith("Regnerisch und kühler\n\nWien, Innere Stadt: leichter Regen"));
		assertEquals(R.drawable.h_big, resOf(((ImageView) tomorrow.findViewById(R.id.WetterIcon)).getDrawable()));
		assertEquals(R.drawable.w_regen, background());

		gotoPage(6);
		View third = psv.getPage(6);
		assertEquals("2", text(third, R.id.TempMin));
		assertEquals(View.VISIBLE, third.findViewById(R.id.TempMinMinus).getVisibility());
		assertEquals(View.GONE, third.findViewById(R.id.TempMaxMinus).getVisibility());
		third.findViewById(R.id.KalenderBlatt).performClick();
		Intent stats = nextStarted();
		// Page 6 belongs to the third day, so ForecastData is 2.
		assertEquals(2, stats.getIntExtra("at.soltenex.app.ForecastData", -1));
		assertTrue(stats.getBooleanExtra("at.soltenex.app.FullDayForcast", false));
	}

	@Test
	public void dayDetailShowsFourSlotsAndTheirFacts() {
		start();
		closeOverlay();
		gotoPage(7);
		ListView slots = find(psv.getPage(7), ListView.class);
		slots.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		slots.layout(0, 0, 320, 2000);
		// After removing headers and footers, four slots remain; children 1 and 4 are read as the
		// first and last slot.
		assertEquals(4, slots.getAdapter().getCount() - slots.getHeaderViewsCount() - slots.getFooterViewsCount());
		View morning = slots.getChildAt(1);
		View night = slots.getChildAt(4);
		assertEquals("Früh 06:00", text(morning, R.id.Zeit));
		assertEquals("0", text(morning, R.id.Temp));
		assertEquals("17", text(morning, R.id.WindValue));
		assertEquals("50", text(morning, R.id.RegenValue));
		assertEquals(R.drawable.r_big, resOf(((ImageView) morning.findViewById(R.id.WetterIcon)).getDrawable()));
		assertEquals(R.drawable.niederschlagsrisiko_s_rechts, resOf(((ImageView) morning.findViewById(R.id.RegenIcon)).getDrawable()));
		assertEquals("Nacht 24:00", text(night, R.id.Zeit));
		assertEquals("2", text(night, R.id.Temp));
		// The night slot shows 2 with TempMinus visible, so minus 2.
		assertEquals(View.VISIBLE, night.findViewById(R.id.TempMinus).getVisibility());
		assertEquals(R.drawable.b_big_night, resOf(((ImageView) night.findViewById(R.id.WetterIcon)).getDrawable()));
		assertEquals(R.drawable.niederschlagsrisiko_r_rechts, resOf(((ImageView) night.findViewById(R.id.RegenIcon)).getDrawable()));

		// The night slot's facts button passes WeatherData 4, the day index 2, and FullDayForcast
		// false.
		night.findViewById(R.id.FaktenButton).performClick();
		Intent stats = nextStarted();
		assertEquals(StatsActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals(4, stats.getIntExtra("at.soltenex.app.WeatherData", -1));
		assertEquals(2, stats.getIntExtra("at.soltenex.app.ForecastData", -1));
		assertFalse(stats.getBooleanExtra("at.soltenex.app.FullDayForcast", true));
	}

	@Test
	public void swipeHomeTutorialAndBack() {
		start();
		// One swipe moves from the start page to page 2, where the left button changes from
		// tutorial to home.
		StandIn.swipe(psv);
		StandIn.frames(main, 1000);
		assertEquals(2, psv.getPageNumber());
		assertEquals(2, selectedDot());
		assertEquals(R.drawable.but_home, resOf(leftButton().getBackground()));

		// On page 2 the left button scrolls back to page 1, and on page 1 it opens InfoActivity
		// instead.
		leftButton().performClick();
		StandIn.frames(main, 1000);
		assertEquals(1, psv.getPageNumber());
		assertEquals(1, selectedDot());
		assertEquals(R.drawable.but_tutorial, resOf(leftButton().getBackground()));
		leftButton().performClick();
		assertEquals(InfoActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Back: first the overlay, then page 1, then the end.
		gotoPage(5);
		// The overlay was not closed in this test, so this back press only hides it and the page
		// stays 5.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StandIn.settle(1000);
		assertEquals(View.GONE, main.findViewById(R.id.Overlay).getVisibility());
		assertEquals(5, psv.getPageNumber());
		// Away from page 1, back scrolls home without finishing; only a back press on page 1
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StandIn.frames(main, 1000);
		assertEquals(1, psv.getPageNumber());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	// The place picked in "Meine Orte" becomes the forecast screen's place.
	@Test
	public void placePickedInMyPlacesReloadsTheForecast() {
		start();
		closeOverlay();
		// The right top-bar button starts CityListActivity for result.
		main.findViewById(R.id.MainTopBarRightButton).performClick();
		ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, list.intent).setup().get();
		CityListActivityTest.add(cities, "graz", 0);
		CityListActivityTest.row(cities, "Graz").performClick();
		// The list's own result code and intent are handed to MainActivity's onActivityResult.
		shadowOf(main).receiveResult(list.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		StandIn.settle(1000);
		assertEquals("Graz", text(main.getWindow().getDecorView(), R.id.MainTopBarTitle));
		assertTrue(text(psv.getPage(2), R.id.Text).contains("\n\nGraz: "));
	}

	@Test
	public void bannersOnStartAndDayPages() {
		start();
		// Banners are looked up by type inside the advert container on the start page and on the
		// first day's overview.
		assertNotNull(find(psv.getPage(1).findViewById(R.id.advert), SASBannerView.class));
		assertNotNull(find(psv.getPage(2).findViewById(R.id.advert), SASBannerView.class));
	}
}
