/*
 * Drives the help screen through Robolectric. Each button flips the ViewFlipper to its own child.
 * The app image on the app page starts a store intent. Back first returns the flipper to child 0,
 * and only a further Back finishes the activity.
 */
package at.soltenex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * Sends only the key-down half of a Back press. The assertions after each call show that this
	 * alone moves the flipper or finishes the activity.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void buttonsLeadToTheirPagesAppImageOpensStoreBackReturnsThenEnds() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("at.soltenex.app", HelpActivity.class.getName());
		// setup() takes the activity through create, start and resume, so its views can be clicked
		// at once.
		Activity help = Robolectric.buildActivity(HelpActivity.class, launch).setup().get();
		ViewFlipper vf = (ViewFlipper) help.findViewById(R.id.viewFlipper);

		help.findViewById(R.id.helpButton).performClick();
		assertEquals(1, vf.getDisplayedChild());
		back(help);
		assertEquals(0, vf.getDisplayedChild());
		help.findViewById(R.id.previewButton).performClick();
		assertEquals(2, vf.getDisplayedChild());
		back(help);
		help.findViewById(R.id.appButton).performClick();
		assertEquals(3, vf.getDisplayedChild());
		help.findViewById(R.id.appImage).performClick();
		// getNextStartedActivity returns the intent that the image click recorded; its data must
		// be the market URI for at.soltenex.app.
		assertEquals("market://details?id=at.soltenex.app", shadowOf(help).getNextStartedActivity().getDataString());
		back(help);
		assertEquals(0, vf.getDisplayedChild());
		// One Back from page 3 lands on child 0 and leaves the activity running. Only the Back
		// pressed on child 0 finishes it.
		assertFalse(help.isFinishing());
		back(help);
		assertTrue(help.isFinishing());
	}
}
