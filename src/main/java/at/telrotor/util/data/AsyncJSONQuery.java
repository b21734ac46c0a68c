package at.telrotor.util.data;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches one URL in the background and hands the parsed JSON value to the callback on the main
 * thread. Only urls[0] is read.
 */
public class AsyncJSONQuery extends AsyncTask<URL, JSONTokener, JSONTokener> {
    private IAsyncJSONCallback callback;

    //create an instance with a callback to handle the results
    public AsyncJSONQuery(IAsyncJSONCallback callback){
        this.callback = callback;
    }

    //run in background
    @Override
    protected JSONTokener doInBackground(URL... urls) {
        InputStream inputStream; URL qry; char buffer[]; BufferedReader br; int r, loaded;
        StringWriter response;
        try {
            qry = urls[0];
            System.out.println("run query: " + qry.toString());
            inputStream = qry.openStream();
            response = new StringWriter();
            // The response is always decoded as UTF-8, whatever the server declares.
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 512);
            buffer = new char[512];
            loaded = 0;

            //read answer
            while((r = br.read(buffer)) != -1) {
                //collect response
                response.write(buffer, 0, r);
                loaded += r;
            }
            br.close();
            System.out.println("loaded ("+loaded+" B): " + response.toString());
            //create json tokener
            return new JSONTokener(response.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    //when query is finished call registered callback
    @Override
    protected void onPostExecute(JSONTokener json){
        Object result;
        // On success one callback method runs. A body that is no JSON object or array, such as an
        // error page, counts as a failed fetch.
        if(callback != null && json != null) {
            try {
                result = json.nextValue();

                if (result instanceof JSONObject)
                    callback.acceptJSONObject((JSONObject) result);
                else if (result instanceof JSONArray)
                    callback.acceptJSONArray((JSONArray) result);
                else
                    throw new JSONException("no JSON object or array: " + result);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.acceptJSONObject(null);
                callback.acceptJSONArray(null);
            }
        }
        else if(callback != null) {
            // A failed fetch calls both methods with null, so each callback sees two nulls.
            callback.acceptJSONObject(null);
            callback.acceptJSONArray(null);
        }
    }
}
