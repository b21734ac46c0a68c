package at.soltenex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.soltenex.app.MainActivity;
import at.soltenex.app.R;
import at.soltenex.app.StandIn;
import at.telrotor.util.views.PagedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WetterKarteTest {

	private MainActivity main;
	private PagedScrollView pages;

	private void start() throws Exception {
		StandIn.start();
		// Started as the launcher starts it, with the phone held in landscape.
		main = StandIn.launch(new Intent(Intent.ACTION_MAIN));
		// This depends on the scroll view being nested exactly two levels under the content view.
		pages = (PagedScrollView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	private View page() {
		return pages.getPage(pages.getPageNumber());
	}

	private WetterKarteView map() {
		return (WetterKarteView) page().findViewById(R.id.Wetterkarte);
	}

	/** The state whose map is shown. */
	private String shown() {
		return ((TextView) page().findViewById(R.id.TitleRight)).getText().toString();
	}

	/** The texts at the stations of the map shown. */
	private List<String> labels() {
		List<String> out = new ArrayList<String>();
		WetterKarteView map = map();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof TextView) out.add(((TextView) map.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** A finger on the map at a fraction of its frame, held for the given time. */
	private void tap(float fx, float fy, long holdMs) {
		WetterKarteView map = map();
		int[] at = new int[2];
		map.getLocationInWindow(at);
		// Fractions are measured on the map's first child and offset by the map's position in the
		// window; for example, fx 0.5 is that child's horizontal centre.
		float x = at[0] + map.getChildAt(0).getLeft() + fx * map.getChildAt(0).getWidth();
		float y = at[1] + fy * map.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// holdMs only sets the event times; the finger never leaves its spot.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_MOVE, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
		StandIn.settle(100);
	}


	private void back() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 500 ms of drawn frames let the page scroll back to where it belongs.
		StandIn.frames(main, 500);
	}

	@Test
	public void mapPerDayBrowseStatesAndBack() throws Exception {
		start();
		assertEquals(3, pages.getPageCount());
		assertEquals(List.of("10°", "8°", "6°", "9°", "10°", "12°", "11°", "9°", "8°", "13°", "12°", "14°"), labels());
		// A second map screen starts and resets the shared result before its own data arrives.
		new WetterKarte(main);
		page().findViewById(R.id.BrowseRight).performClick();
		StandIn.frames(main, 500);
		// BrowseRight moves to page 2, whose labels are all lower than the first page's labels.
		assertEquals(2, pages.getPageNumber());
		assertEquals(List.of("8°", "6°", "4°", "7°", "8°", "10°", "9°", "7°", "6°", "11°", "10°", "12°"), labels());
		assertTrue(((TextView) page().findViewById(R.id.Text)).getText().toString().contains("Regnerisch"));

		tap(0.25f, 0.5f, 50);
		assertEquals("TIR", shown());
		assertEquals(List.of("-4°", "2°", "1°", "6°", "3°", "-6°", "4°", "4°"), labels());
		tap(0.74f, 0.45f, 50);
		assertEquals("STMK", shown());
		assertEquals(7, labels().size());

		back();
		// The first back returns from the state's map to Austria's map, where the subtitle shows
		// again and the first label is 8° as before.
		assertEquals(View.VISIBLE, page().findViewById(R.id.SubTitle).getVisibility());
		assertEquals("8°", labels().get(0));
		back();
		assertEquals(1, pages.getPageNumber());
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "w400dp-h300dp-land")
	public void aTapPicksTheStateByTheColourUnderTheFingerADragPicksNone() throws Exception {
		start();
		float[][] at = {{0.06f, 0.5f}, {0.26f, 0.5f}, {0.46f, 0.5f}, {0.59f, 0.25f}, {0.59f, 0.55f},
				{0.74f, 0.2f}, {0.74f, 0.5f}, {0.91f, 0.17f}, {0.91f, 0.5f}};
		String[] states = {"VBG", "TIR", "SBG", "OOE", "KTN", "NOE", "STMK", "WIEN", "BGLD"};
		for (int i = 0; i < at.length; i++) {
			tap(at[i][0], at[i][1], 50);
			assertEquals(states[i], shown());
		}
		tap(0.06f, 0.5f, 300);
		// A 300 ms hold picks no state, so BGLD from the previous tap remains.
		assertEquals("BGLD", shown());

		// A new map screen starts on Austria's map.
		start();
		assertEquals(View.VISIBLE, page().findViewById(R.id.SubTitle).getVisibility());
		assertEquals(12, labels().size());
	}
}
