/*
 * Builds one JSON reply for the script side key by key: setCmd stores the response type under
 * "cmd", set adds fields, and getJsonStr serializes and logs it.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    static final String TAG = JsonWrapper.class.getSimpleName();

    private JSONObject jsonObj = new JSONObject();


    public String     getJsonStr(){
        String ret = jsonObj.toString();
        Log.i(TAG, "getJsonStr():" + ret);

        return ret;
    }

    public void set(String key, Object value) throws JSONException {
        jsonObj.put(key, value);
    }


    public void set(String key, JSONArray json) throws JSONException {
        jsonObj.put(key, json);
    }


    public void set(String key, JSONObject json) throws JSONException {
        jsonObj.put(key, json);
    }

    /**
     * The enum constant's name becomes the wire value, so renaming a constant changes the message.
     */
    public void setCmd(SDKResponseCallback.SDKResponseType cmd) throws JSONException {
        jsonObj.put("cmd", cmd.toString());
    }
}
