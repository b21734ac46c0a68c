/*
 * Reaches InfoActivity the way a user does, through MainActivity's left top-bar button and the
 * intent it starts. The test then walks the help pages and the widget screen. swipe() feeds real
 * touch events through the activity's dispatch and runs frames until the page animation can end.
 * selectedDot() reads back which indicator dot shows the selected drawable, so pager and indicator
 * are checked together.
 */
package at.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.telrotor.util.views.PageIndicatorView;
import at.telrotor.util.views.PagedScrollView;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	private static void back(Activity a) {
		// Only the key-down is sent, so the activity must react to the down event alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 5; i++) {
			// Move i lies i fifths of the way, so 250 to 100 gives x values of 220, 190, 160, 130
			// and 100, at 20 ms steps.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 300, 0));
		StandIn.frames(a, 960);
	}

	private static int selectedDot(PageIndicatorView piv) {
		for (int c = 0; c < piv.getChildCount(); c++) {
			if (shadowOf(((ImageView) piv.getChildAt(c)).getDrawable()).getCreatedFromResId() == R.drawable.page_selected) {
				// Dots count from 1 like pages, so child c means page c + 1; 0 means no dot is
				// selected.
				return c + 1;
			}
		}
		return 0;
	}

	@Test
	public void tutorialButtonOpensChoiceHelpSwipesWidgetOpensStoreBackSteps() throws Exception {
		StandIn.start();
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main.findViewById(R.id.MainTopBarLeftButton).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(InfoActivity.class, opened).setup().get();

		info.findViewById(R.id.helpButton).performClick();
		StandIn.settle(100);
		// The help views are found by position under TopBar's parent: child 1 is the pager and
		// child 2 is the indicator.
		ViewGroup help = (ViewGroup) info.findViewById(R.id.TopBar).getParent();
		PagedScrollView psv = (PagedScrollView) help.getChildAt(1);
		PageIndicatorView piv = (PageIndicatorView) help.getChildAt(2);
		assertEquals(4, piv.getChildCount());
		assertEquals(1, selectedDot(piv));
		// Two leftward swipes go from page 1 to page 3, and one rightward swipe returns to page 2;
		// the dot follows each time.
		swipe(info, 250, 100);
		swipe(info, 250, 100);
		assertEquals(3, psv.getPageNumber());
		assertEquals(3, selectedDot(piv));
		swipe(info, 100, 250);
		assertEquals(2, psv.getPageNumber());
		assertEquals(2, selectedDot(piv));

		// From the help pages, the left top-bar button leads to the screen with the widget button.
		info.findViewById(R.id.MainTopBarLeftButton).performClick();
		assertTrue(info.findViewById(R.id.widgetButton).isShown());
		info.findViewById(R.id.widgetButton).performClick();
		info.findViewById(R.id.widgetImage).performClick();
		assertEquals("market://details?id=at.soltenex.widget", shadowOf(info).getNextStartedActivity().getDataString());
		// The first back returns to the screen with the help button, and the second back finishes
		// the activity.
		back(info);
		assertTrue(info.findViewById(R.id.helpButton).isShown());
		back(info);
		assertTrue(info.isFinishing());
	}
}
