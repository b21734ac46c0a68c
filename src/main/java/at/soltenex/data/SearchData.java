package at.soltenex.data;

import org.json.JSONObject;

public class SearchData {
	public int id = -999;
	public String name = "", bundesland = "", plz;
	public double distance = -999;
	
	public SearchData(JSONObject jsonObject) {
		id = jsonObject.optInt("id", -999);
		name = jsonObject.optString("name");
		bundesland = jsonObject.optString("stateCode");
		plz = jsonObject.optString("zip");
		distance = jsonObject.optDouble("distance", -999);
	}
}
