/*
 * Builds and holds the one BI logging SDK instance. The private constructor prepares a
 * configuration builder, and init adds common parameters taken from Configs and builds the SDK
 * into the static gasdk. getGASDK runs init lazily on first use. setUserId needs gasdk to exist
 * already.
 */
package com.alritra.alonesdk.internal.log.gasdk;

import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class GASDKManager {

    private GAConfiguration.Builder builder;

    /**
     * Static, so every caller shares one SDK instance; init replaces it.
     */
    private static IGASDK gasdk;

    /**
     * The builder is only created while gasdk is null. Holder constructs this instance once,
     * before init has ever set gasdk, so the builder exists whenever init runs.
     */
    private GASDKManager() {
        if (gasdk == null) {
            builder = new GAConfiguration.Builder()
                    .withBaseUrl(BaseUrl.INTERNATIONAL)
                    .withContext(ThirdSDKManager.get().getContext())
                    .withClientId("YOUR_CLIENT_ID")
                    .withGameId("YOUR_GAME_ID")
                    .withProjectId("YOUR_PROJECT_ID");
        }
    }

    /**
     * The SDK is created on the first call. Later calls return that same instance until init is
     * called again.
     */
    public static IGASDK getGASDK() {
        // The null check is not synchronized, so two threads arriving first could both run init.
        if (gasdk == null) {
            GASDKManager.getInstance()
                    .init(); //gasdk初始化
        }
        return gasdk;
    }

    public static GASDKManager getInstance() {
        return GASDKManager.Holder.INSTANCE;
    }

    public static ParamsBuilder getParamsBuilder() {
        return ParamsBuilder.newInstance();
    }

    /**
     * Each call adds the common params to the same builder again and replaces gasdk with a newly
     * created SDK.
     */
    public void init() {
        // The values are read from Configs when init runs, so later changes to ids or versions
        // reach the BI SDK only if init runs again.
        builder
                .withCommonParams("app_id", Configs.pkg().getAppId())
                .withCommonParams("package_name", Configs.ctx().getPackageName())
                .withCommonParams("cloud_id", Configs.string().getCloudId())
                .withCommonParams("game_id", Configs.string().getGameId())
                .withCommonParams("client_id", Configs.pkg().getClientId())
                .withCommonParams("version_name", Configs.device().getVersionName())
                .withCommonParams("version_code", Configs.device().getVersionCode())
                .withCommonParams("sdk_c_version", "1.1.6_1130_release")
                .withCommonParams("sdk_c_device_id", Configs.device().getUUID())
                .withCommonParams("sdk_c_framework", SDKParamsBuilder.getSdkFramework());
        // The new SDK replaces the previous one; callers holding the old reference keep using it.
        gasdk = GASDK2InnerFactory.createGASDK(builder.build());
    }

    /**
     * Requires gasdk to exist, so getGASDK() or init() must have run first.
     */
    public IGASDK setUserId(String userId) {
        gasdk.setUserId(userId);
        return gasdk;
    }

    /**
     * The instance is built only when getInstance is first called. Class initialisation makes it a
     * single instance.
     */
    private static class Holder {

        private static final GASDKManager INSTANCE = new GASDKManager();
    }

}
