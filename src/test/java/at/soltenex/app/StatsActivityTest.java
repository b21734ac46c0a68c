package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

	/** Makes the place current and starts the app, which loads its forecast from the stand-in. */
	static void loadForecast(int ortID, String ortName) throws Exception {
		StandIn.start();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// commit writes synchronously, so the place is stored before the launch below reads it.
		prefs.edit().putInt("ortID", ortID).putString("ortName", ortName).commit();
		// The field is static, so a forecast left by an earlier test would otherwise remain;
		// clearing it makes the assertion prove that this launch loaded one.
		MainActivity.forecast = null;
		StandIn.launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(5, MainActivity.forecast.forecastData.size());
	}

	/** Opens the facts as the start/day pages (slot 0, full day) and the detail page's rows do. */
	static StatsActivity open(int fdID, int wdID, boolean fullDay) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class)
				.putExtra("at.soltenex.app.WeatherData", wdID)
				.putExtra("at.soltenex.app.ForecastData", fdID)
				.putExtra("at.soltenex.app.FullDayForcast", fullDay);
		StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, it).setup().get();
		StandIn.settle(1000);
		return activity;
	}

	/**
	 * Sets the time fields before adding days, so Calendar handles a month rollover; for example,
	 * today(1, 0) is tomorrow at 00:00:00.000 local time.
	 */
	static Date today(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows of the list (header left out), as "Label=Value". */
	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		// The adapter's count includes header views, so starting at the header count skips them.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position, whatever
			// the list has laid out.
			View row = lv.getAdapter().getView(i, null, lv);
			b.append(b.length() > 0 ? ", " : "").append(text(row, R.id.Label)).append("=").append(text(row, R.id.Value));
		}
		return b.toString();
	}

	static View row(ListView lv, String label) {
		// A ListView creates child rows only when it is laid out; 480 by 4000 px is tall enough
		// for every row to become a child that getChildAt can reach.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			// Children without a Label view, such as the header, are skipped.
			if (v.findViewById(R.id.Label) != null && text(v, R.id.Label).equals(label)) return v;
		}
		throw new AssertionError("no row " + label);
	}

	static Intent tap(StatsActivity activity, String label) {
		ListView lv = (ListView) activity.findViewById(R.id.List);
		View v = row(lv, label);
		// Clicking at the row's adapter position runs the list's item listener;
		// getNextStartedActivity returns null if that click started nothing.
		lv.performItemClick(v, lv.getPositionForView(v), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void dayFactsListTheValuesAndARowOpensItsTopTen() throws Exception {
		loadForecast(16670, "Wien, Innere Stadt");
		// The first slot's sun hours are set to -999, and the expected row shows them as "- h".
		MainActivity.forecast.forecastData.get(0).weatherData.get(0).sonnenStunden = -999;
		StatsActivity activity = open(0, 0, true);

		ListView lv = (ListView) activity.findViewById(R.id.List);
		assertEquals("Höchsttemperatur=12 °, Tiefsttemperatur=4 °, Sonnenstunden=- h, Niederschlagsrisiko=30 %, "
				+ "Schneefallgrenze=1400 m, Nebelrisiko=35 %, Gewitterrisiko=20 %", rows(lv));
		assertEquals("Wetterdaten für " + new SimpleDateFormat("EEEE, dd. MMMM").format(today(0, 0)), text(activity.findViewById(R.id.List), R.id.Text));
		assertEquals("Wien, Innere Stadt", text(activity.findViewById(R.id.TopBar), R.id.MainTopBarTitle));
		assertEquals(View.GONE, activity.findViewById(R.id.Overlay).getVisibility());

		Intent top = tap(activity, "Höchsttemperatur");
		assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
		assertEquals("Tmax", top.getStringExtra("at.soltenex.app.type"));
		// The Date extra is today's local midnight in milliseconds.
		assertEquals(today(0, 0).getTime(), top.getLongExtra("at.soltenex.app.Date", 0));
		assertTrue(top.getBooleanExtra("at.soltenex.app.FullDayForcast", false));
	}

	@Test
	public void eachWarningFillsItsOwnRowAndAPlaceWithoutWarningsShowsNone() throws Exception {
		loadForecast(16670, "Wien, Innere Stadt");
		ViewGroup warnings = (ViewGroup) open(0, 0, true).findViewById(R.id.WarningsContainer);
		assertEquals(2, warnings.getChildCount());
		// Both of Vienna's warnings start today at 00:00; the wind warning ends tomorrow at 06:00
		// and the ice warning today at 12:00.
		String period = new SimpleDateFormat("dd.MM.yyyy").format(today(0, 0)) + " 00:00 Uhr bis ";
		View wind = warnings.getChildAt(0), eis = warnings.getChildAt(1);
		assertEquals("Sturmböen bis 80 km/h aus West.", text(wind, R.id.Meldung));
		assertEquals(period + new SimpleDateFormat("dd.MM.yyyy").format(today(1, 0)) + " 06:00 Uhr", text(wind, R.id.Zeitraum));
		assertEquals(R.drawable.warnung_wind, shadowOf(((ImageView) wind.findViewById(R.id.Image)).getDrawable()).getCreatedFromResId());
		assertEquals("Glättegefahr durch überfrierende Nässe.", text(eis, R.id.Meldung));
		assertEquals(period + new SimpleDateFormat("dd.MM.yyyy").format(today(0, 0)) + " 12:00 Uhr", text(eis, R.id.Zeitraum));
		assertEquals(R.drawable.warnung_glatteis, shadowOf(((ImageView) eis.findViewById(R.id.Image)).getDrawable()).getCreatedFromResId());

		loadForecast(14010, "Linz");
		assertEquals(0, ((ViewGroup) open(0, 0, true).findViewById(R.id.WarningsContainer)).getChildCount());
	}
}
