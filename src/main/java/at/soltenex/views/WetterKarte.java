/*
 * Weather map screen: a paged scroller of map pages plus a centred error text. loadData fetches
 * the "OES" view and builds one page per weather view. Clicking another map calls showMap, which
 * loads that map behind a cancellable progress dialog and re-prepares the current page. The result
 * wvr and currentMap are static, so other classes can read them, and each new instance resets
 * them.
 */
package at.soltenex.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.soltenex.app.MainActivity;
import at.soltenex.data.WeatherViewResult;
import at.soltenex.data.WetterServiceManager;
import at.telrotor.util.views.PagedScrollView;

public class WetterKarte extends FrameLayout {

	public static WeatherViewResult wvr = null;
	private PagedScrollView pagedScrollView;
	public static String currentMap = "OES";
	private TextView error;
	private ProgressDialog progressDialog;
	private AsyncTask currentAsyncTask = null;

	public WetterKarte(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(0xFF2B5BA3);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// Each new instance discards the result and the map left by an earlier one.
		wvr = null;
		currentMap = "OES";

		pagedScrollView = new PagedScrollView(getContext());
		// Page width is set from screenHeight.
		pagedScrollView.setPageWidth(MainActivity.screenHeight);
		pagedScrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		addView(pagedScrollView);
		
		error = new TextView(MainActivity.getInstance());
		error.setText("Es ist ein Serverfehler aufgetreten.");
		error.setGravity(Gravity.CENTER);
		error.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		error.setTextColor(0xaaffffff);
		error.setVisibility(GONE);
		error.setTextSize(16 * MainActivity.screenDensity);
		addView(error);
	}

	public void loadData() {
		WetterServiceManager.getInstance().getWeatherView("OES", new WetterServiceManager.WetterServiceCallback<WeatherViewResult>() {
					@Override
					public void receiveCallback(boolean ok, WeatherViewResult result) {
						// Short-circuit: weatherViews is read only when ok is true. An empty
						// result shows the error, like a failure does.
						if (ok && result.weatherViews.size() > 0) {
							wvr = result;
							buildMaps();
							pagedScrollView.preparePage(pagedScrollView.getPageNumber());
							error.setVisibility(GONE);
						} else {
							error.setVisibility(VISIBLE);
						}
					}
				});
	}

	private void buildMaps() {
		int s = wvr.weatherViews.size();
		// Drops the old pages first, so repeated loads do not add extra pages. All pages share one
		// mapListener.
		pagedScrollView.removeAllViews();
		for (int c = 0; c < s; c++) {
			WetterKartePage wkp = new WetterKartePage(getContext());
			wkp.setMapListener(mapListener);
			pagedScrollView.addPage(wkp);
		}
	}

	public void goBack() {
		if (currentMap.equals("OES")) {
			// On the main map, back first scrolls to page 1 and only finishes the activity when
			// already there. On any other map, it returns to "OES".
			if (pagedScrollView.getPageNumber() != 1) {
				pagedScrollView.smoothScrollToPage(1);
			} else {
				MainActivity.getInstance().finish();
			}
		} else {
			showMap("OES");
		}
	}

	private void showMap(String mapId) {
		// Set before the request, so a second click on the same map is ignored even while it is
		// still loading.
		currentMap = mapId;
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(getContext(), "", "Lade ...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (currentAsyncTask != null) {
					// Cancelling the dialog cancels the pending request and forgets it.
					currentAsyncTask.cancel(true);
				}
				currentAsyncTask = null;
			}
		});
		currentAsyncTask = WetterServiceManager.getInstance().getWeatherView(mapId, new WetterServiceManager.WetterServiceCallback<WeatherViewResult>() {
					@Override
					public void receiveCallback(boolean ok, WeatherViewResult result) {
						if (ok) {
							wvr = result;
							// Only replaces wvr and re-prepares the visible page; the page count
							// stays as buildMaps left it. The dialog closes whether or not the
							// load succeeded.
							pagedScrollView.preparePage(pagedScrollView.getPageNumber());
						}
						progressDialog.dismiss();
					}
				});
	}

	private WetterKarteView.MapListener mapListener = new WetterKarteView.MapListener() {
		// Map changes reported by pages are ignored; only clicks on a different map trigger a
		// load.
		@Override
		public void onMapChange(String mapId) {
		}

		@Override
		public void onMapClick(String mapId) {
			if (!mapId.equals(currentMap)) {
				showMap(mapId);
			}
		}
	};
}
