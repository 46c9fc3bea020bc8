/*
 * Keeps the player's chosen language and its caption text in the app's private SharedPreferences
 * file, named after the package, and switches the SDK's language. updateLocale saves the language
 * code first. For a signed-out user it then downloads captions, hands them to AloneSdk as a string
 * map and saves them. For a signed-in user it sends the language to the server instead. Both paths
 * report 0 or 1 through the callback. getLanguageContent falls back to the bundled lang.json
 * asset, read by getJson, when no captions were saved.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

import rx.Subscriber;

public class LanguageUtil {

    /**
     * Returns the JVM default locale, e.g. en_US, and ignores the context; the saved choice is
     * read through getLocaleLanguage instead.
     */
    public static String getCurrentLocale(Context context) {
        SDKLog.i("systemLocale:" + Locale.getDefault().toString());
        return Locale.getDefault().toString();
    }

    /**
     * Joins the asset's lines with no separator, which keeps JSON valid since JSON strings cannot
     * hold raw line breaks. If reading fails after the builder exists, the text read so far is
     * returned.
     */
    private static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(fileName), "UTF-8");
            BufferedReader bf = new BufferedReader(inputStreamReader);
            String line;
            stringBuilder = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the asset could not be opened
        if (stringBuilder == null) {
            return null;
        }
        return stringBuilder.toString();
    }


    /**
     * Stores the raw caption JSON under key langContent; apply writes to disk in the background
     * but later reads in this process see the value at once.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setLanguageContent(Context context, String langContent) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("langContent", langContent);
        editor.apply();
    }

    /**
     * Stores the language code under key lang, in the same preferences file as the captions.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setLocalLanguage(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang", language);
        editor.apply();
    }

    /**
     * Returns an empty string when no language was ever saved.
     */
    public static String getLocaleLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString("lang", "");
    }

    /**
     * The fallback is an argument, so lang.json is read on every call even when stored content
     * exists; if the asset cannot be opened the fallback is null.
     */
    public static String getLanguageContent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString("langContent", getJson(context, "lang.json"));
    }

    /**
     * convert from json to Map
     */
    public static HashMap<String, String> jsonToMap(String jsonStr) throws JSONException {
        // Expects a flat JSON object of string values, e.g. {"ok":"OK"} gives one entry. Gson
        // signals malformed text with the unchecked JsonSyntaxException, so callers catch that as
        // well as the declared JSONException.
        Gson gson = new Gson();
        return gson.fromJson(jsonStr,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }

    /**
     * The callback gets code 0 with a Response carrying the language on success, and code 1 on a
     * stream error or a rejected result.
     */
    public static void updateLocale(final Context context, final String language, final Callback<String> callback) {
        // Saved before any network call, so the choice persists even when the request fails.
        LanguageUtil.setLocalLanguage(context, language);
        SDKLog.i("---setLocale----" + language);

        /**
         * 用户没有登陆的情况下
         * 获取该语言的文案内容
         */
        if (TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            AloneLoginManager.get().getLanguageContent(language).subscribe(new Subscriber<Result<Void>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Network or stream failures arrive here instead of onNext and are reported as
                    // code 1.
                    Response response = Response.fromThrowable(1, e);
                    callback.call(1, response);
                    ErrorUtil.printStacktrace(e);
                }

                @Override
                public void onNext(Result<Void> result) {
                    // Success needs both a non-empty info string and an ok result; info is the
                    // JSON parsed into the caption map.
                    if (!TextUtils.isEmpty(result.getInfo()) && result.isOk()) {
                        try {
                            /**
                             * 使用map替换Sdk中的默认caption
                             */
                            AloneSdk.setLangContent(jsonToMap(result.getInfo()));
                            // The content is persisted only once it parsed, so broken content is
                            // never stored. A parse failure is only printed, and the callback
                            // below still reports 0.
                            LanguageUtil.setLanguageContent(context, result.getInfo());
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        callback.call(0, Response.fromData(0, language));
                    } else {
                        callback.call(1, Response.fromData(1, "get format locale language failed", ""));
                    }
                }
            });
        } else {
            // 如果已经登陆了的，调用setLocaleUserInfo接口更新用户的语言
            HashMap<String, String> params = new HashMap<>();
            // The params map is sent empty. Only the result's ok flag is checked, the returned
            // AvatarInfo is not read, and no captions are loaded on this path.
            AloneLoginManager.get().setLocaleUserInfo(context, language, params).subscribe(new Subscriber<Result<AvatarInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Response response = Response.fromThrowable(1, e);
                    callback.call(1, response);
                    ErrorUtil.printStacktrace(e);
                }

                @Override
                public void onNext(Result<AvatarInfo> result) {
                    // A null result counts as failure.
                    if (result != null && result.isOk()) {
                        callback.call(0, Response.fromData(0, language));
                    } else {
                        callback.call(1, Response.fromData(1, "setUserInfo failed", ""));
                    }
                }
            });
        }

    }
}
