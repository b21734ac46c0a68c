/*
 * Info screen that switches between three inflated layouts by calling setContentView. It shows a
 * selection screen first, then either a paged help view with four image pages and a page
 * indicator, or a widget page whose image opens a store link. currentPage records which layout is
 * shown (0 selection, 1 help, 2 widget). Both the top-bar back button and the hardware back key
 * use it: from help or widget they return to the selection, and from the selection they finish.
 */
package at.soltenex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import at.soltenex.views.InfoPage;
import at.soltenex.views.TopBarView;
import at.telrotor.util.views.PageIndicatorView;
import at.telrotor.util.views.PagedScrollView;
import at.telrotor.util.views.PagedScrollView.Page;
import at.telrotor.util.views.PagedScrollView.PageChangeListener;

public class InfoActivity extends Activity {
	private ViewGroup mainView;
	private ViewGroup selectionView;
	private ViewGroup widgetView;
	private PagedScrollView psv;
	private PageIndicatorView piv;
	private int currentPage = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Asks for a 32-bit RGBA window surface.
        getWindow().setFormat(PixelFormat.RGBA_8888);
		
		mainView = (ViewGroup) View.inflate(this, R.layout.info, null);
		
		TopBarView tbv = (TopBarView) mainView.findViewById(R.id.TopBar);
		tbv.showLeftButton(R.drawable.but_back, handleBackClick);
		tbv.showTitle("Info");		
		
		psv = new PagedScrollView(this);		
		// Each page is as wide as MainActivity's static screenWidth.
		psv.setPageWidth(MainActivity.screenWidth);
		
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The pager fills the space below the top bar.
		params.addRule(RelativeLayout.BELOW, R.id.TopBar);
		
		psv.setLayoutParams(params);
		psv.setPageChangeListener(handlePageChange);
		
		mainView.addView(psv);
		
		psv.addPage(new InfoPage(this, R.drawable.info_1));
		psv.addPage(new InfoPage(this, R.drawable.info_2));
		psv.addPage(new InfoPage(this, R.drawable.info_3));
		psv.addPage(new InfoPage(this, R.drawable.info_4));
		
		piv = new PageIndicatorView(this);		
		RelativeLayout.LayoutParams paramsPiv = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsPiv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom margin of 6 density-independent pixels converted to pixels, so a density of 1.5
		// gives 9 px.
		paramsPiv.setMargins(0, 0, 0, Math.round(6 * MainActivity.screenDensity));
		piv.setLayoutParams(paramsPiv);
		piv.setPageCount(psv.getPageCount());
		piv.setCurrentPage(1);
		mainView.addView(piv);		
        
		selectionView = (ViewGroup) View.inflate(this, R.layout.info_selection, null);
		widgetView = (ViewGroup) View.inflate(this, R.layout.info_widget, null);
		// tbv is reused for the selection screen's own top bar, and both top bars share
		// handleBackClick.
		tbv = (TopBarView) selectionView.findViewById(R.id.TopBar);
		tbv.showLeftButton(R.drawable.but_back, handleBackClick);
		tbv.showTitle("Info");
		
		selectionView.findViewById(R.id.helpButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {								
				currentPage = 1;
				setContentView(mainView);
			}
		});
		
		selectionView.findViewById(R.id.widgetButton).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				currentPage = 2;
				setContentView(widgetView);
			}
		});
		
		widgetView.findViewById(R.id.widgetImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=at.soltenex.widget"));
	        	InfoActivity.this.startActivity(intent);
			}
		});
		
		setContentView(selectionView);
    }
		
	private OnClickListener handleBackClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			if (currentPage == 0) {
				finish();
			}
			else {
				setContentView(selectionView);
				currentPage = 0;
			}
		}
	};
	
	private PageChangeListener handlePageChange = new PageChangeListener() {
		@Override
		public void onPageChange(int page, Page view) {
			// Keeps the indicator in step with swipes in the pager.
			piv.setCurrentPage(page);
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is taken; repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (currentPage == 0) {
				finish();
			}
			else {
				setContentView(selectionView);
				currentPage = 0;
			}
		      return true;
		}
	    return super.onKeyDown(keyCode, event);
	}
}
