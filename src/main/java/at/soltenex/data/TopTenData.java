/*
 * One ranked station entry of a top-ten list, read from JSON.
 */
package at.soltenex.data;

import at.soltenex.app.W;

import org.json.JSONObject;

public class TopTenData {
	public int position = W.NOT_AVAILABLE;

	public String name = "";
	public String value = "";
	public String unit = "";
	
	public TopTenData(JSONObject jsonObject) {
		position = jsonObject.optInt("positionTop10", W.NOT_AVAILABLE);
		name = jsonObject.optString("nameForecastStation");
		value = jsonObject.optString("valueOfType");
		// Strips brackets and every capital C, so "[°C]" becomes "°" and "[mm]" becomes "mm".
		unit = jsonObject.optString("unitOfType").replace("[", "").replace("]", "").replace("C", "");
	}
}
