/*
 * Shows the details for one forecast slot. onCreate reads the slot and day indices from the intent
 * and looks them up in MainActivity.forecast. It builds the stat rows and a header with the
 * weather symbol and date. It then shows a cancellable loading dialog and asks for weather
 * warnings for the stored place and the slot time. handleWarnings closes the dialog, adds warning
 * rows to the header and fades out the overlay. Tapping a row other than wind direction opens
 * TopActivity with that row's key, the date and the full-day flag.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.soltenex.adapter.TagesStatsAdapter;
import at.soltenex.data.ForecastData;
import at.soltenex.data.WeatherData;
import at.soltenex.data.WeatherWarningData;
import at.soltenex.data.WeatherWarningResult;
import at.soltenex.data.WetterServiceManager;
import at.soltenex.views.TopBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StatsActivity extends Activity {

	private SharedPreferences preferences;
	private ProgressDialog progress;
	private ViewGroup vg;
	private ViewGroup header;
	private Calendar date;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wdID picks the slot within the day; 0 is the whole-day summary and is also the default
        // when the extra is missing.
        int wdID = getIntent().getIntExtra("at.soltenex.app.WeatherData", 0);
        int fdID = getIntent().getIntExtra("at.soltenex.app.ForecastData", 0);
        
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // Needs MainActivity.forecast to be loaded already; an index outside either list throws.
        ForecastData fd = MainActivity.forecast.forecastData.get(fdID);
        WeatherData wd = fd.weatherData.get(wdID);
        date = Calendar.getInstance();
        date.setTime(fd.date);
        // Slots are six hours apart: wdID 1 gives 06, 2 gives 12, 3 gives 18, and 4 gives 24 % 24
        // = 0, which is hour 0 of fd.date's own day. Minutes and seconds from fd.date are kept.
        date.set(Calendar.HOUR_OF_DAY, wdID * 6 % 24);
        
        ArrayList<TagesStatsAdapter.TagesStatItem> list = new ArrayList<TagesStatsAdapter.TagesStatItem>();
        
        // Slot 0 shows the day's maximum, minimum and sunshine hours. These rows are always added
        // and show "-" when a value is not above W.NOT_AVAILABLE. Each item's first argument is
        // its key, which the click listener later reads back as the row's tag.
        if(wdID == 0){
        	list.add(new TagesStatsAdapter.TagesStatItem("Tmax", R.drawable.hoechsttemperatur_top10, "Höchsttemperatur", (wd.tempMax > W.NOT_AVAILABLE ? wd.tempMax : "-") + " °"));
        	list.add(new TagesStatsAdapter.TagesStatItem("Tmin", R.drawable.tiefsttemperatur_top10, "Tiefsttemperatur", (wd.tempMin > W.NOT_AVAILABLE ? wd.tempMin : "-") + " °"));
        	list.add(new TagesStatsAdapter.TagesStatItem("Sonne", R.drawable.sonnenstunden_top10, "Sonnenstunden", (wd.sonnenStunden > W.NOT_AVAILABLE ? wd.sonnenStunden : "-") + " h"));
        } else {
	        // Outside slot 0 a row is added only when its value is above W.NOT_AVAILABLE, so
	        // missing values leave no row.
	        if(wd.temperatur > W.NOT_AVAILABLE)
	        	list.add(new TagesStatsAdapter.TagesStatItem("T", R.drawable.hoechsttemperatur_top10, "Temperatur", (wd.temperatur > W.NOT_AVAILABLE ? wd.temperatur : "-") + " °"));
	        
	        if(wd.windSpeed > W.NOT_AVAILABLE)
	        	list.add(new TagesStatsAdapter.TagesStatItem("Ff", R.drawable.windstaerke_top10, "Wind", (wd.windSpeed > W.NOT_AVAILABLE ? wd.windSpeed : "-") + " km/h"));

	        // windDirectionText must not be null here; an empty text means no direction row.
	        if(wd.windDirectionText.length() > 0)
	        	list.add(new TagesStatsAdapter.TagesStatItem("Dd", R.drawable.windrichtung_top10, "Windrichtung", wd.windDirectionText));
        }
        
        // The risk and snow-line rows below apply to every slot, including the day summary.
        if(wd.niederschlagsWahrscheinlichkeit > W.NOT_AVAILABLE)
        	list.add(new TagesStatsAdapter.TagesStatItem("Rrp", R.drawable.niederschlagsrisiko_r_top10, "Niederschlagsrisiko", (wd.niederschlagsWahrscheinlichkeit > W.NOT_AVAILABLE ? wd.niederschlagsWahrscheinlichkeit : "-") + " %"));
        
        if(wd.schneefallsGrenze > W.NOT_AVAILABLE)
        	list.add(new TagesStatsAdapter.TagesStatItem("Sgrenze", R.drawable.schneefallgrenze_top10, "Schneefallgrenze", (wd.schneefallsGrenze > W.NOT_AVAILABLE ? wd.schneefallsGrenze : "-") + " m"));

        if(wd.nebelWahrscheinlichkeit > W.NOT_AVAILABLE)
        	list.add(new TagesStatsAdapter.TagesStatItem("Nebel", R.drawable.nebelrisiko_top10, "Nebelrisiko", (wd.nebelWahrscheinlichkeit > W.NOT_AVAILABLE ? wd.nebelWahrscheinlichkeit : "-") + " %"));

        if(wd.gewitterWahrscheinlichkeit > W.NOT_AVAILABLE)
        	list.add(new TagesStatsAdapter.TagesStatItem("Wgew", R.drawable.gewitterrisiko_top10, "Gewitterrisiko", (wd.gewitterWahrscheinlichkeit > W.NOT_AVAILABLE ? wd.gewitterWahrscheinlichkeit : "-") + " %"));

        vg = (ViewGroup) View.inflate(this, R.layout.stats, null);

        TopBarView tbv = (TopBarView) vg.findViewById(R.id.TopBar);
        tbv.showLeftButton(R.drawable.but_back, handleBackClick);
        tbv.showTitle(preferences.getString("ortName", ""));

        ListView lv = (ListView) vg.findViewById(R.id.List);
        
        // The header is kept in a field so handleWarnings can add rows to its WarningsContainer
        // after the request returns.
        header = (ViewGroup) View.inflate(this, R.layout.stat_head, null);
        ((ImageView)header.findViewById(R.id.Image)).setImageResource(W.getIconResID(wd.symbolCode, wdID != 4));
        ((TextView)header.findViewById(R.id.Text)).setText("Wetterdaten für " + new SimpleDateFormat("EEEE, dd. MMMM" + (wdID > 0 ? " 'um' kk:mm 'Uhr'" : "")).format(date.getTime()));
        // Added as a non-selectable header, so tapping it starts nothing.
        lv.addHeaderView(header, null, false);
        
        lv.setAdapter(new TagesStatsAdapter(StatsActivity.this, list));
        lv.setSelector(R.drawable.stats_list_selector);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The tapped row's tag is its key; "Dd" rows open nothing, and any other key
				// becomes TopActivity's type.
				if(!v.getTag().equals("Dd")){
					Intent it = new Intent(StatsActivity.this, TopActivity.class);
					it.putExtra("at.soltenex.app.type", (String)v.getTag());
					Calendar c = (Calendar) date.clone();
					// For a forecast that is not full-day, a slot at hour 0 (slot 0 or 4) is sent
					// as 23:00 of the same day instead. The cloned Calendar leaves this screen's
					// date unchanged.
					if(!StatsActivity.this.getIntent().getBooleanExtra("at.soltenex.app.FullDayForcast", true) && date.get(Calendar.HOUR_OF_DAY) == 0)
						c.set(Calendar.HOUR_OF_DAY, 23);
					it.putExtra("at.soltenex.app.Date", c.getTime().getTime());
					// The flag is passed on unchanged, defaulting to true when the extra is
					// absent.
					it.putExtra("at.soltenex.app.FullDayForcast", StatsActivity.this.getIntent().getBooleanExtra("at.soltenex.app.FullDayForcast", true));
					startActivity(it);
				}
			}
        });

        setContentView(vg);
        // Cancelling the dialog closes the screen, which drops the pending result from view.
        progress = ProgressDialog.show(this, "", "Lade ...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				StatsActivity.this.finish();
			}
		});
       
        // Falls back to place 16670, the row SQLHelper seeds, when no place is stored; the result
        // arrives in handleWarnings.
        WetterServiceManager.getInstance().getWeatherWarnings(preferences.getInt("ortID", 16670), date.getTime(), handleWarnings);
        
    }
    
	@Override
	protected void onDestroy() {
		// The loading dialog goes with the screen, so it does not leak; a late callback's dismiss
		// then does nothing.
		progress.dismiss();
		super.onDestroy();
	}

	private View.OnClickListener handleBackClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private WetterServiceManager.WetterServiceCallback<WeatherWarningResult> handleWarnings = new WetterServiceManager.WetterServiceCallback<WeatherWarningResult>(){
		@Override
		public void receiveCallback(boolean success, WeatherWarningResult result) {
	        // The dialog closes first, so it closes on failure and on an empty result too.
	        progress.dismiss();
	        if(success && result.warnings.size() > 0){
	        	ViewGroup cont = (ViewGroup) header.findViewById(R.id.WarningsContainer);
	        	for(WeatherWarningData wd : result.warnings){
	        		// Inflating against cont gives the row its layout parameters; attachToRoot is
	        		// false, so the row is added once, by the explicit addView.
	        		ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.stat_warnung, cont, false);
	        		cont.addView(row);
	        		((TextView)row.findViewById(R.id.Meldung)).setText(wd.info);
	        		((TextView)row.findViewById(R.id.Zeitraum)).setText(DateFormat.format("dd.MM.yyyy kk:mm 'Uhr'", wd.from) + " bis " + DateFormat.format("dd.MM.yyyy kk:mm 'Uhr'", wd.to));
	        		// A typ that matches none of the names keeps the general warning icon; typ
	        		// must not be null.
	        		int resId = R.drawable.wetterwarnung_1;
	        		if(wd.typ.equals("Gewitter"))
	        			resId = R.drawable.warnung_gewitter;
	        		else if(wd.typ.equals("Glatteis"))
						resId = R.drawable.warnung_glatteis;
					else if(wd.typ.equals("Regen"))
						resId = R.drawable.warnung_regen;
					else if(wd.typ.equals("Schnee"))
						resId = R.drawable.warnung_schnee;
					else if(wd.typ.equals("Wind"))
						resId = R.drawable.warnung_wind;
					((ImageView)row.findViewById(R.id.Image)).setImageResource(resId);
	        	}
	        }
	        
	        // The overlay fades out whether or not warnings came back. Setting it GONE when the
	        // animation ends stops it from still covering the list.
	        Animation fadeout = AnimationUtils.loadAnimation(StatsActivity.this, R.anim.fade_out);
	        fadeout.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					vg.findViewById(R.id.Overlay).setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationStart(Animation animation) { }
	        });
	        vg.findViewById(R.id.Overlay).startAnimation(fadeout);
		}
	};
}
