/*
 * Drives the "Meine Orte" list screen with Robolectric. add() presses "+" and checks that a search
 * screen is started for result. It runs that screen with CitySearchActivityTest's helpers and
 * feeds the pick back to the list. row() lays out the list so its rows exist as children, and
 * longPress() answers the delete confirmation. The test adds two places, cancels and then confirms
 * a deletion, and checks that a tap stores the place and ends the list with RESULT_OK.
 */
package at.soltenex.app;

import static at.soltenex.app.CitySearchActivityTest.pick;
import static at.soltenex.app.CitySearchActivityTest.rows;
import static at.soltenex.app.CitySearchActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	/** "+", a search for name, the pick at position, handed back to "Meine Orte". */
	static void add(CityListActivity list, String name, int position) {
		list.findViewById(R.id.MainTopBarRightButton).performClick();
		// The "next" call takes the start off Robolectric's queue, so each add() sees only its own
		// start.
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(CitySearchActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		// The search screen is built from the exact intent the list started, so any extras it
		// carried reach it.
		CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, started.intent).setup().get();
		search(search, name);
		// receiveResult matches this intent to its pending request code 1 and delivers the pick to
		// the list's onActivityResult.
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, pick(search, position));
	}

	/** The list's row showing name, laid out in the list. */
	static View row(CityListActivity activity, String name) {
		ListView lv = (ListView) activity.findViewById(R.id.List);
		// The explicit measure and layout at 480 by 2000 makes the ListView create child views;
		// only rows that fit in that height can be found.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Children without a Name view are skipped by the null check.
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.Name);
			if (tv != null && tv.getText().toString().equals(name)) return lv.getChildAt(i);
		}
		// A missing row fails here with its name, not as a null dereference in the caller.
		throw new AssertionError("no row " + name);
	}

	private static void longPress(CityListActivity activity, String name, int button) {
		row(activity, name).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message must name the pressed row, so a long press that lands on another row fails
		// here.
		assertEquals("Soll der Ort \"" + name + "\" aus der Liste gelöscht werden?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		StandIn.settle(100);
	}

	@Test
	public void placesPickedInTheSearchAreListedByNameAndATapMakesOneCurrent() throws Exception {
		StandIn.start();
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)).setup().get();
		assertEquals("Meine Orte", ((TextView) activity.findViewById(R.id.MainTopBarTitle)).getText().toString());
		// A fresh list already holds one place before anything is added.
		assertEquals("Wien, Innere Stadt", rows(activity));

		add(activity, "linz", 0);
		add(activity, "graz", 0);
		// Graz was added after Linz but is listed first.
		assertEquals("Graz | Linz | Wien, Innere Stadt", rows(activity));

		// The negative answer cancels with a toast and keeps all three rows; the positive answer
		// then removes only Linz.
		longPress(activity, "Linz", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("abgebrochen", ShadowToast.getTextOfLatestToast());
		assertEquals("Graz | Linz | Wien, Innere Stadt", rows(activity));
		longPress(activity, "Linz", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ort gelöscht", ShadowToast.getTextOfLatestToast());
		assertEquals("Graz | Wien, Innere Stadt", rows(activity));

		row(activity, "Graz").performClick();
		SharedPreferences prefs = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		// The tap writes the row's ortID and ortName into the "preferences" file that the forecast
		// screen reads.
		assertEquals(18220, prefs.getInt("ortID", -1));
		assertEquals("Graz", prefs.getString("ortName", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
