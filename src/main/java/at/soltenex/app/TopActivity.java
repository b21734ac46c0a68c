/*
 * Shows a top-ten ranking of places for one weather value. onCreate reads the type key from the
 * intent, sets the header icon and title, and binds an empty list to a TopAdapter. It then shows a
 * cancellable loading dialog and asks for the ranking for the stored place, type and date.
 * handleLoad puts the first entry into the header and the rest into the shared list, refreshes the
 * adapter and fades out the overlay. On failure it shows a toast and leaves the overlay in place.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.soltenex.adapter.TopAdapter;
import at.soltenex.data.TopTenData;
import at.soltenex.data.TopTenResult;
import at.soltenex.data.WetterServiceManager;
import at.soltenex.views.TopBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TopActivity extends Activity {

	private SharedPreferences preferences;
	private ProgressDialog progress;
	private ViewGroup vg;
	private ViewGroup header;
	private ArrayList<TopAdapter.TopItem> list;
	private TopAdapter adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        
        // This same list object is handed to the adapter; handleLoad appends to it and then
        // notifies the adapter, so it must not be replaced.
        list = new ArrayList<TopAdapter.TopItem>();
        vg = (ViewGroup) View.inflate(this, R.layout.top, null);

        TopBarView tbv = (TopBarView) vg.findViewById(R.id.TopBar);
        tbv.showLeftButton(R.drawable.but_back, handleBackClick);


        ListView lv = (ListView) vg.findViewById(R.id.List);
        
        header = (ViewGroup) View.inflate(this, R.layout.top_header, null);
        
        int resID = R.drawable.hoechsttemperatur_top10;
        // The type extra must be present, or the first equals call throws. An unknown key keeps
        // the maximum-temperature icon and sets no title.
        String type = getIntent().getStringExtra("at.soltenex.app.type");
        if(type.equals("Wgew")){
			resID = R.drawable.gewitterrisiko_top10;
			tbv.showTitle("Gewitterrisiko");
		} else if(type.equals("Nebel")){
			resID = R.drawable.nebelrisiko_top10;
			tbv.showTitle("Nebelrisiko");
		} else if(type.equals("Nschnee")){
			resID = R.drawable.neuschnee_top10;
			tbv.showTitle("Neuschnee");
		} else if(type.equals("Rrp")){
			resID = R.drawable.niederschlagsrisiko_r_top10;
			tbv.showTitle("Niederschlagsrisiko");
		} else if(type.equals("Sgrenze")){
			resID = R.drawable.schneefallgrenze_top10;
			tbv.showTitle("Schneefallgrenze");
		} else if(type.equals("T")){
			resID = R.drawable.hoechsttemperatur_top10;
			tbv.showTitle("Temperatur");
		} else if(type.equals("Tmax")){
			resID = R.drawable.hoechsttemperatur_top10;
			tbv.showTitle("Höchsttemperatur");
		} else if(type.equals("Tmin")){
			resID = R.drawable.tiefsttemperatur_top10;
			tbv.showTitle("Tiefsttemperatur");
		} else if(type.equals("Dd")){
			resID = R.drawable.windrichtung_top10;
			tbv.showTitle("Windrichtung");
		} else if(type.equals("Ff")){
			resID = R.drawable.windstaerke_top10;
			tbv.showTitle("Windstärke");
		} else if(type.equals("Sonne")){
			resID = R.drawable.sonnenstunden_top10;
			tbv.showTitle("Sonnenstunden");
		}
        
        ((ImageView)header.findViewById(R.id.Icon)).setImageResource(resID);
        // The header is not selectable; its text fields are filled in only once the ranking
        // arrives.
        lv.addHeaderView(header, null, false);
        adapter = new TopAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setSelector(R.drawable.stats_list_selector);
        
        setContentView(vg);
        progress = ProgressDialog.show(this, "", "Lade ...", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				TopActivity.this.finish();
			}
		});
        // A missing date extra becomes the epoch (0 ms). A missing place falls back to 16670, the
        // row SQLHelper seeds.
        WetterServiceManager.getInstance().getTopTen(preferences.getInt("ortID", 16670), getIntent().getStringExtra("at.soltenex.app.type"), new Date(getIntent().getLongExtra("at.soltenex.app.Date", 0)), handleLoad);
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
	
	private WetterServiceManager.WetterServiceCallback<TopTenResult> handleLoad = new WetterServiceManager.WetterServiceCallback<TopTenResult>(){
		@Override
		public void receiveCallback(boolean success, TopTenResult result) {
	        // The dialog closes before the branch, so it closes on failure too.
	        progress.dismiss();
	        if(success){
	        	// the first entry is shown in the header, the rest in the list
	        	boolean first = true;
	        	// The first entry is skipped here. With ten results, nine rows go into the list
	        	// and the first fills the header.
	        	for(TopTenData ttd : result.topTen){
	        		if(first){
	        			first = false;
	        		} else {
		        		list.add(new TopAdapter.TopItem(ttd.name, ttd.value + " " + ttd.unit));
	        		}
	        	}
	        	// Needs at least one entry; an empty result throws on get(0).
	        	TopTenData ttd = result.topTen.get(0);
	        	((TextView)header.findViewById(R.id.Position)).setText(ttd.position + ".");
	        	((TextView)header.findViewById(R.id.Label)).setText(ttd.name);
	        	((TextView)header.findViewById(R.id.Value)).setText(ttd.value + " " + ttd.unit);
	        	Date date = new Date(getIntent().getLongExtra("at.soltenex.app.Date", 0));
	        	((TextView)header.findViewById(R.id.Text)).setText("Die Top 10 Orte in Österreich am " + new SimpleDateFormat("EEEE, dd. MMMM" + (getIntent().getBooleanExtra("at.soltenex.app.FullDayForcast", true) ? "" : " 'um' HH:mm 'Uhr'")).format(date));
				// The list was changed in place, so the adapter must be told before the new rows
				// appear.
				adapter.notifyDataSetChanged();
		        
		        Animation fadeout = AnimationUtils.loadAnimation(TopActivity.this, R.anim.fade_out);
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
	        } else {
	        	// The overlay is not faded here, so it stays over the empty list.
	        	Toast.makeText(TopActivity.this, "Es ist ein Fehler beim Laden der Top 10 aufgetreten.", Toast.LENGTH_SHORT).show();
	        }
		}
	};
}
