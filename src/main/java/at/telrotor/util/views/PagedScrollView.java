package at.telrotor.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

//allows for horizontal paging of contained views
//NOTE: children of this view must be of type PagedScrollView.Page
public class PagedScrollView extends HorizontalScrollView {
    /**
     * pageNumber is 1-based. scrollToPage 0 means no smooth scroll is pending. pageWidth -1 means
     * not set yet.
     */
    private int pageWidth, pageNumber, scrollToPage, pageCount;
    private Page currentPage;
    private PageChangeListener pcl;
    private LinearLayout container;
    private Context ctxt;
    private float startX, startY, lastX, lastY;
    private boolean doScroll = false, scrollHandled = false;

    /**
     * Page lifecycle: prepare when it becomes a neighbour or a jump target, onShow when it becomes
     * current, onHide when it is exactly two pages away.
     */
    public static abstract class Page extends FrameLayout {
        public Page(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public Page(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Page(Context context) {
            super(context);
        }
        public abstract void prepare(int order);
        public abstract void onShow(int order);
        public abstract void onHide(int order);
    }

    public static interface PageChangeListener {
        public void onPageChange(int pageNumber, Page page);
    }

    public PagedScrollView(Context context) {
        super(context);
        init(context);
    }

    public PagedScrollView(Context context, AttributeSet attr){
        super(context, attr);
        init(context);
    }

    private void init(Context context){
        this.ctxt = context;
        container = new LinearLayout(context);
        super.addView(container);

        pageNumber = 1;
        pageCount = 0;
        scrollToPage = 0;
        pageWidth = -1;

        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    //set the width of the pages (can be fixed or dynamic)
    public void setPageWidth(int width){
        this.pageWidth = width;
    }

    //get set page width
    public int getPageWidth(){
        return this.pageWidth;
    }

    //analog super.smoothScrollTo
    public void smoothScrollToPage(int page) {
        // Out-of-range pages are ignored.
        if(page <= 0 || page > pageCount) return;
        this.scrollToPage = page;
        this.preparePages(page);
        smoothScrollTo(pageWidth * (page-1), 0);
    }

    //analog super.scrollTo
    public void scrollToPage(int page){
        this.manualScrollTo(pageWidth*(page-1), 0);
    }

    //prepare all pages in between old position and target
    private void preparePages(int to){
        // Prepares every page after the current one up to and including the target. For example,
        // going from 2 to 5 prepares 3, 4 and 5. Steps of one page are skipped because the
        // neighbours are already prepared.
        int diff = to - pageNumber;
        if(Math.abs(diff) <= 1) return;
        int d = (int) Math.signum(diff);
        for(int i = pageNumber-1 + d, t = to-1; (d < 0) ? (i >= t) : (i <= t); i += d){
            ((Page)container.getChildAt(i)).prepare(i+1);
        }
    }

    //ignore jumps of a full page width or more
    @Override
    public void scrollTo(int x, int y){
        if(Math.abs(this.getScrollX()-x) < pageWidth)
            super.scrollTo(x,y);
    }

    //on every scroll change (also on super.scrollTo) check if page was changed
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        //update new page number after scroll
        if(scrollToPage > 0 && (scrollToPage-1)*pageWidth == l){
            setPageNumber(scrollToPage);
            scrollToPage = 0;
        }

        //only fix scroll if saved pageNumber does not yield the current scroll position
        if(l % pageWidth == 0 && (pageNumber-1)*pageWidth != l)
            super.scrollTo((pageNumber-1)*pageWidth, t);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    //scroll to a position and update the page number
    public void manualScrollTo(int x, int y){
        // Integer division, so the round has no effect. For example, x = 950 with width 400 gives
        // page 3.
        setPageNumber(Math.round(x/pageWidth)+1);

        super.scrollTo(x,y);

    }

    public int getPageCount(){
        return pageCount;
    }

    public int getPageNumber(){
        return pageNumber;
    }

    /*
        pages are supposed to have these methods:
        void prepare(int pageNumber)
        void onShow(int pageNumber)
        void onHide(int pageNumber)
    */
    private void setPageNumber(int pageNumber){
        if(this.pageNumber != pageNumber){
            this.pageNumber = pageNumber;
            // Child index is page − 1, so the page must be within 1..pageCount.
            currentPage = (Page) container.getChildAt(this.pageNumber-1);

            currentPage.onShow(this.pageNumber);
            if(pcl != null)
                pcl.onPageChange(this.pageNumber, currentPage);

            prepare(pageNumber);
        }
    }

    public void preparePage(int page){
        ((Page) container.getChildAt(page-1)).prepare(page);
        this.prepare(page);
    }

    /**
     * Prepares the pages at ±1 and hides those at ±2. Pages further away keep their state. For
     * example, page 5 of 8 prepares 4 and 6 and hides 3 and 7.
     */
    public void prepare(int pageNumber){
        //prepare pages
        if(pageNumber > 1)
            ((Page) container.getChildAt(pageNumber-2)).prepare(pageNumber-1);
        if(pageNumber < pageCount)
            ((Page) container.getChildAt(pageNumber)).prepare(pageNumber+1);

        //hide no longer visible page
        if(pageNumber > 2)
            ((Page) container.getChildAt(pageNumber-3)).onHide(pageNumber-2);
        if(pageNumber < pageCount-1)
            ((Page) container.getChildAt(pageNumber+1)).onHide(pageNumber+2);
    }

    @Override
    public void addView(View v){
        // Views that are not a Page are dropped with only a console message.
        if(v instanceof Page)
            addPage((Page) v);
        else
            System.out.println("Please only add Pages to PagedScrollView");
    }

    //pages declared in a layout file arrive here from the inflater
    @Override
    public void addView(View v, ViewGroup.LayoutParams params){
        addView(v);
    }

    public void addPage(Page v){
        //set width if not set by hand
        if(pageWidth < 0)
            pageWidth = this.getWidth();

        v.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
        // Inserting at index pageCount keeps children in page order.
        container.addView(v, pageCount);
        pageCount++;

        // The first two pages are prepared here because setPageNumber never runs for the initial
        // page 1. The first page is shown at once.
        if(pageCount <= 2)
            v.prepare(pageCount);

        if(pageCount == 1){
            currentPage = v;
            v.onShow(1);
        }
    }

    public Page getPage(int i){
        return (Page) container.getChildAt(i-1);
    }

    //new pages start again at page 1
    @Override
    public void removeAllViews(){
        container.removeAllViews();
        pageCount = 0;
        pageNumber = 1;
        super.scrollTo(0, 0);
    }

    //pages added before the first layout, with no width set by hand, take the view's width now
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(pageWidth == 0){
            pageWidth = MeasureSpec.getSize(widthMeasureSpec);
            for(int i = 0; i < pageCount; i++)
                container.getChildAt(i).getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent me) {
        this.onTouchEvent(me);
        return this.doScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean catchEvent = true;

        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            float diffX = startX - me.getX();
            float diffY = startY - me.getY();
            long timeDiff = (me.getEventTime() - me.getDownTime());
            // Direction is re-evaluated while undecided, or while not scrolling within 100 ms of
            // touch down. This lets an early vertical reading turn horizontal.
            if (!this.scrollHandled || ((!this.doScroll) && timeDiff < 100)) { //allow for allittle wiggle room for vertical scrolling
                // Avoids dividing by zero. A purely horizontal move counts as dy = 1.
                if(diffY == 0) diffY = 1;
                // Uses ≥ 1, so a 45° drag counts as horizontal.
                if (Math.abs(diffX / diffY) >= 1) {
                    this.doScroll = true;
                } else {
                    this.doScroll = false;
                }
                this.scrollHandled = true;
            }
            if (this.doScroll) {
                this.scrollTo(this.getScrollX() + Math.round(this.lastX - me.getX()), 0);
            }
            this.lastX = me.getX();
            this.lastY = me.getY();
            catchEvent = this.doScroll;
        } else if (me.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("down");
            this.startX = me.getX();
            this.startY = me.getY();
            this.lastX = me.getX();
            this.lastY = me.getY();
            this.doScroll = false;
            this.scrollHandled = false;
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            System.out.println("up");
            this.doScroll = false;
            this.scrollHandled = false;

            int rest = this.getScrollX() % pageWidth;
            if(rest != 0){
                int offset = (startX - me.getX() > 0) ? 1 : -1;
                // Example: width 400, scrollX 900, rest 100. A left swipe gives round(0.55) = 1,
                // which is page 4. A right swipe gives round(-0.05) = 0, which is page 3.
                int targetX = this.getScrollX() - rest + (Math.round(((float)rest/pageWidth)+0.3f*offset) * pageWidth);
                this.smoothScrollToPage( Math.round(targetX / pageWidth)+1 );
            }
            catchEvent = false;

        } else {
            catchEvent = false;
        }

        return catchEvent;
    }

    public void setPageChangeListener(PageChangeListener pcl){
        this.pcl = pcl;
    }
}
