package at.soltenex.data;

import org.json.JSONObject;

public class WeatherData {
	public int id = -999, stationID = -999, windDirectionDegrees = -999;
	public boolean isFullDayForecast = false;
	public int nebelWahrscheinlichkeit = -999, niederschlagsWahrscheinlichkeit = -999, schneefallsGrenze = -999, temperatur = -999, tempMax = -999, tempMin = -999, gewitterWahrscheinlichkeit = -999;
	public double windSpeed = -999, neuschneeMenge = -999, niederschlagsMenge = -999, sonnenStunden = -999;

	public String symbolCode = "", weatherWarningType = "", windDirectionText = "", symbolText = "";
	
	public WeatherData(JSONObject jsonObject) {
		if(jsonObject != null) try {
			id = jsonObject.optInt("Fid", -999);
			stationID = jsonObject.optInt("Id", -999);
			isFullDayForecast = jsonObject.optBoolean("FullDayForcast");
			windDirectionDegrees = jsonObject.optInt("Dd", -999);
			windDirectionText = jsonObject.optString("Ddh");
			windSpeed = jsonObject.optDouble("Ff", -999);
			nebelWahrscheinlichkeit = jsonObject.optInt("Nebel", -999);
			neuschneeMenge = jsonObject.optDouble("Nschnee", -999);
			niederschlagsWahrscheinlichkeit = jsonObject.optInt("Rrp", -999);
			niederschlagsMenge = jsonObject.optDouble("Rrr", -999);
			schneefallsGrenze = jsonObject.optInt("Sgrenze", -999);
			sonnenStunden = jsonObject.optDouble("Sonne", -999);
			symbolCode = jsonObject.optString("Symbol");
			symbolText = jsonObject.optString("SymbolText").replace("|", ""); // remove '|' characters from the symbol text
			temperatur = jsonObject.optInt("T", -999);
			tempMax = jsonObject.optInt("Tmax", -999); tempMax = Math.max(tempMax, jsonObject.optInt("TMax", -999));	// accept both key spellings "Tmax" and "TMax"
			tempMin = jsonObject.optInt("Tmin", -999);
			gewitterWahrscheinlichkeit = jsonObject.optInt("Wgew", -999);

			weatherWarningType = jsonObject.optString("WeatherWarningType");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
