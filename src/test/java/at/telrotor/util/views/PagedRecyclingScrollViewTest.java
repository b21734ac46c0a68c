/*
 * Checks that PagedRecyclingScrollView shows a page by moving the one shared template view of that
 * page's type into the page's slot and letting the page fill it. It also checks that a view given
 * no page width takes its own width as the page width. After its pages are replaced, the view
 * restarts at page 1.
 */
package at.telrotor.util.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.soltenex.app.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagedRecyclingScrollViewTest {

    /** A caller's page: fills whichever template it is given with its own text. */
    private static class NamedPage implements PagedRecyclingScrollView.Page {
        private final String name;

        NamedPage(String name) {
            this.name = name;
        }

        @Override
        public void prepare(View template) {
            ((TextView) template).setText(name);
        }
    }

    @Test
    public void currentPageShowsItsTemplatePreparedByIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView day = new TextView(activity), night = new TextView(activity);
        PagedRecyclingScrollView prsv = new PagedRecyclingScrollView(activity);
        // Pages are numbered from 1 in scrollToPage, while the slots inside the first child are
        // counted from 0.
        prsv.setPageWidth(320);
        prsv.addTemplate("day", day);
        prsv.addTemplate("night", night);
        prsv.addPage(new NamedPage("Montag"), "day");
        prsv.addPage(new NamedPage("Montagnacht"), "night");
        prsv.addPage(new NamedPage("Dienstag"), "day");
        activity.setContentView(prsv);
        // The first child holds one slot per added page, in the order added: three here.
        ViewGroup pages = (ViewGroup) prsv.getChildAt(0);

        // Page 1 uses "day", so the day view sits in slot 0, filled with "Montag" by that page's
        // prepare.
        assertSame(pages.getChildAt(0), day.getParent());
        assertEquals("Montag", day.getText().toString());
        prsv.scrollToPage(2);
        assertSame(pages.getChildAt(1), night.getParent());
        assertEquals("Montagnacht", night.getText().toString());
        // Page 3 also uses "day", so the same TextView leaves slot 0 for slot 2 and is refilled
        // with "Dienstag". The last assertion checks that slot 0 is left empty.
        prsv.scrollToPage(3);
        assertSame(pages.getChildAt(2), day.getParent());
        assertEquals("Dienstag", day.getText().toString());
        assertEquals(0, ((ViewGroup) pages.getChildAt(0)).getChildCount());
    }

    @Test
    public void pagesAddedBeforeLayoutTakeTheViewsWidthAndNewPagesStartAtPageOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView day = new TextView(activity);
        PagedRecyclingScrollView prsv = new PagedRecyclingScrollView(activity);
        prsv.addTemplate("day", day);
        prsv.addPage(new NamedPage("Montag"), "day");
        prsv.addPage(new NamedPage("Dienstag"), "day");
        prsv.addPage(new NamedPage("Mittwoch"), "day");
        activity.setContentView(prsv);
        // No setPageWidth here: after layout the page width equals the view's measured width. One
        // swipe and a second of frames bring page 2 into view, which shows as the day template's
        // text.
        StandIn.settle(100);
        assertEquals(prsv.getWidth(), prsv.getPageWidth());
        StandIn.swipe(prsv);
        StandIn.frames(activity, 1000);
        assertEquals("Dienstag", day.getText().toString());

        prsv.scrollToPage(3);
        // Replacing all pages while on page 3 takes the view back to page 1 at scroll 0. The
        // shared day template then shows the new first page.
        prsv.removeAllPages();
        prsv.addPage(new NamedPage("Donnerstag"), "day");
        prsv.addPage(new NamedPage("Freitag"), "day");
        StandIn.settle(100);
        assertEquals(1, prsv.getPageNumber());
        assertEquals(0, prsv.getScrollX());
        assertEquals("Donnerstag", day.getText().toString());
    }
}
