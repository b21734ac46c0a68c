/*
 * Tests of TopActivity, the top-ten ranking, opened mostly through intents that
 * StatsActivityTest's tap returns from the facts screen. They check the header that holds first
 * place, the numbered rows below it, the loading dialog closing when the screen is destroyed
 * mid-load, and the toast after a failed load.
 */
package at.soltenex.app;

import static at.soltenex.app.StatsActivityTest.loadForecast;
import static at.soltenex.app.StatsActivityTest.open;
import static at.soltenex.app.StatsActivityTest.tap;
import static at.soltenex.app.StatsActivityTest.text;
import static at.soltenex.app.StatsActivityTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

	private static TopActivity start(Intent it) {
		TopActivity activity = Robolectric.buildActivity(TopActivity.class, it).setup().get();
		StandIn.settle(1000);
		return activity;
	}

	/** "Position Label Value" of each list row (header left out). */
	private static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		// The header view holds rank 1, so the rows read here run from rank 2 to rank 10.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			b.append(b.length() > 0 ? ", " : "").append(text(row, R.id.Position)).append(" ").append(text(row, R.id.Label))
					.append(" ").append(text(row, R.id.Value));
		}
		return b.toString();
	}

	@Test
	public void nightSlotRowOpensTheTopTenAtThatTime() throws Exception {
		loadForecast(16670, "Wien, Innere Stadt");
		// The detail page's night row of tomorrow.
		StatsActivity stats = open(1, 4, false);
		// Tapping the wind-direction row starts no activity.
		assertNull(tap(stats, "Windrichtung"));
		TopActivity top = start(tap(stats, "Temperatur"));

		View header = top.findViewById(R.id.List);
		assertEquals("Temperatur", text(top.findViewById(R.id.TopBar), R.id.MainTopBarTitle));
		assertEquals("Die Top 10 Orte in Österreich am " + new SimpleDateFormat("EEEE, dd. MMMM").format(today(1, 0)) + " um 23:00 Uhr",
				text(header, R.id.Text));
		assertEquals("1. Eisenstadt 3 °", text(header, R.id.Position) + " " + text(header, R.id.Label) + " " + text(header, R.id.Value));
		// The adapter count includes the header, so subtracting it leaves the nine rows beneath
		// it, ten places in all.
		assertEquals(9, ((ListView) top.findViewById(R.id.List)).getAdapter().getCount() - 1);
		assertEquals(View.GONE, top.findViewById(R.id.Overlay).getVisibility());
	}

	@Test
	public void listUnderTheHeaderIsNumberedTwoToTen() throws Exception {
		loadForecast(16670, "Wien, Innere Stadt");
		TopActivity top = start(tap(open(0, 0, true), "Höchsttemperatur"));
		assertEquals("2. Graz 13 °, 3. Wien, Favoriten 13 °, 4. Wiener Neustadt 13 °, 5. Klagenfurt am Wörthersee 12 °, "
				+ "6. Villach 12 °, 7. Wien, Innere Stadt 12 °, 8. Wien, Leopoldstadt 12 °, 9. St. Pölten 11 °, 10. Wien, Döbling 11 °",
				rows((ListView) top.findViewById(R.id.List)));
	}

	@Test
	public void closingTheScreenWhileItLoadsTakesTheDialogAlong() throws Exception {
		loadForecast(16670, "Wien, Innere Stadt");
		Intent sonne = tap(open(0, 0, true), "Sonnenstunden");
		List<Runnable> loading = new ArrayList<Runnable>();
		// Collecting the runnables instead of running them keeps the load pending, so the dialog
		// is still showing when the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, sonne).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		top.destroy();
		assertFalse(dialog.isShowing());
		// The answer arrives after the screen is gone.
		loading.forEach(Runnable::run);
		StandIn.settle(1000);
	}

	@Test
	public void failedLoadShowsAToast() throws Exception {
		// The intent is built by hand with only the type and Date extras, without loading a
		// forecast first.
		StandIn.start();
		// The service has no new-snow value for a whole day and answers with an error.
		start(new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)
				.putExtra("at.soltenex.app.type", "Nschnee").putExtra("at.soltenex.app.Date", today(0, 0).getTime()));
		assertEquals("Es ist ein Fehler beim Laden der Top 10 aufgetreten.", ShadowToast.getTextOfLatestToast());
	}
}
