package at.soltenex.data;

import java.util.Date;

import org.json.JSONObject;

public class WeatherWarningData {
	public String typ = "";
	public Date from = new Date(), to = new Date();
	public String info = "";
	public int level = -999;
	public String levelMax = "";

	public WeatherWarningData(JSONObject jsonObject) {
		typ = jsonObject.optString("ptype", "");
		info = jsonObject.optString("warnInfo", "");
		levelMax = jsonObject.optString("levelMax", "");
		level = jsonObject.optInt("level", -999);

		if(jsonObject.has("fromDate")) from = WetterServiceManager.parseApiDate(jsonObject.optString("fromDate", ""));
		if(jsonObject.has("toDate")) to = WetterServiceManager.parseApiDate(jsonObject.optString("toDate", ""));
	}
}
