/*
 * Binds TagItem forecast rows: weather and precipitation icons, text, temperature, wind, rain,
 * weekday and time. W.NOT_AVAILABLE or anything below it counts as a missing number. Each row's
 * FaktenButton opens StatsActivity for that row, passing the row's one-based position and the
 * adapter's fdID.
 */
package at.soltenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.soltenex.app.R;
import at.soltenex.app.StatsActivity;
import at.soltenex.app.W;

import java.util.List;

public class TagAdapter extends ArrayAdapter<TagAdapter.TagItem> {
	/**
	 * Copied unchanged into every StatsActivity intent as the ForecastData extra.
	 */
	public int fdID;
	
	public TagAdapter(Context context, List<TagItem> objects, int fdID) {
		super(context, R.layout.day_list_item, objects);
		this.fdID = fdID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup layout;
		if (convertView != null) {
			layout = (ViewGroup) convertView;
		} else {
			layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.day_list_item, parent, false);
		}
		
		// Temperature, wind and rain count as present only above W.NOT_AVAILABLE, and each shows
		// "-" otherwise. The temperature is shown without its sign.
		TagItem item = getItem(position);
		((ImageView)layout.findViewById(R.id.WetterIcon)).setImageResource(item.iconResID);
		((ImageView)layout.findViewById(R.id.RegenIcon)).setImageResource(W.getNiederschlagSymbol(item.symbolCode, false));
		((TextView)layout.findViewById(R.id.WetterText)).setText(item.text);
		((TextView)layout.findViewById(R.id.Temp)).setText(item.temp>W.NOT_AVAILABLE?String.valueOf(Math.abs(item.temp)):"-");
		// The minus is a separate view. For example, -3 shows "3" with TempMinus visible, 5 shows
		// "5" with it gone, and a missing value shows "-" with it gone.
		layout.findViewById(R.id.TempMinus).setVisibility(item.temp>=0||item.temp<=W.NOT_AVAILABLE?View.GONE:View.VISIBLE);
		((TextView)layout.findViewById(R.id.WindValue)).setText(item.wind>W.NOT_AVAILABLE?String.valueOf(item.wind):"-");
		((TextView)layout.findViewById(R.id.RegenValue)).setText(item.regen>W.NOT_AVAILABLE?String.valueOf(item.regen):"-");
		((TextView)layout.findViewById(R.id.Wochentag)).setText(item.tag);
		((TextView)layout.findViewById(R.id.Zeit)).setText(item.zeit);
		
		// The tag is set again on every bind and read at click time, so a recycled row's button
		// sends its current position, counted from one: row 0 sends 1.
		layout.findViewById(R.id.FaktenButton).setTag(position+1);
		layout.findViewById(R.id.FaktenButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the one-based row under the WeatherData key, fdID under ForecastData, and
				// false under FullDayForcast.
				Intent it = new Intent(getContext(), StatsActivity.class);
				it.putExtra("at.soltenex.app.WeatherData", (Integer)v.getTag());
				it.putExtra("at.soltenex.app.ForecastData", fdID);
				it.putExtra("at.soltenex.app.FullDayForcast", false);
				getContext().startActivity(it);
			}
		});

		return layout;
	}
	
	public static class TagItem {
		public int iconResID;
		public String text;
		public int temp;
		public int wind;
		public int regen;
		public String tag;
		public String zeit;
		public double schnee;
		public String symbolCode;
		
		/**
		 * iconResID is fixed here from symbolCode and the day flag. The precipitation icon, by
		 * contrast, is looked up from symbolCode on each bind with false.
		 */
		public TagItem(String symbolCode, String text, int temp, int wind, int regen, String tag, String zeit, double schnee, boolean day) {
			this.iconResID = W.getIconResID(symbolCode, day);
			this.text = text;
			this.temp = temp;
			this.wind = wind;
			this.regen = regen;
			this.tag = tag;
			this.zeit = zeit;
			this.schnee = schnee;
			this.symbolCode = symbolCode;
		}
	}
}
