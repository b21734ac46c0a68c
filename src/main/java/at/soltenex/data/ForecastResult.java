/*
 * Turns a forecast reply into a list of ForecastData plus an optional update link, the current
 * temperature and time, and an UpdateInfo block. Each field keeps its default when its key is
 * absent.
 */
package at.soltenex.data;

import at.soltenex.app.W;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastResult {
	public ArrayList<ForecastData> forecastData;
	public String updateURL = "", updateVersion = "";
	public double currentTemp = W.NOT_AVAILABLE;
	public Date currentTime = null;
	public UpdateInfo info = null;
	
	public ForecastResult(JSONObject jsonObject) {
		try {
			forecastData = new ArrayList<ForecastData>();

			// This array is parsed first, so if it is missing or malformed the catch skips every
			// field below and they all keep their defaults.
			JSONArray fd = jsonObject.getJSONArray("ForecastData");
			int count = fd.length();
			for(int c = 0; c < count; ++c) {
				JSONObject item = fd.getJSONObject(c);
				forecastData.add(new ForecastData(item));
			}
			
			if(jsonObject.has("AppUpdateUrl")) updateURL = jsonObject.getString("AppUpdateUrl");
			if(jsonObject.has("AppUpdateVersion")) updateVersion = jsonObject.getString("AppUpdateVersion");
			if(jsonObject.has("CurrentTemp")) currentTemp = jsonObject.getDouble("CurrentTemp");
			if(jsonObject.has("CurrentTime")) currentTime = WetterServiceManager.parseApiDate(jsonObject.getString("CurrentTime"));
			
			// has alone returns true for an explicit JSON null, hence the isNull check before
			// UpdateInfo is built.
			if(jsonObject.has("info") && !jsonObject.isNull("info")) {
				// info is assigned before its fields are read, so a missing key leaves a non-null
				// info holding defaults for the remaining fields.
				info = new UpdateInfo();

				JSONObject joInfo = jsonObject.getJSONObject("info");
				info.id = joInfo.getInt("id");
				info.imageUrl = joInfo.getString("imageUrl");
				info.linkUrl = joInfo.getString("linkUrl");
				info.displayNoMoreButton = joInfo.getBoolean("displayNoMoreButton");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public class UpdateInfo {
		public int id = 0;
		public String imageUrl = null, linkUrl = null;
		public boolean displayNoMoreButton = true;
	}
}
