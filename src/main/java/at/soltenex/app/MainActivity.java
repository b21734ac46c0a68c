/*
 * Shows the main weather screen: in portrait, a background image switcher under a horizontally
 * paged scroll view of forecast pages, a page indicator, a top bar, a splash layer and an optional
 * info overlay; in landscape, the map view fills the whole window. onCreate measures the display,
 * loads preferences, builds the views and starts the shared service manager, whose ready callback
 * requests the forecast and loads the map data. The forecast callback stores the result in a
 * static field, rebuilds the pages, may show an update dialog and the info overlay, then fades out
 * the splash. Page changes set the background and the top bar's left button, and the back key
 * closes the overlay first, then returns to the start page, then finishes. Choosing a city in the
 * list activity reloads the forecast for the city saved in preferences.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import at.soltenex.data.ForecastResult;
import at.soltenex.data.WetterServiceManager;
import at.soltenex.views.BackgroundImageViewFactory;
import at.soltenex.views.DayDetailPage;
import at.soltenex.views.DayOverviewPage;
import at.soltenex.views.StartPage;
import at.soltenex.views.TopBarView;
import at.soltenex.views.WetterKarte;
import at.soltenex.views.SoltenexPage;
import at.telrotor.util.data.DownloadImageTask;
import at.telrotor.util.views.PageIndicatorView;
import at.telrotor.util.views.PagedScrollView;

import java.util.Locale;
import java.util.Stack;

public class MainActivity extends Activity {
	
	/**
	 * Static fields are reachable through the class name from anywhere and keep their last values
	 * after this activity is destroyed.
	 */
	public static SharedPreferences preferences;
	
	public static WetterServiceManager wsm;
	public static ForecastResult forecast;
	
	private TopBarView tbv;
	
	private RelativeLayout main;
	private ImageSwitcher bg;
	
	private View splashScreen;
	private View overlay;
	
	private boolean overlayHidden=true;
	
	private PagedScrollView psv;
	private PageIndicatorView piv;
	
	private WetterKarte wetterkarte;
		
	private SQLHelper sql;
	
	public static boolean isPro;
	
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	public static boolean screenLandscape;
	
	public ProgressDialog progressDialog;
	
	/**
	 * Resource ID of the image now shown in the background switcher; it starts at 0, so the first
	 * comparison always differs and triggers a swap.
	 */
	private int currentBG;
	
	public Stack<Integer> history;
	
	int ortID;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no activity is
	 * alive.
	 */
	private static MainActivity instance;
	
	/**
	 * True until the first forecast response, success or failure, has been handled; only that
	 * first response may open the info overlay.
	 */
	private boolean isLaunch=true;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Pro mode comes from a string resource that must read exactly "pro".
        isPro=getResources().getString(R.string.app_mode).equals("pro");
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        instance=this;
        
        history=new Stack<Integer>();
        
        // Get screen orientation and dimensions
        Display display = getWindowManager().getDefaultDisplay(); 
    	screenWidth = display.getWidth(); 
    	screenHeight = display.getHeight();
    	int orientation=display.getOrientation();
    	// Both branches of this test end up requiring width >= height, so any display that reports
    	// a wide shape is swapped; an 800x480 report becomes screenWidth 480 and screenHeight 800,
    	// leaving screenWidth as the shorter side.
    	if (((orientation==Surface.ROTATION_90||orientation==Surface.ROTATION_270) && screenWidth>=screenHeight) ||
    			(orientation==Surface.ROTATION_0||orientation==Surface.ROTATION_180) && screenWidth>=screenHeight) {
    		screenLandscape=true;
    		int temp=screenWidth;
    		screenWidth=screenHeight;
    		screenHeight=temp;
    	} else {
    		screenLandscape=false;
    	}
    	// Get density
    	DisplayMetrics metrics=new DisplayMetrics();
    	display.getMetrics(metrics);
    	screenDensity=metrics.density;
    	// Load preferences
    	preferences=getSharedPreferences(getResources().getString(R.string.preferences), MODE_PRIVATE);
    	// Create SQL
    	sql=new SQLHelper(this);
    	// Prepare progress dialog
        progressDialog=ProgressDialog.show(this, "", "Lade ...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
        		// Cancelling the first loading dialog closes the activity instead of leaving an
        		// empty screen.
        		finish();
			}
		});
    	// Create views
    	wetterkarte=new WetterKarte(this);
    	main=(RelativeLayout)View.inflate(this, R.layout.main, null);
    	// Get app version
    	int versionNumber=1;
    	try {
    		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
    		// If the package lookup throws, the version sent to the service stays 1.
    		versionNumber=pinfo.versionCode;
    	} catch (Exception e) {}
    	// Check for Internet
    	if (!isOnline()) {
        	// This only warns; loading still goes ahead.
        	new AlertDialog.Builder(this).setMessage("Es wird eine Internetverbindung benötigt.").setPositiveButton("OK", null).show();
    	}
    	// Get city ID
    	ortID=getIntent().getIntExtra("ortID", preferences.getInt("ortID", 16670));
    	String ortName=getIntent().getStringExtra("ortName");
    	// Get locale
    	String localeString=Locale.getDefault().toString();
        // Initialize WSM
        wsm=WetterServiceManager.getInstance();
        wsm.init(preferences,
        		screenWidth, screenHeight, 
        		localeString,
        		Build.MODEL,String.valueOf(versionNumber),
        		"android",
        		new Runnable() {
        			// Runs once the manager is initialised, so the forecast and map requests are
        			// never sent before init has finished.
        			public void run () {
        				wsm.getForecast(ortID, handleForecastLoad);
        				wetterkarte.loadData();
        			}
        		});
        // Create background switcher
        bg=(ImageSwitcher)main.findViewById(R.id.BackgroundSwitcher);
        bg.setFactory(new BackgroundImageViewFactory());
        bg.setImageResource(R.drawable.w_heiter);
        // Create pagedscrollview
        psv=new PagedScrollView(this);
        // Each page is as wide as the shorter screen side, because width and height were swapped
        // above.
        psv.setPageWidth(screenWidth);
        psv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        psv.setPageChangeListener(handlePageChange);
        main.addView(psv);
        // Create page indicator view
        piv=new PageIndicatorView(this);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 6 dp turned into pixels; at density 1.5 that gives a 9-pixel bottom margin.
        lp.setMargins(0, 0, 0, Math.round(6*screenDensity));
        piv.setLayoutParams(lp);
        main.addView(piv);
        // Create top bar view
        tbv=new TopBarView(this);
        tbv.showLeftButton(R.drawable.but_tutorial,handleInfoClick);
		tbv.showRightButton(R.drawable.but_liste,handleListClick);
		tbv.showTitle(ortName!=null?ortName:preferences.getString("ortName", "Wien, Innere Stadt"));
        main.addView(tbv);
        // Create splash screen
        splashScreen=View.inflate(this, R.layout.loading, main)
        	.findViewById(R.id.SplashScreen);
        // Show layout
        if (screenLandscape) {
            setContentView(wetterkarte);
        } else {
            setContentView(main);
        }        
    }
    
    public static MainActivity getInstance () {
    	return instance;
    }
    
    @Override
    public void onDestroy () {
		super.onDestroy();
		// Pages are numbered from 1, matching getPage(1) for the start page elsewhere, so the loop
		// runs from 1 to the page count inclusive.
		int pc=psv.getPageCount();
		for (int c=1; c<=pc; c++) {
			((SoltenexPage)psv.getPage(c)).onDestroy();
		}
    	System.out.println("destroy");
    	instance=null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			goBack();
			handled=true;
		} else {
			// A held back key stays with onKeyUp, so its repeats cannot close the screen.
			handled=keyCode==KeyEvent.KEYCODE_BACK?super.onKeyUp(keyCode, event):super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	
	
	/**
	 * Builds a start page followed by an overview and a detail page for each forecast day, so
	 * three days give 3 * 2 + 1 = 7 pages. Needs forecast to be set first, and is called from the
	 * forecast callback.
	 */
	private void buildPages () {
		// Fill Pagedscrollview with views to be swiped
		psv.removeAllViews();
		// Add the start page
		psv.addPage(new StartPage(this,R.drawable.w_heiter));

		for (int c=0; c<forecast.forecastData.size(); c++) {
			psv.addPage(new DayOverviewPage(this, R.drawable.w_nebelig));
			psv.addPage(new DayDetailPage(this, R.drawable.w_regen));
		}
		 	
		// Set page indicator
		piv.setPageCount(psv.getPageCount());
		// Shows the indicator on the start page, and the background below is taken from page 1 for
		// the same reason.
		piv.setCurrentPage(1);
		// Set initial BG
		int bsID=((SoltenexPage)psv.getPage(1)).getBackgroundResID();
		if (bsID!=currentBG) {
			bg.setImageResource(bsID);
			currentBG=bsID;
		}
	}
	
	/**
	 * Checks visibility first, so calling it again after the splash is gone does nothing.
	 */
	public void hideSplash () {
		// Fade out splash screen
		if (splashScreen.getVisibility()==View.VISIBLE) {
			Animation fadeout=AnimationUtils.loadAnimation(this, R.anim.splash_fade_out);
			fadeout.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					splashScreen.setVisibility(View.GONE);
				}
			});
			splashScreen.startAnimation(fadeout);
		}
	}
	
	/**
	 * Inflates a new overlay into main on every call and sets overlayHidden false at once, which
	 * makes goBack close the overlay before anything else.
	 */
	public void showOverlay () {
		overlayHidden=false;
		overlay=View.inflate(this, R.layout.overlay, main).findViewById(R.id.Overlay);
		// The "don't show again" button is hidden unless the forecast info allows it.
		if (!forecast.info.displayNoMoreButton) {
			overlay.findViewById(R.id.Button2).setVisibility(View.GONE);
		}
		new DownloadImageTask((ImageView)main.findViewById(R.id.Image)).execute(forecast.info.imageUrl);
		// Consuming every touch keeps swipes and taps from reaching the pages underneath the
		// overlay.
		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		overlay.findViewById(R.id.Image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(forecast.info.linkUrl));
				startActivity(intent);
			}
		});
		overlay.findViewById(R.id.Button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOverlay();
			}
		});
		overlay.findViewById(R.id.CloseButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideOverlay();
			}
		});
		overlay.findViewById(R.id.Button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The key carries the info ID, so the flag suppresses only this message; the
				// forecast callback reads the same key before showing an overlay.
				preferences.edit().putBoolean("hideInfo"+forecast.info.id, true).commit();
				hideOverlay();
			}
		});
	}
	
	/**
	 * overlayHidden becomes true only when a visible overlay starts to fade, so a second call
	 * during or after the fade changes nothing.
	 */
	public void hideOverlay () {
		// Fade out overlay
		if (overlay.getVisibility()==View.VISIBLE) {
			Animation fadeout=AnimationUtils.loadAnimation(this, R.anim.splash_fade_out);
			fadeout.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					overlay.setVisibility(View.GONE);
				}
			});
			overlay.startAnimation(fadeout);
			overlayHidden=true;
		}
	}
	
	// Called when the user presses the hardware back key
	public void goBack () {
		// In landscape the map view handles back on its own; in portrait the steps go overlay,
		// then start page, then finish.
		if (!screenLandscape) {
			if (!overlayHidden) {
				hideOverlay();
			} else if (psv.getPageNumber()!=1) {
				psv.smoothScrollToPage(1);
			} else {
				finish();
			}
		} else {
			wetterkarte.goBack();
		}
	}

	private WetterServiceManager.WetterServiceCallback<ForecastResult> handleForecastLoad=new WetterServiceManager.WetterServiceCallback<ForecastResult>() {
    	// Dismisses the loading dialog on every response. A success with no forecast days counts
    	// as an error and leaves the existing pages as they were.
    	public void receiveCallback (boolean success, ForecastResult response) {
    		progressDialog.dismiss();
    		if (success && response.forecastData.size()>0) {
    			forecast=response;
    			buildPages();
		    	// Show update dialog
		    	if (!response.updateURL.equals("") && !response.updateVersion.equals("")) {
		    		new AlertDialog.Builder(MainActivity.this)
		    			.setMessage("Es steht eine neue Version zur Verfügung.")
		    			.setPositiveButton("Aktualisieren",new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface v, int i) {
		    					    	Intent intent = new Intent(Intent.ACTION_VIEW);
		    					    	intent.setData(Uri.parse(forecast.updateURL));
		    					    	startActivity(intent);
		    						}})
		    			.setNeutralButton("Weiter", null).show();
		    	}
		    	// Show info dialog
		    	if (isLaunch && response.info!=null &&
		    			!preferences.getBoolean("hideInfo"+forecast.info.id, false)) {
		    		showOverlay();
		    	}
		    // if server error occurred 
    		} else {
	        	new AlertDialog.Builder(MainActivity.this).setMessage("Es ist ein Serverfehler aufgetreten.").setPositiveButton("OK", null).show();
    		}
    		// Runs on both success and failure, so a failed first load also uses up the single
    		// chance for the launch overlay.
    		hideSplash();
    		isLaunch=false;
    	}
    };
    
	private View.OnClickListener handleInfoClick=new View.OnClickListener() {
		public void onClick(View v) {
        	Intent it = new Intent(MainActivity.this, InfoActivity.class);
        	startActivity(it);
		}
	};
	
    /**
     * Set as the top bar's left button while any page other than the start page is shown.
     */
    private View.OnClickListener handleHomeClick=new View.OnClickListener() {
		public void onClick(View v) {
			psv.smoothScrollToPage(1);
		}
	};
    
	private View.OnClickListener handleListClick=new View.OnClickListener() {
		public void onClick(View v) {
        	Intent it = new Intent(MainActivity.this, CityListActivity.class);
        	// Request code 2 is the one onActivityResult checks before it reloads.
        	startActivityForResult(it,2);
		}
	};
	
	private PagedScrollView.PageChangeListener handlePageChange=new PagedScrollView.PageChangeListener() {
		// Replaces the background only when the new page uses a different image, then syncs the
		// indicator and the top bar's left button with the page number.
		public void onPageChange (int page, PagedScrollView.Page currentPage) {
			if (((SoltenexPage)currentPage).getBackgroundResID()!=currentBG) {
				bg.setImageResource(((SoltenexPage)currentPage).getBackgroundResID());
				currentBG=((SoltenexPage)currentPage).getBackgroundResID();
			}
			piv.setCurrentPage(page);
			if (page==1) {
				tbv.showLeftButton(R.drawable.but_tutorial, handleInfoClick);
			} else {
				tbv.showLeftButton(R.drawable.but_home, handleHomeClick);
			}
		}
	};
	
	public boolean isOnline() {
	    boolean ret=false;
		try {
		    ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    // With no active network the info object is null, so the exception is caught and the
		    // result stays false.
		    ret = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {}
	    return ret;
	}
	
	/**
	 * The screenLandscape flag stops setContentView from being called again when the orientation
	 * has not actually changed.
	 */
	public void onConfigurationChanged(Configuration newConfig) { 
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				if (screenLandscape) {
		            screenLandscape = false;
		            setContentView(main);
				}
	   			break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if (!screenLandscape) {
		            screenLandscape = true;
		            setContentView(wetterkarte);
				}
	        	break;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	public void gotoPage (int page) {
		psv.smoothScrollToPage(page);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK && requestCode==2) {
			// Reads city ID and name from preferences rather than from the result intent, falling
			// back to the same defaults as onCreate apart from the shorter name.
			wsm.getForecast(preferences.getInt("ortID", 16670), handleForecastLoad);
	        tbv.showTitle(preferences.getString("ortName","Wien"));
	        piv.setCurrentPage(1);
	        psv.scrollToPage(1);
	        // This dialog is created without a cancel listener, so cancelling it just closes the
	        // dialog while the reload keeps running.
	        progressDialog=ProgressDialog.show(this, "", "Lade ...", true, true);
		}
	}
}
