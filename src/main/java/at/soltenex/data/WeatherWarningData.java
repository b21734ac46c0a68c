/*
 * Holds one weather warning parsed from JSON; the text fields and the level fall back to defaults
 * when their keys are absent.
 */
package at.soltenex.data;

import at.soltenex.app.W;

import java.util.Date;

import org.json.JSONObject;

public class WeatherWarningData {
	public String typ = "";
	/**
	 * Both dates start as the construction time and are replaced only when fromDate or toDate
	 * exists.
	 */
	public Date from = new Date(), to = new Date();
	public String info = "";
	public int level = W.NOT_AVAILABLE;
	public String levelMax = "";

	public WeatherWarningData(JSONObject jsonObject) {
		typ = jsonObject.optString("ptype", "");
		info = jsonObject.optString("warnInfo", "");
		levelMax = jsonObject.optString("levelMax", "");
		level = jsonObject.optInt("level", W.NOT_AVAILABLE);

		if(jsonObject.has("fromDate")) from = WetterServiceManager.parseApiDate(jsonObject.optString("fromDate", ""));
		if(jsonObject.has("toDate")) to = WetterServiceManager.parseApiDate(jsonObject.optString("toDate", ""));
	}
}
