/*
 * Holds one location search hit read from JSON; when a key is missing, numeric fields fall back to
 * W.NOT_AVAILABLE and text fields to an empty string.
 */
package at.soltenex.data;

import at.soltenex.app.W;

import org.json.JSONObject;

public class SearchData {
	public int id = W.NOT_AVAILABLE;
	public String name = "", bundesland = "", plz;
	public double distance = W.NOT_AVAILABLE;
	
	public SearchData(JSONObject jsonObject) {
		id = jsonObject.optInt("id", W.NOT_AVAILABLE);
		name = jsonObject.optString("name");
		bundesland = jsonObject.optString("stateCode");
		plz = jsonObject.optString("zip");
		distance = jsonObject.optDouble("distance", W.NOT_AVAILABLE);
	}
}
