/*
 * Checks the dialog that DialogOpener shows on start. The positive button starts a view intent for
 * the app's store page and finishes the activity. The negative button finishes without starting
 * anything. Each case builds its own activity, launched with FLAG_ACTIVITY_NEW_TASK.
 */
package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogOpenerTest {

	/** Opened as WetterService opens it when the app cannot be launched from a widget. */
	private static Activity open() {
		Intent intentOpen = new Intent(RuntimeEnvironment.getApplication(), DialogOpener.class);
		intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(DialogOpener.class, intentOpen).setup().get();
	}

	@Test
	public void installOpensTheAppsStorePageAndEndsCancelJustEnds() {
		Activity install = open();
		// getLatestDialog gives the most recent dialog, so after the second open() it is the new
		// activity's dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle(0);
		// The started intent's data must name the app's own package on the store.
		assertEquals("market://details?id=at.soltenex.app", shadowOf(install).getNextStartedActivity().getDataString());
		assertTrue(install.isFinishing());

		Activity cancel = open();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIn.settle(0);
		// Cancel must leave the queue of started activities empty.
		assertNull(shadowOf(cancel).getNextStartedActivity());
		assertTrue(cancel.isFinishing());
	}
}
