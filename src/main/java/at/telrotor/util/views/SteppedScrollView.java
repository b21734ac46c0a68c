/*
 * Scrolls vertically by whole items only, keeping the position as a step index with offset step *
 * itemHeight. ScrollView handles dragging, and fling is turned off. On release or cancel,
 * onTouchEvent rounds the offset to the nearest step, animates there and reports a changed step to
 * the listener. onLayout reapplies the stored step after every layout.
 */
package at.telrotor.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical ScrollView that moves in steps of one item height: on release it snaps to the nearest
 * step and tells its listener when the step changed.
 */
public class SteppedScrollView extends ScrollView {
    /**
     * Starts at 1 so the division in onTouchEvent has a nonzero divisor before setItemHeight is
     * called.
     */
    private int itemHeight = 1;
    private int scrollStep = 0;
    private ScrollStepChangeListener listener;

    public SteppedScrollView(Context context) {
        super(context);
    }

    public SteppedScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Jumps without animation and without calling the listener; onLayout later keeps this step.
     */
    public void setScrollStep(int step) {
        scrollStep = step;
        scrollTo(0, step * itemHeight);
    }

    public void setScrollStepChangeListener(ScrollStepChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void fling(int velocityY) {
        // No free flinging: a release always ends on a step.
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // With itemHeight 100, a scroll of 149 rounds to step 1 and a scroll of 150 rounds to
            // step 2.
            int step = Math.round((float) getScrollY() / itemHeight);
            smoothScrollTo(0, step * itemHeight);
            // The listener hears only real changes, and the new step is stored before it is
            // called.
            if(step != scrollStep) {
                scrollStep = step;
                if(listener != null) listener.onScrollStepChange(step);
            }
        }
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a new itemHeight or new content, the view lands back on the same step.
        scrollTo(0, scrollStep * itemHeight);
    }

    public interface ScrollStepChangeListener {
        void onScrollStepChange(int step);
    }
}
