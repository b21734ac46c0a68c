/*
 * Shows a list of up to four intra-day forecast slots for one day of MainActivity.forecast, with
 * the day picked from the page id. prepare refills tagItems from the forecast. On the first call
 * it builds the ListView and TagAdapter; on later calls it notifies the adapter and makes the list
 * visible again after onHide hid it.
 */
package at.soltenex.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import at.soltenex.adapter.TagAdapter;
import at.soltenex.app.MainActivity;
import at.soltenex.app.R;
import at.soltenex.app.W;
import at.soltenex.data.ForecastData;
import at.soltenex.data.WeatherData;

import java.util.ArrayList;

public class DayDetailPage extends SoltenexPage {

	private TagAdapter tagAdapter;
	private ListView listView;
	/**
	 * The same list object is given to the TagAdapter, so prepare clears and refills it in place.
	 */
	private ArrayList<TagAdapter.TagItem> tagItems = new ArrayList<TagAdapter.TagItem>();
	private int backgroundResID;
	private View footer;
	private View header;
	
	public DayDetailPage(Context context, int backgroundResID) {
		super(context);
		this.backgroundResID = backgroundResID;
	}

	@Override
	public void prepare(int pageId) {
		if (MainActivity.forecast != null) {
			tagItems.clear();
			// Integer division maps page ids to days: ids 2 and 3 both give index 0, and ids 4 and
			// 5 give index 1.
			ForecastData fd = MainActivity.forecast.forecastData.get((int) Math
					.floor(pageId / 2) - 1);
			backgroundResID = W.getBackgroundResID(fd.weatherData
					.get(0).symbolCode);
	
			ArrayList<WeatherData> wdl = fd.weatherData;
			int wdls = wdl.size();
			String[] frühString = { "Früh 06:00", "Mittag 12:00",
					"Abend 18:00", "Nacht 24:00" };
			int fs = 0;
			// Starts at 1, so entry 0, which only chooses the background, is never listed. Takes
			// non-null entries that are not full-day, in order, labels them with the four slot
			// names and stops after the fourth. The last argument is true for the first three
			// items only.
			for (int c = 1; c < wdls; c++) {
				WeatherData wd = wdl.get(c);
				if (wd != null && !wd.isFullDayForecast) {
					TagAdapter.TagItem ti = new TagAdapter.TagItem(wd.symbolCode, wd.symbolText,
							wd.temperatur, (int) wd.windSpeed,
							wd.niederschlagsWahrscheinlichkeit,
							W.getDayString(fd.date),
							frühString[fs], wd.neuschneeMenge, fs < 3);
					tagItems.add(ti);
					fs++;
					if (fs >= 4) {
						break;
					}
				}
			}
		}

		if(listView == null) { 
			listView = (ListView) View.inflate(getContext(), R.layout.day_list, null);
			footer = new View(getContext());
			// Empty spacers 4 times screenDensity pixels tall above and below the rows, with their
			// dividers turned off.
			footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(4*MainActivity.screenDensity)));
			header = new View(getContext());
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(4*MainActivity.screenDensity)));
			listView.addFooterView(footer);
			listView.addHeaderView(header);
			listView.setFooterDividersEnabled(false);
			listView.setHeaderDividersEnabled(false);
			addView(listView);
			// The day index reaches the adapter only here, when the list is first created.
			tagAdapter = new TagAdapter(getContext(), tagItems, (int)Math.floor(pageId / 2) - 1);
			listView.setAdapter(tagAdapter);
		} else {
			if (MainActivity.forecast != null) {
				tagAdapter.notifyDataSetChanged();
				listView.setFocusable(false);
				listView.setVisibility(VISIBLE);
				listView.setFocusable(true);
			}
		}
	}

	@Override
	public void onHide(int pageId) {
		if(tagAdapter != null) {
			listView.setVisibility(GONE);
		}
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
	}
}
