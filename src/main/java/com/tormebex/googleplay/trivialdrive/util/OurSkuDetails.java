package com.tormebex.googleplay.trivialdrive.util;

import com.android.billingclient.api.SkuDetails;

public class OurSkuDetails {
    private String description;
    private String ourProductId;
    private String price;
    /**
     * Price in micros, that is the price times 1,000,000. For example, 0.99 is 990000.
     */
    private long price_amount_micros;
    private String price_currency_code;
    private String productId;
    private String title;
    private String type;

    public String getDescription() {
        return description;
    }

    public String getOurProductId() {
        return ourProductId;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return price_amount_micros;
    }

    public String getPriceCurrencyCode() {
        return price_currency_code;
    }

    /**
     * Returns the store's SKU, which is held in the field productId.
     */
    public String getSku() {
        return productId;
    }

    /**
     * Builds a new object and never reads or changes the receiver. The productId argument becomes
     * ourProductId, while the store SKU goes into the field productId.
     */
    public OurSkuDetails getSkuDetails(SkuDetails skuDetails, String productId) {
        OurSkuDetails ourSkuDetails = new OurSkuDetails();

        ourSkuDetails.ourProductId = productId;
        ourSkuDetails.productId = skuDetails.getSku();
        ourSkuDetails.type = skuDetails.getType();
        ourSkuDetails.price = skuDetails.getPrice();
        ourSkuDetails.price_amount_micros = skuDetails.getPriceAmountMicros();
        ourSkuDetails.price_currency_code = skuDetails.getPriceCurrencyCode();
        ourSkuDetails.title = skuDetails.getTitle();
        ourSkuDetails.description = skuDetails.getDescription();

        return ourSkuDetails;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setOurProductId(String ourProductId) {
        this.ourProductId = ourProductId;
    }

    @Override
    public String toString() {
        // Returns Object's default identity string, not the field values.
        return super.toString();
    }
}
