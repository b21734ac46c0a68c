/*
 * Receives one fetched JSON object or array; null marks a failed fetch.
 */
package at.telrotor.util.data;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IAsyncJSONCallback {
    void acceptJSONObject(JSONObject result);

    void acceptJSONArray(JSONArray result);
}
