package at.soltenex.data;

import org.json.JSONObject;

public class TopTenData {
	public int position = -999;

	public String name = "";
	public String value = "";
	public String unit = "";
	
	public TopTenData(JSONObject jsonObject) {
		position = jsonObject.optInt("positionTop10", -999);
		name = jsonObject.optString("nameForecastStation");
		value = jsonObject.optString("valueOfType");
		unit = jsonObject.optString("unitOfType").replace("[", "").replace("]", "").replace("C", "");
	}
}
