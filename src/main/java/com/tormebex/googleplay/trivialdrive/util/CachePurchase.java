package com.tormebex.googleplay.trivialdrive.util;

import androidx.annotation.NonNull;

// 作为缓存的数据  用来获取商品属性的
public class CachePurchase {
    private String mDeveloperPayload;
    private String mGameId;
    private String mOrderTrackId;
    private String mPriceAmountMicros;
    private String mProdCount;
    private String mProdId;
    private String mProdName;
    private String mProdPrice;
    private String mPurchaseData;
    /**
     * This is the only field the constructor leaves null. Every other field starts as "".
     */
    private String mSignature;
    private String mSku;
    private String mSkuPrice;
    private String mSkuPriceCode;
    private String mUserId;

    /**
     * Unset fields read back as "" rather than null, except getSignature(), which returns null
     * until setSignature is called.
     */
    public CachePurchase() {
        mUserId = "";
        mSku = "";
        mDeveloperPayload = "";
        mProdId = "";
        mProdCount = "";
        mGameId = "";
        mProdPrice = "";
        mProdName = "";
        mSkuPrice = "";
        mSkuPriceCode = "";
        mPriceAmountMicros = "";
        mOrderTrackId = "";
        mPurchaseData = "";
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getOrderTrackId() {
        return mOrderTrackId;
    }

    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    /**
     * getProPrice and setProPrice read and write mProdPrice.
     */
    public String getProPrice() {
        return mProdPrice;
    }

    public String getProdCount() {
        return mProdCount;
    }

    public String getProdId() {
        return mProdId;
    }

    public String getProdName() {
        return mProdName;
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mSku;
    }

    public String getSkuPrice() {
        return mSkuPrice;
    }

    public String getSkuPriceCode() {
        return mSkuPriceCode;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setDeveloperPayload(String paramString) {
        mDeveloperPayload = paramString;
    }

    public void setGameId(String paramString) {
        mGameId = paramString;
    }

    public void setOrderTrackId(String paramString) {
        mOrderTrackId = paramString;
    }

    public void setPriceAmountMicros(String paramString) {
        mPriceAmountMicros = paramString;
    }

    public void setProPrice(String paramString) {
        mProdPrice = paramString;
    }

    public void setProdCount(String paramString) {
        mProdCount = paramString;
    }

    public void setProdId(String paramString) {
        mProdId = paramString;
    }

    public void setProdName(String paramString) {
        mProdName = paramString;
    }

    public void setPurchaseData(String paramString) {
        mPurchaseData = paramString;
    }

    public void setSignature(String paramString) {
        mSignature = paramString;
    }

    public void setSku(String paramString) {
        mSku = paramString;
    }

    public void setSkuPrice(String paramString) {
        mSkuPrice = paramString;
    }

    public void setSkuPriceCode(String paramString) {
        mSkuPriceCode = paramString;
    }

    public void setUserId(String paramString) {
        mUserId = paramString;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns Object's default identity string, not the field values.
        return super.toString();
    }
}
