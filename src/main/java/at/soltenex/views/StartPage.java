/*
 * Front page: current time and temperature, today's date, and a week list with one row for each
 * day whose first weather entry is a full-day forecast. prepare rebuilds previewItems and the
 * background from MainActivity.forecast. It inflates the layout and sets up the ad once, then on
 * later calls refreshes the adapter and header. onHide detaches the adapter and the next prepare
 * with a forecast attaches it again. Row clicks jump to the matching day page, and the calendar
 * click opens statistics for day 0.
 */
package at.soltenex.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.soltenex.adapter.StartPreviewAdapter;
import at.soltenex.app.MainActivity;
import at.soltenex.app.R;
import at.soltenex.app.StatsActivity;
import at.soltenex.app.W;
import at.soltenex.data.ForecastData;
import at.soltenex.data.WeatherData;

import com.smartadserver.android.library.SASBannerView;

import java.util.ArrayList;

public class StartPage extends SoltenexPage {

	private ViewGroup rootView;
	private TextView maxTemp;
	private TextView minTemp;
	private TextView temp;
	private TextView sonne;
	private TextView regen;
	private TextView time;
	private View maxTempMinus;
	private View minTempMinus;
	private TextView day;
	private TextView date;
	private TextView month;
	private ListView weekList;
	private ImageView symbol;
	private ImageView regenSymbol;
	private TextView shortText;
	private Button faktenButton;
	private StartPreviewAdapter previewAdapter;
	private SASBannerView mBannerView;
	/**
	 * Shared with previewAdapter and refilled in place. The placeholder added by the constructor
	 * is removed by the first prepare that has a forecast.
	 */
	private ArrayList<StartPreviewAdapter.StartPreviewItem> previewItems = new ArrayList<StartPreviewAdapter.StartPreviewItem>();
	private int backgroundResID;

	public StartPage(Context context, int backgroundResID) {
		super(context);
		previewItems.add(new StartPreviewAdapter.StartPreviewItem(R.drawable.b_big, "Keine Daten verfügbar.", "", Html.fromHtml("").toString()));
		this.backgroundResID = backgroundResID;
	}
	
	@Override
	public void prepare(int pageId) {
		System.out.println("prepare start: " + pageId);
		ArrayList<ForecastData> fdl = null;
		if (MainActivity.forecast != null) {
			previewItems.clear();
			fdl = MainActivity.forecast.forecastData;
			// Background follows the first weather entry of the first day.
			backgroundResID = W.getBackgroundResID(fdl.get(0).weatherData.get(0).symbolCode);
			int fds = fdl.size();
			for (int c = 0; c < fds; c++) {
				WeatherData wd = fdl.get(c).weatherData.get(0);
				if (wd != null) {
					if (wd.isFullDayForecast) {
						// Row fields: icon, the first two characters of the abbreviated weekday,
						// the symbol text, and the max temperature as plain text.
						// fromHtml(...).toString() drops the bold, so 12 becomes "12°". The last
						// argument is true when weatherWarningType has any characters.
						StartPreviewAdapter.StartPreviewItem spi = new StartPreviewAdapter.StartPreviewItem(W.getIconResID(wd.symbolCode, true), 
								DateFormat.format("EE", fdl.get(c).date).toString().substring(0, 2), 
								wd.symbolText, 
								Html.fromHtml("<b>"+ wd.tempMax + "</b>°").toString(),
								wd.weatherWarningType.length() > 0);
						previewItems.add(spi);
					}
				}
			}
		}
		if(rootView == null) {
			rootView = (ViewGroup)View.inflate(getContext(), R.layout.start, this);
			weekList = (ListView)rootView.findViewById(R.id.WeekList);
			weekList.setOnItemClickListener(handleItemClick);
			temp = (TextView)rootView.findViewById(R.id.Temperatur);
			time = (TextView)rootView.findViewById(R.id.Zeit);
			day = (TextView)rootView.findViewById(R.id.Wochentag);
			date = (TextView)rootView.findViewById(R.id.Datum);
			month = (TextView)rootView.findViewById(R.id.Monat);
			
			rootView.findViewById(R.id.KalenderBlatt).setOnClickListener(handleFaktenClick);

			//ads
			ViewGroup ad = (ViewGroup) rootView.findViewById(R.id.advert);
			ad.removeAllViews();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && !MainActivity.isPro) {
				if (mBannerView != null) {
					mBannerView.onDestroy();
				}
				mBannerView = new SASBannerView(rootView.getContext());
				mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (54 * MainActivity.screenDensity)));
				ad.addView(mBannerView);
				mBannerView.loadAd(37619, "256481", 12855, true, "");
			} else if (MainActivity.isPro) {
				ad.setVisibility(GONE);
			}
			
			previewAdapter = new StartPreviewAdapter(getContext(), previewItems);
			// Without a forecast the adapter is created but not attached, and the header is left
			// unfilled.
			if(fdl != null) {
				weekList.setAdapter(previewAdapter);
				fillView(fdl.get(0));
			}
		} else {
			if (MainActivity.forecast != null) {
				// fdl is non-null here, because it was set under the same forecast check above.
				previewAdapter.notifyDataSetChanged();
				weekList.setFocusable(false);
				fillView(fdl.get(0));
				// Reattaches the adapter, because onHide sets it to null.
				weekList.setAdapter(previewAdapter);
				weekList.setFocusable(true);
			}
		}
		
		invalidate();
	}
	
	private void fillView(ForecastData fd) {
		WeatherData data = fd.weatherData.get(0);
		day.setText(W.getDayString(fd.date));
		date.setText(DateFormat.format("dd", fd.date).toString().replaceAll("0([0-9]+)", "$1"));
		month.setText(DateFormat.format("MMMM", fd.date).toString().toUpperCase());
		// The clock and temperature come from the forecast's currentTime and currentTemp, not the
		// device clock. This requires MainActivity.forecast to be non-null, which both callers
		// check.
		time.setText(DateFormat.format("kk:mm", MainActivity.forecast.currentTime));
		temp.setText(MainActivity.forecast.currentTemp + "°");
	}
	
	@Override
	public void onHide(int pageId) {
		if(previewAdapter != null) {
			weekList.setAdapter(null);
		}
	}

	@Override
	public void onShow(int pageId) {
	}

	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int item,
				long id) {
			// Row n opens page (n+1)*2, so row 0 goes to page 2, which the day pages map back to
			// index 0.
			MainActivity.getInstance().gotoPage((item+1)*2);
		}
	};
	
	@Override
	public void onDestroy() {
		if (mBannerView != null) {
			mBannerView.onDestroy();
		}
	}
	
	private OnClickListener handleFaktenClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getContext(), StatsActivity.class);
			it.putExtra("at.soltenex.app.WeatherData", 0);
			it.putExtra("at.soltenex.app.ForecastData", 0);
			it.putExtra("at.soltenex.app.FullDayForcast", true);
			getContext().startActivity(it);
		}
	};
	
	@Override
	public int getBackgroundResID() {
		return backgroundResID;
	}
}
