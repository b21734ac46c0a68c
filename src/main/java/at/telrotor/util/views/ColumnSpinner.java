/*
 * Shows a vertical list of text rows inside a SteppedScrollView from the column_spinner layout and
 * treats the scroll step as the selected index. setItems rebuilds the rows and gives the scroll
 * view the row height, onSizeChanged pads the scroll view once so rows can reach its middle, and
 * step changes reported back through onScrollStepChange update the selection and an optional
 * listener.
 */
package at.telrotor.util.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.telrotor.util.R;

public class ColumnSpinner extends LinearLayout implements SteppedScrollView.ScrollStepChangeListener {
    private SteppedScrollView scroll;
    private LinearLayout container;
    /**
     * Lets the padding in onSizeChanged run only once, at the first size where both width and
     * height differ from the old ones.
     */
    private boolean first = true;
    /**
     * Last index set by setSelection or reported by the scroll view.
     */
    private int currentSelection = 0;

    private SelectionChangeListener scl;

    public ColumnSpinner(Context context) {
        super(context);
        init();
    }

    public ColumnSpinner(Context context, AttributeSet attr){
        super(context, attr);
        init();
    }

    private void init(){
        View containerView = inflate(getContext(), R.layout.column_spinner, this);
        scroll = (SteppedScrollView) containerView.findViewById(R.id.SteppedScrollView);
        container = (LinearLayout) scroll.findViewById(R.id.Container);
        // Registers this spinner so scroll-step changes update currentSelection and reach the
        // listener.
        scroll.setScrollStepChangeListener(this);
    }

    public void setSelection(int s){
        scroll.setScrollStep(s);
        currentSelection = s;
    }

    public int getSelection(){
        return currentSelection;
    }

    public void setItems(String[] items){
        // Old rows are dropped first, so calling this again replaces the list instead of appending
        // to it.
        container.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Each row is 36dp tall; at a density of 2.0 that is 72 px.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        36,
                        getResources().getDisplayMetrics()
                ))
        );

        for(int c = 0; c < items.length; c++){
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(lp2);
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setPadding(
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10,
                            getResources().getDisplayMetrics()
                    )),0, 0, 0
            );

            TextView tv = new TextView(getContext());
            tv.setLayoutParams(lp);
            tv.setText(items[c]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(Color.BLACK);
            ll.addView(tv);
            container.addView(ll);
        }
        // Same 36dp as each row's height in lp2, so one scroll step spans one row; change both
        // together.
        scroll.setItemHeight(
                Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        36,
                        getResources().getDisplayMetrics()
                ))
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout the old sizes are 0, so both differ and this runs; later resizes do
        // not recompute the padding.
        if(w != oldw && h != oldh && first){
            first = false;
            // Top and bottom padding of h/2 minus 19dp, about half a row, lets the first and last
            // rows sit in the vertical middle. At density 1.0 with h = 200 the padding is 81, so
            // the top row spans 81 to 117, centred near 100.
            int padding = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    19,
                    getResources().getDisplayMetrics()
            ));
            System.out.println(h/2 - padding);
            findViewById(R.id.SteppedScrollView).setPadding(
                    0,
                    h/2 - padding,
                    0,
                    h/2 - padding
            );
            findViewById(R.id.SteppedScrollView).requestLayout();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface SelectionChangeListener {
        void onSelectionChange(int selection);
    }

    public void setSelectionChangeListener(SelectionChangeListener scl){
        this.scl = scl;
    }

    @Override
    public void onScrollStepChange(int step) {
        // The listener runs before currentSelection is updated, so getSelection inside it still
        // returns the previous index.
        if(scl != null)
            scl.onSelectionChange(step);
        currentSelection = step;
    }
}
