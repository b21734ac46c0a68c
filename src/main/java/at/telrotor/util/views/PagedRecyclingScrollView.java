/*
 * Pages horizontally through fixed-width slots, one per added Page, while reusing a small set of
 * template views: when a page becomes current, the template registered for its ID is moved into
 * that page's slot and the page fills it through prepare. Touch handling decides once per gesture
 * whether a drag is horizontal, drags through the filtered scrollTo, and on release snaps to a
 * page with smoothScrollToPage. onScrollChanged commits the page number when the scroll reaches
 * the target and pulls stray page-boundary positions back to the current page.
 */
package at.telrotor.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

//allows for horizontal paging of contained views
public class PagedRecyclingScrollView extends HorizontalScrollView {

    /**
     * pageNumber counts from 1; scrollToPage 0 means no pending target; pageWidth -1 means not yet
     * set.
     */
    private int pageWidth, pageNumber, scrollToPage, pageCount;
    /**
     * One template view can back several pages, but a view has one parent, so only the page shown
     * last holds it.
     */
    private HashMap<Object, View> templates;
    private HashMap<Page, Object> pageTemplateMap;
    private ArrayList<Page> pages;
    private PageChangeListener pcl;
    private LinearLayout container;
    private Context ctxt;
    /**
     * Set on ACTION_DOWN; lastX gives the drag distance per move event.
     */
    private float startX, startY, lastX, lastY;
    /**
     * scrollHandled marks that the horizontal-or-not decision for the current gesture is made;
     * doScroll holds that decision.
     */
    private boolean doScroll = false, scrollHandled = false;

    /**
     * prepare receives the template view just placed in this page's slot; it runs each time the
     * page becomes current.
     */
    public static interface Page {
        void prepare(View template);
    }

    public static interface PageChangeListener {
        public void onPageChange(int pageNumber);
    }

    public PagedRecyclingScrollView(Context context) {
        super(context);
        init(context);
    }

    public PagedRecyclingScrollView(Context context, AttributeSet attr){
        super(context, attr);
        init(context);
    }

    private void init(Context context){
        this.ctxt = context;
        container = new LinearLayout(context);
        // Added through super because HorizontalScrollView holds a single child; this container
        // holds one slot per page.
        super.addView(container);

        pageNumber = 1;
        pageCount = 0;
        scrollToPage = 0;
        pageWidth = -1;

        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);

        templates = new HashMap<Object, View>();
        pages = new ArrayList<Page>();
        pageTemplateMap = new HashMap<Page, Object>();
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
        this.scrollToPage = page;
        // The target is stored first so onScrollChanged commits the page once the scroll lands
        // exactly on it, e.g. page 3 at width 400 lands on x = 800.
        smoothScrollTo(pageWidth * (page-1), 0);
    }

    //analog super.scrollTo
    public void scrollToPage(int page){
        this.manualScrollTo(pageWidth*(page-1), 0);
    }

    //ignore jumps of a full page width or more
    @Override
    public void scrollTo(int x, int y){
        // A move of a page width or more at once is dropped; with pageWidth still -1 or 0 every
        // call is dropped.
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
        // x/pageWidth is integer division, so x = 799 at width 400 gives page 2. The page is set
        // before scrolling so onScrollChanged sees it and does not pull the scroll back.
        setPageNumber(Math.round(x/pageWidth)+1);
        super.scrollTo(x,y);
        System.out.println(this.getScrollX());
    }

    public int getPageCount(){
        return pageCount;
    }

    public int getPageNumber(){
        return pageNumber;
    }

    private void setPageNumber(int pageNumber){
        // Only a real change moves the template and notifies, so the listener runs after the
        // template is prepared.
        if(this.pageNumber != pageNumber){
            this.pageNumber = pageNumber;
            showTemplate(pageNumber);
            if(pcl != null)
                pcl.onPageChange(this.pageNumber);
        }
    }

    public void addTemplate(Object templateID, View v){
        // The same ID replaces the earlier view; pages switch to it when next shown.
        templates.put(templateID, v);
    }

    /**
     * Before layout getWidth returns 0, which onMeasure later replaces with the measured width.
     */
    public void addPage(Page p, Object templateID){
        //set width if not set by hand
        if(pageWidth < 0)
            pageWidth = this.getWidth();

        LinearLayout l = new LinearLayout(getContext());
        l.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
        container.addView(l);
        pages.add(p);
        pageTemplateMap.put(p, templateID);

        pageCount++;
        // The first page shows its template at once, since pageNumber already starts at 1 and
        // setPageNumber would see no change.
        if(pageCount == 1)
            showTemplate(1);
    }

    //move the page's template into its container and let the page fill it
    private void showTemplate(int pageNumber){
        Page p = pages.get(pageNumber-1);
        View template = templates.get(pageTemplateMap.get(p));
        // Detaching first is needed because a view may have only one parent; the page that held it
        // is left empty. The page's ID must have a template from addTemplate before this runs.
        if(template.getParent() != null)
            ((ViewGroup) template.getParent()).removeView(template);
        ((ViewGroup) container.getChildAt(pageNumber-1)).addView(template);
        p.prepare(template);
    }

    //new pages start again at page 1
    public void removeAllPages(){
        // Templates and their IDs are kept for the next pages; the listener is not told about the
        // reset to page 1.
        container.removeAllViews();
        pageCount = 0;
        pages.clear();
        pageTemplateMap.clear();
        pageNumber = 1;
        super.scrollTo(0, 0);
    }

    //pages added before the first layout, with no width set by hand, take the view's width now
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Only 0 triggers this, meaning a page was added while getWidth was 0; slot widths are set
        // before super.onMeasure so this pass uses them.
        if(pageWidth == 0){
            pageWidth = MeasureSpec.getSize(widthMeasureSpec);
            for(int i = 0; i < pageCount; i++)
                container.getChildAt(i).getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent me) {
        // Every event also runs through onTouchEvent so gesture state stays current while children
        // get the touch; once a drag is judged horizontal the gesture is taken from them.
        this.onTouchEvent(me);
        return this.doScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean catchEvent = true;

        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            float diffX = startX - me.getX();
            float diffY = startY - me.getY();
            if (!this.scrollHandled) {
                // Horizontal wins when it exceeds vertical motion; with diffY 0 the float ratio is
                // infinite and scrolls, unless diffX is also 0, where NaN compares false.
                if (Math.abs(diffX / diffY) > 1) {
                    this.doScroll = true;
                    System.out.println("scroll!");
                } else {
                    this.doScroll = false;
                    System.out.println("dont't!");
                }
                this.scrollHandled = true;
            }
            if (this.doScroll) {
                // Drags by the distance since the last event through the filtered scrollTo.
                this.scrollTo(this.getScrollX() + Math.round(this.lastX - me.getX()), 0);
            }
            this.lastX = me.getX();
            this.lastY = me.getY();
            catchEvent = this.doScroll;
        } else if (me.getAction() == MotionEvent.ACTION_DOWN) {
            this.startX = me.getX();
            this.startY = me.getY();
            this.lastX = me.getX();
            this.lastY = me.getY();
            this.doScroll = false;
            this.scrollHandled = false;
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            this.doScroll = false;
            this.scrollHandled = false;

            // The partial page rest gets a 0.3 bias toward the swipe before rounding. Width 400,
            // scrollX 520, swipe left: rest 120, 0.3 + 0.3 = 0.6 rounds to 1, target 800, page 3;
            // swiping right gives 0.0, target 400, page 2.
            int rest = this.getScrollX() % pageWidth;
            if(rest != 0){
                int offset = (startX - me.getX() > 0) ? 1 : -1;
                int targetX = this.getScrollX() - rest + (Math.round(((float)rest/pageWidth)+0.3f*offset) * pageWidth);
                this.smoothScrollToPage( Math.round(targetX / pageWidth)+1 );
            }
            // Release is never consumed.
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
