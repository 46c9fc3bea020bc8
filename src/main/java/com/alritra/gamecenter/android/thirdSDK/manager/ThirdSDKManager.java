/*
 * Drives every third-party SDK through the app's lifecycle. onAttachBaseContext parses the
 * settings and creates the SDKs by reflection. init then runs each SDK's onApplicationCreate and
 * adds it to the lifecycle registries its interfaces match. onActCreate, onConfigurationChanged
 * and onDestroy follow the activity. The SDK list is built once and reused if attach runs again,
 * and the invoker and push wrapper start once. The settings lookups fall back to their defaults
 * (the input itself, or null) until attach has parsed the resources.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamecenter.android.thirdSDK.SDKBase;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKPush;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates the third-party SDK classes named in the allSdks string (comma-separated class names),
 * holds the SDK's context and current activity, and hands every application and activity step to
 * each SDK. Settings come from two string resources of comma-separated key=value pairs:
 * alritra_third_properties (third-party settings, read by getString) and alritra_pay_properties
 * (client pay type = the backend's pay type).
 */
public class ThirdSDKManager {
    /**
     * Prefix of the third-party setting that gives a login channel's reported login kind.
     */
    private static final String LOGIN_TYPE_PREFIX = "login_type_";
    private static ThirdSDKManager instance;

    /**
     * SDKs in allSdks order; classes that failed to load are absent.
     */
    private final List<SDKBase> sdks = new ArrayList<>();
    private final SdkInvoker invoker = new SdkInvoker();
    /**
     * Each map is replaced whole at every attach; both are empty before the first one.
     */
    private HashMap<String, String> thirdProperties = new HashMap<>();
    private HashMap<String, String> payProperties = new HashMap<>();
    private Context context;
    /**
     * Null before the first onActCreate and again after onDestroy.
     */
    private Activity activity;
    /**
     * Keeps invoker.init and PushSDKWrapper.init to one run each, even if init is called again.
     */
    private boolean invokerStarted;

    private ThirdSDKManager() {
    }

    public static ThirdSDKManager get() {
        if (instance == null) {
            instance = new ThirdSDKManager();
        }
        return instance;
    }

    /**
     * From here on Configs.ctx() answers (the Application, whose base is attached by now), since
     * the crash handler and the config init run before Application.onCreate finishes. The SDK
     * classes are created once per process.
     */
    public void onAttachBaseContext(Context base, Application application) {
        context = application;
        // Settings are parsed before the SDKs are created, so an SDK's constructor or
        // onAttachBaseContext can already read getString.
        thirdProperties = parseProperties(context.getString(R.string.alritra_third_properties));
        payProperties = parseProperties(context.getString(R.string.alritra_pay_properties));
        LogManager.get().init();
        // Guard against a second attach creating duplicate SDK instances.
        if (sdks.isEmpty()) {
            createSDKs(context.getString(R.string.allSdks));
        }
        for (SDKBase sdk : sdks) {
            sdk.onAttachBaseContext(base, application);
        }
    }

    /**
     * Each SDK registers itself under its names in onApplicationCreate; the lifecycle managers
     * SdkInvoker walks get every SDK implementing their interface here. The invoker's and the
     * push wrapper's bus subscriptions start once.
     */
    public void init(Application application) {
        context = application;
        for (SDKBase sdk : sdks) {
            sdk.onApplicationCreate(application);
            // Registration follows the SDK's own onApplicationCreate, so the SDK has set itself up
            // before the lifecycle registries list it.
            registByInterfaces(sdk);
        }
        if (!invokerStarted) {
            invokerStarted = true;
            invoker.init();
            PushSDKWrapper.get().init();
        }
    }

    public void onActCreate(Activity activity) {
        this.activity = activity;
        for (SDKBase sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    /**
     * Drops the activity; the SDKs' own teardown runs from the ON_ACT_DESTROY event.
     */
    public void onDestroy() {
        activity = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKBase sdk : sdks) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public SdkInvoker getInvoker() {
        return invoker;
    }

    /**
     * The backend's name for a client pay type, or the pay type itself when none is configured.
     */
    public String getBackendPayType(String payType) {
        // With alritra_pay_properties "googleiab=gp", getBackendPayType("googleiab") returns "gp".
        // A missing or empty value returns the input unchanged.
        String backend = payProperties.get(payType);
        return TextUtils.isEmpty(backend) ? payType : backend;
    }

    /**
     * The login kind reported with a login channel (third-party setting "login_type_" + channel),
     * or the channel itself when none is configured.
     */
    public String getSdkLoginType(String loginType) {
        // With "login_type_guest=visitor" among the third-party settings, getSdkLoginType("guest")
        // returns "visitor".
        String sdkLoginType = thirdProperties.get(LOGIN_TYPE_PREFIX + loginType);
        return TextUtils.isEmpty(sdkLoginType) ? loginType : sdkLoginType;
    }

    /**
     * A third-party setting such as project_id; null when it is not configured.
     */
    public static String getString(String key) {
        // Static, so any SDK can read settings without holding the manager.
        return get().thirdProperties.get(key);
    }

    private void createSDKs(String classNames) {
        // Blank entries from stray commas are skipped, so "a.B, ,c.D," creates a.B and c.D.
        for (String className : classNames.split(",")) {
            className = className.trim();
            if (className.isEmpty()) {
                continue;
            }
            try {
                // Each class needs an accessible no-argument constructor and must implement
                // SDKBase. A missing class, an unusable constructor or a ClassCastException is
                // logged, that SDK is skipped, and the others are still created.
                sdks.add((SDKBase) Class.forName(className).getDeclaredConstructor().newInstance());
                SDKLog.i("create sdk " + className);
            } catch (Exception e) {
                SDKLog.e("create sdk failed " + className, e);
            }
        }
    }

    private void registByInterfaces(SDKBase sdk) {
        // The checks are independent, so an SDK implementing several interfaces lands in every
        // matching registry. Login, pay and extend registries are not filled here.
        if (sdk instanceof SDKLife) {
            LifeSDKs.get().regist((SDKLife) sdk);
        }
        if (sdk instanceof SDKLifeMore) {
            LifeMoreSDKs.get().regist((SDKLifeMore) sdk);
        }
        if (sdk instanceof SDKDestroy) {
            DestroySDKs.get().regist((SDKDestroy) sdk);
        }
        if (sdk instanceof SDKPush) {
            // Registered under its push name so PushSDKs can find it by that name.
            PushSDKs.get().regist(((SDKPush) sdk).getPushName(), (SDKPush) sdk);
        }
    }

    /**
     * "a=1, b=2" -> {a: 1, b: 2}; entries without '=' are skipped.
     */
    private static HashMap<String, String> parseProperties(String text) {
        HashMap<String, String> map = new HashMap<>();
        // Key and value are trimmed, and a later duplicate key wins. Splitting at the first '='
        // keeps later ones in the value, and eq > 0 skips empty keys: "a=1,=2,b,k=x=y" gives {a:
        // 1, k: x=y}.
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }
}
