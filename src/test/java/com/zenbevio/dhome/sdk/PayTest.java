package com.zenbevio.dhome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.AloneSdk;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.zenbevio.dhome.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Google Play pay as the game uses it: charge, the pay list, purchases left unconsumed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayTest {
    private static final String SKU = "com.zenbevio.dhome.gems100";
    private static final String PAY_LIST = "[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"getPayList\"}]";
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The store sells gems100 (if sells) with its billing point on the server; the app starts. */
    private void start(boolean sells) {
        PlayStore.reset();
        host.play("[\"googleId\",\"38400000-8cf0-11bd-b23e-10b96e40000d\"]"); // no 10 s wait for Play services
        if (sells) {
            PlayStore.addProduct(SKU, "100 Gems", "$0.99", 990000, "USD");
            host.server.addBillingPoint("gems100", SKU);
        }
        host.start();
    }

    /** Plays the line and returns the game's latest message with that cmd. */
    private JsonObject play(String line, String cmd) {
        host.play(line);
        host.await(() -> host.last(cmd) != null);
        return host.last(cmd);
    }

    private void login() {
        assertNotNull(play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"login\",\"loginType\":\"guest\"}]", "login_success"));
    }

    private JsonObject charge(String productId, String cmd) {
        return play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"charge\",\"payType\":\"googleiab\",\"productId\":\""
                + productId + "\",\"productName\":\"Gems\",\"productCount\":\"1\",\"productPrice\":\"0.99\","
                + "\"userId\":\"u\",\"gameId\":\"g\",\"extraData\":\"cp-1\"}]", cmd);
    }

    @Test
    public void paidChargeIsVerifiedAndConsumed() {
        start(true);
        login();
        PlayStore.setNextPurchasePaid(true);
        assertNotNull(charge("gems100", "charge_success"));
        assertEquals(1, host.server.payTokens().size());
        assertTrue(PlayStore.isConsumed(host.server.payTokens().get(0)));
    }

    @Test
    public void payListShowsTheCatalogueWithPrices() {
        start(true);
        JsonObject item = play(PAY_LIST, "get_googlePlayList_success").getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("gems100", item.get("ourProductId").getAsString());
        assertEquals(SKU, item.get("productId").getAsString());
        assertEquals("$0.99", item.get("price").getAsString());
        assertEquals(990000, item.get("price_amount_micros").getAsLong());
        assertEquals("USD", item.get("price_currency_code").getAsString());
    }

    @Test
    public void purchaseLeftUnconsumedIsConsumedAfterLogin() {
        start(true);
        Purchase owned = PlayStore.addOwnedPurchase(SKU);
        login();
        host.await(() -> PlayStore.isConsumed(owned.getPurchaseToken()));
        assertEquals(Collections.singletonList(owned.getPurchaseToken()), host.server.payTokens());
        assertTrue(PlayStore.isConsumed(owned.getPurchaseToken()));
    }

    @Test
    public void unpaidOrUnknownChargeFails() {
        start(true);
        login();
        assertNotNull(charge("gems100", "charge_cancel")); // the store as it starts: the user cancels
        assertNotNull(charge("gems999", "charge_fail")); // no billing point
        assertTrue(host.server.payTokens().isEmpty());
    }

    @Test
    public void payListFailsWithItsCode() {
        start(false);
        assertNotNull(play(PAY_LIST, "get_googlePlayList_fail"));
        assertEquals(38, payListCode()); // no billing point
        host.server.addBillingPoint("gems100", SKU);
        assertEquals(35, payListCode()); // the store doesn't sell it
        PlayStore.addProduct(SKU, "100 Gems", "$0.99", 990000, "USD");
        PlayStore.setAvailable(false);
        assertEquals(36, payListCode()); // the store is out of reach
        PlayStore.setAvailable(true);
        assertEquals(0, payListCode());
    }

    /** The response code of the SKU list the game's getPayList asks the SDK for. */
    private int payListCode() {
        List<Integer> codes = new ArrayList<>();
        AloneSdk.getAloneApi().thirdExtendWithCallback("googleplay", "{\"action\": \"ACTION_GET_SKU_DETAILS_LIST\"}",
                (code, response) -> codes.add(response.code));
        host.await(() -> !codes.isEmpty());
        assertEquals(1, codes.size());
        return codes.get(0);
    }
}
