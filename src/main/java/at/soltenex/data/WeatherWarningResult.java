/*
 * Lists a WeatherWarningData for each object in WeatherWarnings; a missing array gives an empty
 * list.
 */
package at.soltenex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherWarningResult {
	public ArrayList<WeatherWarningData> warnings;
	
	public WeatherWarningResult(JSONObject jsonObject) {
		warnings = new ArrayList<WeatherWarningData>();

		JSONArray ja = jsonObject.optJSONArray("WeatherWarnings");
		if(ja != null) {
			int jal = ja.length();
			// Each element has its own try, so one non-object entry is skipped and later ones
			// still load.
			for(int c = 0; c < jal; ++c) try {
				warnings.add(new WeatherWarningData(ja.getJSONObject(c)));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
