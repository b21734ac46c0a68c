/*
 * Reads one weather sample from a JSON object into public fields, mapping the service's short keys
 * to named fields. Every read uses an opt accessor with W.NOT_AVAILABLE or an empty string as
 * fallback, so a missing or non-numeric key leaves the default instead of throwing.
 */
package at.soltenex.data;

import at.soltenex.app.W;

import org.json.JSONObject;

public class WeatherData {
	public int id = W.NOT_AVAILABLE, stationID = W.NOT_AVAILABLE, windDirectionDegrees = W.NOT_AVAILABLE;
	public boolean isFullDayForecast = false;
	public int nebelWahrscheinlichkeit = W.NOT_AVAILABLE, niederschlagsWahrscheinlichkeit = W.NOT_AVAILABLE, schneefallsGrenze = W.NOT_AVAILABLE, temperatur = W.NOT_AVAILABLE, tempMax = W.NOT_AVAILABLE, tempMin = W.NOT_AVAILABLE, gewitterWahrscheinlichkeit = W.NOT_AVAILABLE;
	public double windSpeed = W.NOT_AVAILABLE, neuschneeMenge = W.NOT_AVAILABLE, niederschlagsMenge = W.NOT_AVAILABLE, sonnenStunden = W.NOT_AVAILABLE;

	public String symbolCode = "", weatherWarningType = "", windDirectionText = "", symbolText = "";
	
	public WeatherData(JSONObject jsonObject) {
		// A null object leaves every field at its initializer.
		if(jsonObject != null) try {
			id = jsonObject.optInt("Fid", W.NOT_AVAILABLE);
			stationID = jsonObject.optInt("Id", W.NOT_AVAILABLE);
			// optBoolean yields false when the key is missing.
			isFullDayForecast = jsonObject.optBoolean("FullDayForcast");
			windDirectionDegrees = jsonObject.optInt("Dd", W.NOT_AVAILABLE);
			windDirectionText = jsonObject.optString("Ddh");
			// optDouble also converts a numeric string such as "3.5"; any other value falls back
			// to W.NOT_AVAILABLE.
			windSpeed = jsonObject.optDouble("Ff", W.NOT_AVAILABLE);
			nebelWahrscheinlichkeit = jsonObject.optInt("Nebel", W.NOT_AVAILABLE);
			neuschneeMenge = jsonObject.optDouble("Nschnee", W.NOT_AVAILABLE);
			niederschlagsWahrscheinlichkeit = jsonObject.optInt("Rrp", W.NOT_AVAILABLE);
			niederschlagsMenge = jsonObject.optDouble("Rrr", W.NOT_AVAILABLE);
			schneefallsGrenze = jsonObject.optInt("Sgrenze", W.NOT_AVAILABLE);
			sonnenStunden = jsonObject.optDouble("Sonne", W.NOT_AVAILABLE);
			symbolCode = jsonObject.optString("Symbol");
			symbolText = jsonObject.optString("SymbolText").replace("|", ""); // remove '|' characters from the symbol text
			temperatur = jsonObject.optInt("T", W.NOT_AVAILABLE);
			// When both spellings are present the larger value wins; for example, Tmax 7 and TMax
			// 9 give 9.
			tempMax = jsonObject.optInt("Tmax", W.NOT_AVAILABLE); tempMax = Math.max(tempMax, jsonObject.optInt("TMax", W.NOT_AVAILABLE));	// accept both key spellings "Tmax" and "TMax"
			tempMin = jsonObject.optInt("Tmin", W.NOT_AVAILABLE);
			gewitterWahrscheinlichkeit = jsonObject.optInt("Wgew", W.NOT_AVAILABLE);

			weatherWarningType = jsonObject.optString("WeatherWarningType");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
