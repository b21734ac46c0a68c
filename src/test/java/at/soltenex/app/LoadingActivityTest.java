/*
 * Checks the splash screen's hand-over to MainActivity. launch() builds LoadingActivity and
 * requires its splash view to be shown. After about one second MainActivity is started and the
 * splash finishes. The place extras are passed on only as a complete pair.
 */
package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private ActivityController<LoadingActivity> launch(Intent intent) {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
		assertTrue(controller.get().findViewById(R.id.SplashScreen).isShown());
		return controller;
	}

	@Test
	public void splashForOneSecondThenForecastWithThePlace() {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ortID", 17001).putExtra("ortName", "Graz");
		LoadingActivity activity = launch(intent).get();
		// Waiting 900 ms and then another 100 ms pins the hand-over between those two points.
		StandIn.settle(900);
		assertNull(shadowOf(activity).getNextStartedActivity());
		StandIn.settle(100);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(17001, main.getIntExtra("ortID", -1));
		assertEquals("Graz", main.getStringExtra("ortName"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void placeIsPassedOnlyWhenBothExtrasAreGiven() {
		LoadingActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("ortID", 17001)).get();
		StandIn.settle(1000);
		Intent main = shadowOf(activity).getNextStartedActivity();
		// With ortName missing, neither extra reaches MainActivity, not even the given ortID.
		assertFalse(main.hasExtra("ortID"));
		assertFalse(main.hasExtra("ortName"));
	}
}
