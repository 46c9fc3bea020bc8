/*
 * Single shared configuration object behind the SDK's app, device and string config interfaces.
 * App settings such as app id, client id and server live in plain fields and fall back to string
 * resources when unset. Device facts are stored as strings in a synchronized map: init fills it on
 * the caller's thread, and initUuid and initDeviceInfo fill it on background threads. Callers run
 * init with a context before reading device values.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Process-wide holder of app and device settings. Device values live in status and stay null until
 * init, initDeviceInfo or initUuid has stored them.
 */
public class AloneConfigImpl implements AloneConfig, DeviceConfig, StringConfig {
    /**
     * Synchronized so that the background writers in initUuid and initDeviceInfo and readers on
     * other threads each lock the map for every single get or put.
     */
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<String, String>());
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_HALL_DEVICEID = "hallDeviceId";
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_PHONE_CARRIER = "phone_carrier";
    private static final String KEY_MAC = "mac";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_ICCID = "iccid";
    private static final String KEY_ORIGINALDEVICEID = "originalDeviceId";
    private static final String KEY_GOOGLEADID = "googleAdid";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_VERSION = "version";
    private static final String KEY_VERSION_CODE = "versionCode";


    private static final String KEY_HARDWARENAME = "hardwareName";
    private static final String KEY_BUILDNAME = "buildName";
    private static final String KEY_OSVERSION = "osVersion";
    private static final String KEY_OSNAME= "osName";
    private static final String KEY_APILEVEL= "apiLevel";

    private static final String KEY_TRACKID= "trackId";

    private AloneConfigImpl() {
    }

    /**
     * Holder-class idiom: the instance is created on the first call, when the JVM initializes
     * CREATOR, and the same object is returned on every later call.
     */
    public static AloneConfigImpl get() {
        return CREATOR.INS;
    }

    private static final class CREATOR {
        private static final AloneConfigImpl INS = new AloneConfigImpl();
    }


    // app 配置
    private String mAppId;
    private String mClientId;
    private String mServer ;
    private String pushServer;


    private String mBiLogServer;


    /**
     * Bi logging starts enabled and plain logging starts disabled until a setter changes them.
     */
    private boolean mBiLogEnable = true;
    private boolean mLogEnable;

    /**
     * Null until setLangContent stores a map or getLangContent loads one from the language JSON.
     */
    private HashMap<String, String> mLangContent;


    @Override
    public String getBiLogServer() {
        return mBiLogServer;
    }

    @Override
    public void setBiLogServer(String server) {
        mBiLogServer = server;
    }

    @Override
    public void setBiLogEnable(boolean enable) {
        mBiLogEnable = enable;
    }

    @Override
    public boolean isBiLogEnable() {
        return mBiLogEnable;
    }

    /**
     * Returns what init stored from Util.getPhoneType under the carrier key.
     */
    @Override
    public String getPhoneType() {
        return status.get(KEY_PHONE_CARRIER);
    }

    /**
     * Lazily replaces an empty or null value with a built-in default URL and keeps it. After
     * setPushServer(null) or an empty string, the next read yields the default again.
     */
    @Override
    public String getPushServer() {
        if(TextUtils.isEmpty(pushServer)){
            pushServer = "https://push.example/";
        }
        return pushServer;
    }

    @Override
    public void setPushServer(String server) {
        pushServer = server;
    }

    /**
     * Rejects empty input and the literal text "null" with IllegalArgumentException and keeps the
     * old value. Otherwise it appends a trailing slash if one is missing, so "api/v1" becomes
     * "api/v1/".
     */
    @Override
    public void setServer(String server) {
        if (TextUtils.isEmpty(server) || TextUtils.equals("null", server)) {
            throw new IllegalArgumentException("invalidate server : " + server);
        }

        if (!server.endsWith("/")) {
            server += "/";
        }

        mServer = server;
    }

    /**
     * Uses the same validation as setServer, without the slash step. An empty app id can't be
     * stored, so getAppId's resource fallback applies only before the first successful set.
     */
    @Override
    public void setAppId(String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals("null", appId)) {
            throw new IllegalArgumentException("invalidate appId : " + appId);
        }

        this.mAppId = appId;
    }

    /**
     * As with setAppId, a rejected value keeps the earlier client id.
     */
    @Override
    public void setClientId(String clientId) {
        if (TextUtils.isEmpty(clientId) || TextUtils.equals("null", clientId)) {
            throw new IllegalArgumentException("invalidate clientId : " + clientId);
        }

        this.mClientId = clientId;
    }

    @Override
    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    @Override
    public String getOriginalDeviceId() {
        return status.get(KEY_ORIGINALDEVICEID);
    }

    /**
     * Channels, build number, sub game name, cloud id and game id come straight from string
     * resources on each call and ignore the status map.
     */
    @Override
    public String getMainChannel()  {
        return Configs.str(R.string.main_channel_default);
    }

    @Override
    public String getSubChannel()  {
        return Configs.str(R.string.sub_channel_default);
    }

    @Override
    public String getGoogleAdid() {
        return status.get(KEY_GOOGLEADID);
    }

    @Override
    public String getBuildName() {
        return status.get(KEY_BUILDNAME);
    }

    @Override
    public String getOsVersion() {
        return status.get(KEY_OSVERSION);
    }

    @Override
    public String getOsName() {
        return status.get(KEY_OSNAME);
    }

    @Override
    public String getApiLevel() {
        return status.get(KEY_APILEVEL);
    }


    @Override
    public String getTrackId() {
        return status.get(KEY_TRACKID);
    }


    @Override
    public String getHardwareName()  {
        return status.get(KEY_HARDWARENAME);
    }

    @Override
    public String getBuildNumber()  {
        return Configs.str(R.string.buildNumber);
    }

    @Override
    public String getDeviceId() {
        return status.get(KEY_DEVICE_ID);
    }



    /**
     * A null map is ignored rather than clearing the current one. A non-null map is kept by
     * reference, so later edits the caller makes to it show up here.
     */
    @Override
    public void setLangContent(HashMap<String, String> langContent) {
        if (langContent != null) {
            mLangContent = langContent;
        }
    }

    @Override
    public boolean isLogEnable() {
        return mLogEnable;
    }

    @Override
    public String getMDeviceId() {
        return CMacAddr2.get().getMDeviceId();
    }

    /**
     * application id. for server api
     */

    @Override
    public String getAppId() {
        // Returns the value from setAppId, or the ty_appId string resource when none was set.
        return getStringConfig(mAppId, R.string.ty_appId);
    }

    /**
     * client id. for server api
     */
    @Override
    public String getClientId() {
        return getStringConfig(mClientId, R.string.ty_clientId);
    }

    /**
     * the package name.
     */
    @Override
    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    /**
     * the version name.
     */
    @Override
    public String getVersionName() {
        return status.get(KEY_VERSION);
    }

    /**
     * the version code
     */
    @Override
    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    /**
     * the defult server url for server api
     */
    @Override
    public String getServer() {
        // Uses the slash-terminated value from setServer when one is set. The resource fallback is
        // returned as stored, without a slash added.
        return getStringConfig(mServer, R.string.ty_server_url);
    }


    /**
     *  get sub game name
     */
    @Override
    public String getSubGameName() {
        return Configs.str(R.string.subGameName);
    }

    @Override
    public String getCloudId() {
        return Configs.str(R.string.ty_cloudId);
    }

    // 子游戏Id
    @Override
    public String getGameId() {
        return Configs.str(R.string.ty_gameId);
    }

    /**
     * get language content map, loaded lazily from the language json
     */
    @Override
    public HashMap<String, String> getLangContent() {
        // On JSONException the map stays null, so this call returns null and the next call tries
        // the load again.
        if (mLangContent == null) {
            try {
                String encodeLang = LanguageUtil.getLanguageContent(ThirdSDKManager.get().getContext());
                mLangContent = LanguageUtil.jsonToMap(encodeLang);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mLangContent;
    }

    @Override
    public String getUUID() {
        return status.get(KEY_UUID);
    }

    @Override
    public String getDeviceName() {
        return status.get(KEY_PHONE_MODEL);
    }

    @Override
    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    @Override
    public String getMac() {
        return status.get(KEY_MAC);
    }

    @Override
    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    @Override
    public String getIMSI() {
        return status.get(KEY_IMSI);
    }

    @Override
    public String getICCID() {
        return status.get(KEY_ICCID);
    }

    @Override
    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    /**
     * Gathers device and app facts synchronously and overwrites any earlier values. The MAC is
     * read once and used twice: its md5 becomes the device id, and an encoded form is stored as
     * mac. IMEI, IMSI, Android id and ICCID are stored only in encoded form.
     */
    public void init(Context context) {
        String mac =  CMacAddr2.get().getMac(context);

        status.put(KEY_PHONE_MAKER, Build.MANUFACTURER);
        status.put(KEY_PHONE_MODEL, Build.MODEL);
        status.put(KEY_PHONE_CARRIER, Util.getPhoneType(context));
        status.put(KEY_DEVICE_ID, CMacAddr2.get().md5(mac));
        status.put(KEY_MAC, AlriTraUtil.encode(mac));

        status.put(KEY_IMEI, AlriTraUtil.encode(Http.getIMEI(context)));
        status.put(KEY_IMSI, AlriTraUtil.encode(Http.getIMSI(context)));
        status.put(KEY_ANDROID_ID, AlriTraUtil.encode(Http.getAndroidId(context)));
        status.put(KEY_ICCID, AlriTraUtil.encode(Http.getSimIccId(context)));

        status.put(KEY_PKG,  Util.getPackageName(context));
        status.put(KEY_VERSION, Util.getVersionName(context));
        status.put(KEY_VERSION_CODE, String.valueOf(Util.getVersionCode(context)));

        status.put(KEY_HALL_DEVICEID,  getMDeviceId());
        status.put(KEY_HARDWARENAME,  Build.HARDWARE);

        status.put(KEY_BUILDNAME,  Build.ID);
        status.put(KEY_OSVERSION,  Build.VERSION.RELEASE);
        status.put(KEY_OSNAME,  "Android");

        status.put(KEY_APILEVEL,  String.valueOf( Build.VERSION.SDK_INT));

        status.put(KEY_TRACKID,  SDKParamsBuilder.getTrackId());

    }

    /**
     * Starts only the background lookup of the device id and advertising id; init is not called.
     */
    public void initForAsync(Context context) {
        initDeviceInfo(context);
    }



    /**
     * Looks up the uuid on a new thread. It stores the uuid only when it is non-empty and no uuid
     * is stored at the moment of the check, so this thread does not replace a uuid already written
     * by setUUID.
     */
    public void initUuid(final Context context) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                String uuid = CMacAddr2.get().getUuid(context);
                SDKLog.i("-----uuid----" + uuid);
                if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(status.get(KEY_UUID))) {
                    SDKLog.i("-----setUuid----");
                    status.put(KEY_UUID, uuid);
                }
            }
        }).start();


    }

    /**
     * Each call creates its own single-thread executor, shut down once its task ends.
     * originalDeviceId and googleAdid stay null until the task finishes, so a read right after this
     * call may see null.
     */
    public void initDeviceInfo( final Context context) {

        SDKLog.i("--init GoogleIdV2 And DeviceId--");

        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {

                    String deviceId = DeviceInfo.getInstance().getDeviceId();
                    SDKLog.i("--initDeviceId--" + deviceId );
                    status.put(KEY_ORIGINALDEVICEID, deviceId);

                    String  googleAdid = DeviceInfo.getInstance().getGoogleIdV2();
                    SDKLog.i("--initGoogleAdid--" + googleAdid );
                    status.put(KEY_GOOGLEADID, googleAdid);

            }
        });
        // shutdown accepts no more tasks but lets the queued one run to the end, after which the
        // executor's thread exits.
        executor.shutdown();
    }

    /**
     * Empty input is ignored, and a uuid that is already stored is not replaced by this method.
     */
    @Override
    public void setUUID(String uuid) {
        if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(getUUID())) {
            status.put(KEY_UUID, uuid);
        }
    }

    /**
     * Validates and stores the server through setServer before calling ApiUtil.refresh. An invalid
     * server throws first, so refresh is skipped and the old server stays.
     */
    @Override
    public void updateServer(String server) {
        setServer(server);
        ApiUtil.refresh();
    }



    /**
     * An empty or null config falls back to the resource string, so a null mClientId yields the
     * ty_clientId resource.
     */
    private String getStringConfig(String config, int resId) {
        return TextUtils.isEmpty(config) ? Configs.str(resId) : config;
    }
}
