/*
 * Shows the one-day summary for the forecast day picked by the page id: max and min temperature,
 * weekday, day of month, month, weather icon, short text and HTML long text. prepare inflates the
 * layout once, sets up the ad slot and wires the calendar click, then fills the widgets through
 * fillView whenever a forecast exists. currentFdID remembers the day index so the calendar click
 * can open StatsActivity for the same day. onDestroy releases the banner.
 */
package at.soltenex.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.soltenex.app.MainActivity;
import at.soltenex.app.R;
import at.soltenex.app.StatsActivity;
import at.soltenex.app.W;
import at.soltenex.data.ForecastData;
import at.soltenex.data.WeatherData;

import com.smartadserver.android.library.SASBannerView;

public class DayOverviewPage extends SoltenexPage {

	private ViewGroup rootView;
	private TextView maxTemp;
	private TextView minTemp;
	private View maxTempMinus;
	private View minTempMinus;
	private TextView day;
	private TextView date;
	private TextView month;
	private ImageView symbol;
	private TextView shortText;
	private TextView text;
	private int backgroundResID;
	private View kalenderBlatt;
	private SASBannerView mBannerView;
	/**
	 * Index into forecastData; stays 0 until a prepare call runs with a forecast present.
	 */
	private int currentFdID = 0;

	public DayOverviewPage(Context context, int backgroundResID) {
		super(context);
		this.backgroundResID = backgroundResID;
	}
	
	@Override
	public void prepare(int pageId) {
		ForecastData fd = null;
		if (MainActivity.forecast != null) {
			// Same page-to-day mapping as the detail page: page 6 gives 6/2 - 1 = 2.
			currentFdID = (int) Math.floor(pageId / 2) - 1;
			fd = MainActivity.forecast.forecastData.get(currentFdID);
			backgroundResID = W.getBackgroundResID(fd.weatherData.get(0).symbolCode);
		}
		if (rootView == null) {
			// Inflates directly into this page; it runs only once, because rootView is non-null
			// afterwards.
			rootView = (ViewGroup) View.inflate(getContext(), R.layout.day,	this);
			maxTemp = (TextView) rootView.findViewById(R.id.TempMax);
			minTemp = (TextView) rootView.findViewById(R.id.TempMin);
			maxTempMinus = rootView.findViewById(R.id.TempMaxMinus);
			minTempMinus = rootView.findViewById(R.id.TempMinMinus);
			day = (TextView) rootView.findViewById(R.id.Wochentag);
			date = (TextView) rootView.findViewById(R.id.Datum);
			symbol = (ImageView) rootView.findViewById(R.id.WetterIcon);
			shortText = (TextView) rootView.findViewById(R.id.WetterText);
			text = (TextView) rootView.findViewById(R.id.Text);
			month = (TextView) rootView.findViewById(R.id.Monat);
			kalenderBlatt = rootView.findViewById(R.id.KalenderBlatt);
			kalenderBlatt.setOnClickListener(handleKalenderClick);
			ViewGroup ad = (ViewGroup) rootView.findViewById(R.id.advert);
			ad.removeAllViews();
			// Banner only on API level GINGERBREAD_MR1 or higher for non-pro users. Pro users get
			// the slot hidden. Older non-pro devices keep an empty but visible slot.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && !MainActivity.isPro) {
				if (mBannerView != null) {
					mBannerView.onDestroy();
				}
				mBannerView = new SASBannerView(rootView.getContext());
				// 54 density-independent pixels tall.
				mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (54 * MainActivity.screenDensity)));
				ad.addView(mBannerView);
				mBannerView.loadAd(37619, "256481", 12855, true, "");
			} else if (MainActivity.isPro) {
				ad.setVisibility(GONE);
			}
			if (fd != null) {
				fillView(fd);
			}
		} else {
			if (fd != null) {
				fillView(fd);
			}
		}
	}

	private void fillView(ForecastData fd) {
		WeatherData wd = fd.weatherData.get(0);
		//Temperatur
		maxTemp.setText(String.valueOf(Math.abs(wd.tempMax)));
		minTemp.setText(String.valueOf(Math.abs(wd.tempMin)));
		
		if (wd.tempMax >= 0) {
			maxTempMinus.setVisibility(GONE);
		} else {
			maxTempMinus.setVisibility(VISIBLE);
		}
		if (wd.tempMin >= 0) {
			minTempMinus.setVisibility(GONE);
		} else {
			minTempMinus.setVisibility(VISIBLE);
		}
		
		day.setText(W.getDayString(fd.date));
		// Strips one leading zero: "07" becomes "7". "10" is left as is, because its zero has no
		// digit after it.
		date.setText(DateFormat.format("dd", fd.date).toString().replaceAll("0([0-9]+)", "$1"));
		month.setText(DateFormat.format("MMMM", fd.date).toString().toUpperCase());
		shortText.setText(wd.symbolText);
		
		// Bold trimmed short text, a blank line, then the long text, all parsed as HTML.
		text.setText(Html.fromHtml("<b>" + fd.text.trim() + "</b><br/><br/>" + fd.longText));
		symbol.setImageResource(W.getIconResID(wd.symbolCode, true));
	}
	
	@Override
	public void onHide(int pageId) {
		
	}

	@Override
	public void onShow(int pageId) {
	}

	@Override
	public int getBackgroundResID() {
		return backgroundResID;
	}
	
	@Override
	public void onDestroy() {
		if (mBannerView != null) {
			mBannerView.onDestroy();
		}
	}

	private OnClickListener handleKalenderClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the statistics screen for weather entry 0 of the current day as a full-day
			// forecast.
			Intent it = new Intent(getContext(), StatsActivity.class);
			it.putExtra("at.soltenex.app.WeatherData", 0);
			it.putExtra("at.soltenex.app.ForecastData", currentFdID);
			it.putExtra("at.soltenex.app.FullDayForcast", true);
			getContext().startActivity(it);
		}
	};
}
