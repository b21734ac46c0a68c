/*
 * Tests the place search screen and provides the helpers that CityListActivityTest reuses to run a
 * search inside the list's flow. A user's path is mirrored: text goes into the field, the search
 * button or Enter starts the search, rows are read back through the list adapter, and a row click
 * must end the screen with RESULT_OK and a result intent. One test covers searching by name, where
 * a two-letter name is ignored. The other covers the top-bar location button with a simulated GPS
 * fix.
 */
package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CitySearchActivityTest {

	static CitySearchActivity start() throws Exception {
		StandIn.start();
		// setup() runs create, start, resume and visible, so views and listeners exist before the
		// test touches them.
		return Robolectric.buildActivity(CitySearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), CitySearchActivity.class)).setup().get();
	}

	/** The rows' names (a footer left out), joined with " | ". */
	static String rows(Activity activity) {
		ListView lv = (ListView) activity.findViewById(R.id.List);
		StringBuilder b = new StringBuilder();
		// Footers sit after the data rows in the adapter, so stopping at getCount() minus the
		// footers reads only rows.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// getView without a convertView inflates a fresh row, so no layout pass is needed,
			// unlike CityListActivityTest.row.
			TextView name = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.Name);
			// An empty list gives "", which the short-name check compares against.
			b.append(i > 0 ? " | " : "").append(name.getText());
		}
		return b.toString();
	}

	/** Searches by name with the search button, as a user would. */
	static void search(CitySearchActivity activity, String name) {
		((EditText) activity.findViewById(R.id.SearchField)).setText(name);
		activity.findViewById(R.id.SearchButton).performClick();
		StandIn.settle(100);
	}

	/** Picks the row at position and returns the result handed back. */
	static Intent pick(CitySearchActivity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.List);
		// Position and id are both passed as position. The activity must finish with RESULT_OK
		// straight from the click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void findsPlacesByNameOfMoreThanTwoCharactersAndReturnsThePick() throws Exception {
		CitySearchActivity activity = start();
		EditText field = (EditText) activity.findViewById(R.id.SearchField);
		field.setText("ab");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		StandIn.settle(100);
		// Two characters start no search: no dialog appears and the list stays empty.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", rows(activity));

		search(activity, "wien");
		assertEquals("1190, Wien, Döbling, WIEN | 1100, Wien, Favoriten, WIEN | 1130, Wien, Hietzing, WIEN | "
				+ "1010, Wien, Innere Stadt, WIEN | 1020, Wien, Leopoldstadt, WIEN | 2700, Wiener Neustadt, NOE", rows(activity));
		// The dialog shown while searching must be closed once results are listed; a search that
		// showed none would fail here on null.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Row 1 is "1100, Wien, Favoriten, WIEN", and the returned ortName is only "Wien,
		// Favoriten".
		Intent result = pick(activity, 1);
		assertEquals(16680, result.getIntExtra("ortID", -1));
		assertEquals("Wien, Favoriten", result.getStringExtra("ortName"));
	}

	@Test
	public void findsTheNearestPlacesToTheDeviceLocation() throws Exception {
		// Both location permissions are granted before the activity starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		CitySearchActivity activity = start();
		activity.findViewById(R.id.MainTopBarRightButton).performClick();
		// The location button shows a dialog while it waits for a position.
		Dialog locating = ShadowDialog.getLatestDialog();
		assertTrue(locating.isShowing());

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.08);
		here.setLongitude(15.42);
		// simulateLocation delivers this fix to listeners registered with the shadowed
		// LocationManager.
		shadowOf(lm).simulateLocation(here);
		StandIn.settle(100);
		// The assertion message is the full row text, so a failure shows the order actually
		// listed.
		assertTrue(rows(activity), rows(activity).startsWith("8010, Graz, STMK | 8630, Mariazell, STMK | 9020, Klagenfurt am Wörthersee, KTN"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent result = pick(activity, 0);
		assertEquals(18220, result.getIntExtra("ortID", -1));
		assertEquals("Graz", result.getStringExtra("ortName"));
	}
}
