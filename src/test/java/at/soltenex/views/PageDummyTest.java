/*
 * Places four PageDummy pages in a PagedScrollView, jumps to the last one, then reads each page's
 * text. Each page's text starts with its drawable id and gains a line for every lifecycle call, so
 * the expected strings fix the order of prepare, show and hide calls that the scroll view makes
 * for each page.
 */
package at.soltenex.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.soltenex.app.R;
import at.telrotor.util.views.PagedScrollView;

@RunWith(RobolectricTestRunner.class)
public class PageDummyTest {

	@Test
	public void textTracesEachPagesLifecycle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PagedScrollView psv = new PagedScrollView(activity);
		psv.setPageWidth(320);
		PageDummy[] dummies = new PageDummy[4];
		for (int i = 0; i < dummies.length; i++) {
			dummies[i] = new PageDummy(activity, R.drawable.w_heiter);
			psv.addPage(dummies[i]);
		}
		activity.setContentView(psv);
		// Jumping to page 3 is what produces the lifecycle calls checked below.
		psv.scrollToPage(3);

		// The first line of each text is the drawable resource id as a number.
		String id = String.valueOf(R.drawable.w_heiter);
		assertEquals(id + "\nprepared\nshown\nhidden", text(dummies[0]));
		assertEquals(id + "\nprepared\nprepared", text(dummies[1]));
		assertEquals(id + "\nshown", text(dummies[2]));
		assertEquals(id + "\nprepared", text(dummies[3]));
	}

	private static String text(PageDummy page) {
		return ((TextView) page.findViewById(R.id.Text)).getText().toString();
	}
}
