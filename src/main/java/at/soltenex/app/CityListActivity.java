/*
 * Lets the user pick one of their saved cities, add new ones through CitySearchActivity and delete
 * them with a long press. CityDataManager loads the cities from the database into orte, and
 * CityListAdapter shows them. Every add or delete writes through CityDataManager and then reloads
 * orte in place. A tap stores the city's id and name in shared preferences and finishes with
 * RESULT_OK. When the activity is started with an app widget id, the same screen acts as the
 * widget's configuration: preference keys get a widget suffix and the widget is told to refresh.
 */
package at.soltenex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import at.soltenex.adapter.CityListAdapter;
import at.soltenex.data.CityData;
import at.soltenex.data.CityDataManager;
import at.soltenex.views.TopBarView;

import java.util.ArrayList;

public class CityListActivity extends Activity {	
	private ListView list;
	private SharedPreferences preferences;
	private SQLHelper sql;
	private ArrayList<CityData> orte;	
	private CityListAdapter cla;
	/**
	 * Id of the city last long-pressed, not its list position; the dialog's confirm handler reads
	 * it later, and it stays -1 until the first long press.
	 */
	private int currentCityLongClick = -1;
	private ViewGroup rootView;
	
	
	/**
	 * Suffix for the preference keys: empty for the app itself, "_" plus the widget id in widget
	 * mode, so widget 7 uses "ortID_7" and "ortName_7" while the app uses plain "ortID".
	 */
	private String preferencePostfix = "";
	private int widgetID = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sql = new SQLHelper(this);
		preferences = getSharedPreferences(getResources().getString(R.string.preferences), Activity.MODE_PRIVATE);
		
		rootView = (ViewGroup) View.inflate(this, R.layout.cities, null);		
		list = (ListView) rootView.findViewById(R.id.List);
		
		list.addFooterView(View.inflate(this, R.layout.cities_footer, null));
		
		CityDataManager cm = new CityDataManager(sql);
		orte = cm.getSelectedCities();
		
		cla = new CityListAdapter(this, orte);		
		
		list.setAdapter(cla);
		list.setOnItemLongClickListener(handleLongClick);
		// Taps are wired on the adapter, while long presses go through the ListView itself.
		cla.setOnItemClickListener(handleClick);
		
		TopBarView tbv = (TopBarView) rootView.findViewById(R.id.TopBar);
		tbv.showLeftButton(R.drawable.but_back, handleBackClick);
		tbv.showRightButton(R.drawable.but_plus, handleLocateClick);
		tbv.showTitle("Meine Orte");
		
        list.requestFocus();
        
        if (getIntent().getExtras() != null) {
        	widgetID = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        	if (widgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
				preferencePostfix = "_" + widgetID;
				// In widget configuration there is no back button, so the screen ends only by
				// picking a city or by the system back key.
				tbv.hideLeftButton();
			}
        }
        
        // The result defaults to cancelled, so leaving without a pick reports RESULT_CANCELED; for
        // a widget configuration that tells the host not to add the widget.
        setResult(RESULT_CANCELED);
        
        setContentView(rootView);
	}
	
	private OnClickListener handleLocateClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(CityListActivity.this, CitySearchActivity.class);
			// Request code 1 is the one onActivityResult checks before storing the chosen city.
			startActivityForResult(it, 1);
		}
	};
	
	private OnClickListener handleBackClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			finish();			
		}
	};	
	
	private AdapterView.OnItemClickListener handleClick = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Both keys are written in one commit so the id and name stay in step; which keys are
			// used depends on preferencePostfix.
			preferences.edit().putInt("ortID" + preferencePostfix, orte.get(position).id).putString("ortName" + preferencePostfix, orte.get(position).name).commit();
			
			if (widgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
				Intent intent = new Intent();
		        // Two broadcasts go out in order: first one carrying the widget id being
		        // configured, then a general update request.
		        intent.setAction("at.soltenex.app.updateWidgetIds");
		        intent.putExtra("at.soltenex.app.wetterWidgetID", widgetID);
		        sendBroadcast(intent);   
		        
		        Intent updateRequestIntent = new Intent();
		        updateRequestIntent.setAction("at.soltenex.app.wetterWidgetRequestUpdate");		        
		        sendBroadcast(updateRequestIntent);
				
				// The required extras to make it a valid widget configuration
		        Intent resultValue = new Intent();
		        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		        setResult(RESULT_OK, resultValue);
				
				finish();
			}
			else {
			
				setResult(RESULT_OK);
				finish();
			}
		}
		
	};
	
	@Override  
	protected void onActivityResult  
	(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				CityDataManager cm = new CityDataManager(sql);
				// CitySearchActivity returns the pick as ortID and ortName extras. The selection
				// is stored, then orte is refilled in place, so the list object handed to
				// CityListAdapter is kept, and the adapter is notified.
				cm.storeCitySelection(data.getExtras().getInt("ortID"), data.getExtras().getString("ortName"));
				orte.clear();
				orte.addAll(cm.getSelectedCities());
				cla.notifyDataSetChanged();
			}
		}
	}
	
	private AdapterView.OnItemLongClickListener handleLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View v,
				int position, long arg3) {
			
			
			// Only rows whose view carries a tag open the delete dialog; every long press still
			// returns true, so it is reported as handled either way.
			if (v.getTag() != null) {
				currentCityLongClick = orte.get(position).id;
				AlertDialog.Builder builder = new AlertDialog.Builder(CityListActivity.this);
				builder.setMessage("Soll der Ort \"" + orte.get(position).name + "\" aus der Liste gelöscht werden?")
				       .setCancelable(true)
				       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {		        	   
				        	   	Toast toast = Toast.makeText(CityListActivity.this, "Ort gelöscht", Toast.LENGTH_SHORT);
				        	   	toast.show();
				        	   	
				        	   	CityDataManager cm = new CityDataManager(sql);
								// Deletes by the id stored at long-press time, then reloads the
								// list the same way as after adding.
								cm.deleteCitySelection(currentCityLongClick);
								orte.clear();
								orte.addAll(cm.getSelectedCities());
								cla.notifyDataSetChanged();						
				           }
				       })
				       .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {				    		   
				    		   Toast toast = Toast.makeText(CityListActivity.this, "abgebrochen", Toast.LENGTH_SHORT);
				    		   toast.show();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
						
			
			return true;
		}
		
	};
	
}
