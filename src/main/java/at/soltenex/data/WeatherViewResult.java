/*
 * Wraps the WeatherViews array in a list of WeatherView objects.
 */
package at.soltenex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherViewResult {
	public ArrayList<WeatherView> weatherViews;
	
	public WeatherViewResult(JSONObject jsonObject) {
		try {
			weatherViews = new ArrayList<WeatherView>();

			JSONArray fd = jsonObject.getJSONArray("WeatherViews");
			int count = fd.length();
			// One try surrounds the whole loop, so the first bad element ends parsing and only
			// earlier entries are kept; a missing array leaves the list empty.
			for(int c = 0; c < count; ++c) {
				JSONObject item = fd.getJSONObject(c);
				weatherViews.add(new WeatherView(item));
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
