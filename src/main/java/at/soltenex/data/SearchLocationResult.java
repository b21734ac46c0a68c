/*
 * Parses exactly like SearchTextResult but gives coordinate searches their own result type.
 */
package at.soltenex.data;

import org.json.JSONObject;

public class SearchLocationResult extends SearchTextResult {
	public SearchLocationResult(JSONObject jsonObject) {
		super(jsonObject);
	}
}
