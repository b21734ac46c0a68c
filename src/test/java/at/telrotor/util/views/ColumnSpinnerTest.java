/*
 * Lays a ColumnSpinner out in a plain activity and feeds it a synthetic touch drag. It checks that
 * the row the scroll comes to rest on becomes the selection and is reported to the listener
 * exactly once.
 */
package at.telrotor.util.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.soltenex.app.StandIn;
import at.telrotor.util.R;

@RunWith(RobolectricTestRunner.class)
public class ColumnSpinnerTest {

    @Test
    public void scrollEndingOnAnotherRowSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnSpinner spinner = new ColumnSpinner(activity);
        spinner.setItems(new String[] {"Wien", "Linz", "Graz", "Salzburg", "Innsbruck"});
        spinner.setSelection(1);
        final List<Integer> picked = new ArrayList<Integer>();
        spinner.setSelectionChangeListener(new ColumnSpinner.SelectionChangeListener() {
            @Override
            public void onSelectionChange(int selection) {
                picked.add(selection);
            }
        });
        activity.setContentView(spinner, new ViewGroup.LayoutParams(200, 300));
        StandIn.settle(100);
        SteppedScrollView scroll = (SteppedScrollView) spinner.findViewById(R.id.SteppedScrollView);
        // Once layout has run, selection 1 shows as a scroll offset of 36 px in the inner
        // SteppedScrollView.
        assertEquals(36, scroll.getScrollY());

        // Drag up by two rows; the scroll ends between rows 3 and 4 and snaps to the nearer one.
        long t = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Eight moves, 20 ms apart and each 9 px higher, take the finger 72 px up by t + 160 ms.
        // That is twice the 36 px offset of row 1. The up event at y = 128 keeps the same 72 px.
        for (int i = 1; i <= 8; i++) {
            spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 200 - 9 * i, 0));
        }
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 128, 0));
        // The list holds only 3. The setSelection(1) made before the listener was set is not
        // reported, and the snap at the end of the scroll reports once.
        assertEquals(Arrays.asList(3), picked);
        assertEquals(3, spinner.getSelection());
    }
}
