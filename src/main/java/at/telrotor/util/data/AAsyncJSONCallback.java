package at.telrotor.util.data;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AAsyncJSONCallback implements IAsyncJSONCallback {
    protected Object[] args; //use data inside the callback

    //you can pass optional data to the callback
    public AAsyncJSONCallback(Object... args){
        // Calling with no arguments gives an empty array. Only an explicit null array leaves args
        // null.
        if(args != null)
            this.args = args;
    }

    @Override
    public abstract void acceptJSONArray(JSONArray array);

    @Override
    public abstract void acceptJSONObject(JSONObject object);
}
