/*
 * Builds one weather view entry the way ForecastData does, but its date comes from FcDate and
 * longText is never read, so it stays empty.
 */
package at.soltenex.data;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherView {
	public Date date;
	public String text = "", longText = "";
	public ArrayList<WeatherData> weatherData;

	public WeatherView(JSONObject jsonObject) {
		try {
			weatherData = new ArrayList<WeatherData>();
			
			text = jsonObject.optString("Text");
			date = WetterServiceManager.parseApiDate(jsonObject.optString("FcDate"));

			// A missing WeatherData array throws here and leaves the list empty, while text and
			// date stay set.
			JSONArray fd = jsonObject.getJSONArray("WeatherData");
			int count = fd.length();
			for(int c = 0; c < count; ++c) {
				JSONObject item = fd.getJSONObject(c);
				weatherData.add(new WeatherData(item));
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
