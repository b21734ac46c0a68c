/*
 * Builds the top-ten list from the Top10 array and leaves it empty when the array is absent.
 */
package at.soltenex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopTenResult {
	public ArrayList<TopTenData> topTen;
	
	public TopTenResult(JSONObject jsonObject) {
		topTen = new ArrayList<TopTenData>();

		JSONArray ja = jsonObject.optJSONArray("Top10");
		if(ja != null) {
			int jal = ja.length();
			// Each element has its own try, so a non-object entry is skipped without stopping the
			// loop.
			for(int c = 0; c < jal; ++c) try {
				topTen.add(new TopTenData(ja.getJSONObject(c)));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
