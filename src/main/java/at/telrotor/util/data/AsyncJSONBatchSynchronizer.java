package at.telrotor.util.data;

import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a set of URL queries at once and then calls one final callback with null. Each instance
 * runs once: after runBatch has started, addBatchItem and runBatch do nothing.
 */
public class AsyncJSONBatchSynchronizer {

    private class JSONBatchItem {
        URL qry;
        IAsyncJSONCallback callback;

        JSONBatchItem(URL qry, IAsyncJSONCallback callback){
            this.qry = qry;
            this.callback = callback;
        }
    }

    //forward batch items
    private class JSONCallbackForward implements IAsyncJSONCallback {
        //all query callbacks must be forwarded
        private IAsyncJSONCallback originalCallback;

        JSONCallbackForward(IAsyncJSONCallback originalCallback){
            this.originalCallback = originalCallback;
        }

        /**
         * A failed query arrives here once with null, so it still counts as finished.
         */
        @Override
        public void acceptJSONObject(JSONObject obj) {
            if(originalCallback != null)
                originalCallback.acceptJSONObject(obj);

            //count the finished queries
            activeQryCount--;

            //when all queries are finished
            if(activeQryCount == 0){
                //call the final callback
                currentCallback.acceptJSONObject(null);
            }
        }

        /**
         * A failed query also arrives here with null; acceptJSONObject has counted it already.
         */
        @Override
        public void acceptJSONArray(JSONArray array) {
            if(array == null)
                return;
            if(originalCallback != null)
                originalCallback.acceptJSONArray(array);

            //count the finished queries
            activeQryCount--;

            //when all queries are finished
            if(activeQryCount == 0){
                //call the final callback
                currentCallback.acceptJSONObject(null);
            }
        }
    }

    //callback of this object queue run
    private IAsyncJSONCallback currentCallback;

    private int activeQryCount = 0;
    private LinkedList<JSONBatchItem> items = new LinkedList<JSONBatchItem>();

    public void addBatchItem(URL qry, IAsyncJSONCallback callback){
        if(currentCallback == null)
            items.add(new JSONBatchItem(qry, callback));
    }

    //start async queries
    public void runBatch(IAsyncJSONCallback callback){
        if(currentCallback == null) {
            //store callback
            currentCallback = callback;

            //return instantly if there are no queries
            if (items.isEmpty()) {
                //call the final callback
                currentCallback.acceptJSONObject(null);
            }

            //start all queries
            while (!items.isEmpty()) {
                // The counter rises after execute. onPostExecute runs later on the main thread, so
                // when runBatch runs there, the counter cannot reach zero before every query has
                // started.
                JSONBatchItem item = items.remove();
                AsyncJSONQuery ajqry = new AsyncJSONQuery(new JSONCallbackForward(item.callback));
                ajqry.execute(item.qry);
                activeQryCount++;
            }
        }
    }
}
