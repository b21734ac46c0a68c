/*
 * Shows the page position as a centred row of dots: setPageCount rebuilds one unselected dot per
 * page, and setCurrentPage then restyles every dot.
 */
package at.telrotor.util.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.telrotor.util.R;

/**
 * Centred row of one dot per page. Pages are counted from 1.
 */
public class PageIndicatorView extends LinearLayout {

    public PageIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setPageCount(int count) {
        // Clearing first lets the count change at any time; a count of 0 or less leaves the row
        // empty.
        removeAllViews();
        for(int c = 0; c < count; c++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.page_nonselected);
            addView(dot);
        }
    }

    /**
     * page is 1-based, so page 3 selects child 2; a page outside 1..count leaves every dot
     * unselected.
     */
    public void setCurrentPage(int page) {
        for(int c = 0; c < getChildCount(); c++) {
            ((ImageView) getChildAt(c)).setImageResource(c == page - 1 ? R.drawable.page_selected : R.drawable.page_nonselected);
        }
    }
}
