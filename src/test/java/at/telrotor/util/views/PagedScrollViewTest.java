/*
 * Checks PagedScrollView when pages arrive through addView before layout, as an inflater adds
 * them. Each page stretches to the view's width. A swipe snaps to page 2 at a scroll of one view
 * width. Replacing all pages restarts at page 1.
 */
package at.telrotor.util.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import at.soltenex.app.R;
import at.soltenex.app.StandIn;
import at.soltenex.views.PageDummy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagedScrollViewTest {

    @Test
    public void pagesDeclaredInALayoutTakeTheViewsWidthAndADragSnapsToTheNextNewPagesStartAtPageOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagedScrollView psv = new PagedScrollView(activity);
        // As the inflater adds the pages a layout file declares, before the view is laid out.
        for (int i = 0; i < 3; i++) {
            psv.addView(new PageDummy(activity, R.drawable.w_heiter), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        activity.setContentView(psv);
        StandIn.settle(100);
        assertEquals(3, psv.getPageCount());
        assertEquals(psv.getWidth(), psv.getPageWidth());
        assertEquals(psv.getWidth(), psv.getPage(2).getWidth());

        StandIn.swipe(psv);
        StandIn.frames(activity, 1000);
        assertEquals(2, psv.getPageNumber());
        // Page numbers start at 1, so page 2 begins at scroll x equal to one page width.
        assertEquals(psv.getWidth(), psv.getScrollX());

        psv.scrollToPage(3);
        // The plain ViewGroup removeAllViews must also reset paging: after two addPage calls the
        // view is back on page 1 at scroll 0.
        psv.removeAllViews();
        psv.addPage(new PageDummy(activity, R.drawable.w_regen));
        psv.addPage(new PageDummy(activity, R.drawable.w_regen));
        StandIn.settle(100);
        assertEquals(1, psv.getPageNumber());
        assertEquals(0, psv.getScrollX());
    }
}
