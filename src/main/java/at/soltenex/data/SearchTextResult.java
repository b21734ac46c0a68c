/*
 * Collects a SearchData for each object in the SearchResult array; a missing array leaves the list
 * empty.
 */
package at.soltenex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTextResult {
	public ArrayList<SearchData> searchResults;
	
	public SearchTextResult(JSONObject jsonObject) {
		searchResults = new ArrayList<SearchData>();

		JSONArray ja = jsonObject.optJSONArray("SearchResult");
		if(ja != null) {
			int jal = ja.length();
			// The try wraps each element, so a non-object entry is skipped and the rest still
			// load.
			for(int c = 0; c < jal; ++c) try {
				searchResults.add(new SearchData(ja.getJSONObject(c)));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
