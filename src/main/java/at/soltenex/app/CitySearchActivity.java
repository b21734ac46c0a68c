/*
 * Searches cities by typed name or by current position and returns the chosen one to its caller.
 * Both searches show a progress dialog and ask WetterServiceManager asynchronously. On success,
 * the results go to handleSearchResults, which keeps them in searchResults and fills found with
 * one display string each for CitySearchAdapter. Because both lists are filled in the same order,
 * a tapped row's position indexes searchResults directly. A pick ends the activity with RESULT_OK
 * and the extras ortID and ortName; back ends it with RESULT_CANCELED.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.soltenex.adapter.CitySearchAdapter;
import at.soltenex.data.SearchData;
import at.soltenex.data.SearchLocationResult;
import at.soltenex.data.SearchTextResult;
import at.soltenex.data.WetterServiceManager;
import at.soltenex.data.WetterServiceManager.WetterServiceCallback;
import at.soltenex.views.TopBarView;
import at.telrotor.util.gps.MyLocation;

import java.util.ArrayList;
import java.util.Iterator;

public class CitySearchActivity extends Activity {
	ListView list;
	/**
	 * Row strings shown by the adapter; the same list object is kept for the activity's lifetime
	 * and is cleared and refilled on each search.
	 */
	ArrayList<String> found;
	CitySearchAdapter adapter;
	/**
	 * The one progress dialog on screen; each new request dismisses the previous one before
	 * replacing it.
	 */
	ProgressDialog progress;
	ArrayList<SearchData> searchResults;
	ViewGroup rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView = (ViewGroup) View.inflate(this, R.layout.city_search, null);
		
		View send = rootView.findViewById(R.id.SearchButton);
		send.setOnClickListener(handleSearchClick);
		
		list = (ListView) rootView.findViewById(R.id.List);
		
		found = new ArrayList<String>();
		adapter = new CitySearchAdapter(this, found);
		
		list.setAdapter(adapter);		
		list.setOnItemClickListener(handleItemClick);
		
		TopBarView tbv = (TopBarView) rootView.findViewById(R.id.TopBar);
		tbv.showLeftButton(R.drawable.but_back, handleBackClick);
		tbv.showRightButton(R.drawable.but_locate, handleLocationClick);
		tbv.showTitle("Ort hinzufügen");
		
		TextView field = (TextView) rootView.findViewById(R.id.SearchField);
		
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only key events count here: with a non-null event, the search action or Enter is
		        // consumed. The search starts only on key-up, so a down/up pair searches once.
		        if (event != null && (actionId == EditorInfo.IME_ACTION_SEARCH ||
		            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {	
		        	if (event.getAction() == KeyEvent.ACTION_UP) {
		        		requestName(v.getText().toString());
		        	}
		            handled = true;		            
		        }
		        return handled;
		    }    
		});
		
		setContentView(rootView);
	}
	
	private OnClickListener handleSearchClick = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			String name = ((EditText) rootView.findViewById(R.id.SearchField)).getText().toString();
			requestName(name);
		}
	};
	
	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
									
			// The starting intent is reused as the result and carries the extra keys that
			// CityListActivity reads.
			Intent data = getIntent();
						
			SearchData sd = searchResults.get(position);
			
			data.putExtra("ortName", sd.name);
			data.putExtra("ortID", sd.id);
			
			setResult(RESULT_OK, data);
			finish();
		}
		
	};
	
	private OnClickListener handleBackClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	private OnClickListener handleLocationClick = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (progress != null) progress.dismiss();		
			
			// MyLocation is initialised on each tap. The position dialog appears only if
			// requestLocation reports the request as started, and cancelling that dialog cancels
			// the location request.
			MyLocation.init(CitySearchActivity.this);
			
			if (MyLocation.requestLocation(new Runnable() {
				@Override
				public void run() {
					Location location = MyLocation.getLocation();
					if (location != null) {
						// A fix starts the coordinate search, with longitude passed before
						// latitude to match requestCoordinates.
						requestCoordinates(location.getLongitude(), location.getLatitude());
					}
				}
			})) {
				progress = ProgressDialog.show(CitySearchActivity.this, "", "Ermittle Position ...", true, true);
				
				progress.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						MyLocation.cancel();
					}
				});
			}
		}
	};
	
	private void handleSearchResults(ArrayList<SearchData> results) {	
		searchResults = results;
		Iterator<SearchData> iterator = results.iterator();
		found.clear();
		while(iterator.hasNext()){
			SearchData sd = iterator.next();
			// Row text is postcode, name and state code, e.g. "1010, Wien, Innere Stadt, WIEN".
			found.add(sd.plz + ", " + sd.name + ", " + sd.bundesland);
		}		
		adapter.notifyDataSetChanged();
	}
	
	private void requestCoordinates(double longitude, double latitude) {
		
		// Replaces the position dialog with the search dialog.
		if (progress != null) progress.dismiss();						
		progress = ProgressDialog.show(CitySearchActivity.this, "", "Suche ...", true, true);
		
		WetterServiceManager.getInstance().getSearchLocation(longitude, latitude, new WetterServiceCallback<SearchLocationResult>() {
			@Override
			public void receiveCallback(boolean success, SearchLocationResult r) {
				// On failure the previous results stay on screen; the dialog closes either way.
				if (success) handleSearchResults(r.searchResults);	
				progress.dismiss();
			}
		});
	}
	
	private void requestName(String name) {
		// Names of two characters or fewer are ignored, so "Wi" sends nothing while "Wie" is
		// searched.
		if (name.length() > 2) {
			if (progress != null) progress.dismiss();		
			progress = ProgressDialog.show(CitySearchActivity.this, "", "Suche ...", true, true);
			
			WetterServiceManager.getInstance().getSearchText(name, new WetterServiceCallback<SearchTextResult>() {
				@Override
				public void receiveCallback(boolean success, SearchTextResult r) {
					if (success) handleSearchResults(r.searchResults);
					progress.dismiss();
				}
			});	
		}
	}
	
}
