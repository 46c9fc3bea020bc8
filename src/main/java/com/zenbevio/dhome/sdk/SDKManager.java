/*
 * Dispatches JSON requests from the script side: callSDKFunction parses the string into a map,
 * looks up the command object registered under its "cmd" value, and calls its run on the caller's
 * thread. init fills the registry and must run first, or every command is reported as unknown.
 */
package com.zenbevio.dhome.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevio.dhome.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SDKManager {
    static final String TAG = SDKManager.class.getSimpleName();
    /**
     * Registry keyed by command name; calling init again replaces each entry with a new instance.
     */
    private static Map<String, SDKCmd> sdkCmds_ = new HashMap<String, SDKCmd>();
    private static Gson gson = new Gson();

    public static void callSDKFunction(String dataStr) {

        Map<String, Object> map = jsonToMap(dataStr);
        // A null input makes Gson return null, and malformed JSON becomes an empty map; both stop
        // here.
        if (map == null || map.isEmpty()){
            Log.e(TAG, "callJavaFunction-dataStr:NULL");
            return;
        }

        if (!map.containsKey("cmd")) {
            Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
            if (map.containsKey("keys")) {
                Log.e(TAG, "values" + map);
            }
            return;
        }

        // The lookup uses the parsed value as is, so only a string "cmd" can match; Gson reads a
        // number such as 1 as a Double.
        SDKCmd cmd = sdkCmds_.get(map.get("cmd"));
        if (cmd == null) {
            Log.Alert(TAG, "sdkCmds_:have not the cmd key:" + map.get("cmd"));
            return;
        }

        cmd.run(map);
    }

    public static void init() {
        sdkCmds_.put("initSdk", new InitSDKCmd());
        sdkCmds_.put("login", new LoginCmd());
        sdkCmds_.put("bindAccount", new BindThirdSdkCmd());
        sdkCmds_.put("charge", new PayCmd());
        sdkCmds_.put("loginByToken", new LoginByTokenCmd());
        sdkCmds_.put("getPayList", new PayGetSkuDetailsCmd());
        sdkCmds_.put("biLog", new BiLogCmd());
    }



    public static HashMap<String, String> jsonToHashMap(String jsonStr) {

        HashMap<String, String> ret = new HashMap<String, String>();
        try {
            ret = gson.fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }catch (Exception ex) {
            // malformed JSON keeps the empty map
        }

        return ret;
    }

    public static Map<String, Object> jsonToMap(String jsonStr) {
        Map <String, Object> retMap;
        try {
            retMap = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            }.getType());
        }catch (Exception ex) {
            retMap = new HashMap<String, Object>();
        }

        return retMap;
    }
}
