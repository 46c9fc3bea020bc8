/*
 * Holds the parameters of one purchase request and creates it through a fluent Builder, whose
 * private constructor only the newBuilder methods can reach. The PayReq constructor copies the
 * builder's fields and normalizes the count. It also writes the price, product name and game ID
 * into the extras map under fixed keys, so those three travel inside extras as well.
 * newBuilder(PayReq) reverses that step by reading the name and game ID back out of extras.
 */
package com.alritra.alonesdk.pay;

import android.text.TextUtils;

import java.util.HashMap;

public class PayReq {

    /**
     * Keys under which the constructor stores builder values in extras; newBuilder(PayReq) reads
     * two of them back.
     */
    private static final String PAY_KEY_GAME_ID = "gameId";
    private static final String PAY_KEY_PROD_NAME = "prodName";
    private static final String PAY_KEY_PROD_PRICE = "prodPrice";

    public String userId;
    public String prodId;
    public String prodCount;
    public String cpOrderId;               // 商品订单号
    public HashMap<String, String> extras;
    public String price;
    public String payType;

    private PayReq(Builder builder) {
        this.userId = builder.userId;
        this.prodId = builder.prodId;
        // A null, empty or negative count becomes "1": "-2" gives "1", "0" stays "0" and "5" stays
        // "5". A non-empty count must parse as an int, because Integer.valueOf throws
        // NumberFormatException otherwise.
        this.prodCount = TextUtils.isEmpty(builder.prodCount) ? "1" : Integer.valueOf(builder.prodCount) >= 0 ? builder.prodCount : "1";
        this.cpOrderId = builder.cpOrderId;
        // The caller's map is kept, not copied, so the puts below also change the map passed to
        // withExtras and overwrite any entries it had under these keys.
        this.extras = builder.extras;
        if (extras == null) {
            extras = new HashMap<>();
        }
        this.price = builder.price;
        // These puts run even when the builder value is null, and then store a null entry under
        // that key.
        this.extras.put(PAY_KEY_PROD_PRICE, builder.price);
        this.extras.put(PAY_KEY_PROD_NAME, builder.productName);
        this.extras.put(PAY_KEY_GAME_ID, builder.gameId);
        this.payType = builder.payType;
    }
    
    public static  Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies fields into a fresh builder, the product name and game ID back from extras. Extras is
     * the same map instance, not a copy, so building again writes the same values into it.
     */
    public static  Builder newBuilder(PayReq payReq) {
        Builder builder = new Builder();
        builder.userId = payReq.userId;
        builder.prodId = payReq.prodId;
        builder.prodCount = payReq.prodCount;
        builder.cpOrderId = payReq.cpOrderId;
        builder.extras = payReq.extras;
        builder.price = payReq.price;
        builder.productName = payReq.extras.get(PAY_KEY_PROD_NAME);
        builder.gameId = payReq.extras.get(PAY_KEY_GAME_ID);
        builder.payType = payReq.payType;
        return builder;
    }

    /**
     * Mutable and unsynchronized; every setter returns this same builder so calls chain.
     */
    public static final class Builder {
        private String userId;
        private String prodId;
        private String prodCount;
        private String cpOrderId;
        private HashMap<String, String> extras;
        private String price;
        private String productName;
        private String gameId;
        private String payType;

        private Builder() {
        }


        /**
         * Each call makes a new PayReq. When withExtras supplied a map, every PayReq built from
         * this builder shares that one map; otherwise each gets a fresh one.
         */
        public PayReq build() {
            return new PayReq(this);
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withProdId(String prodId) {
            this.prodId = prodId;
            return this;
        }

        public Builder withProdCount(String prodCount) {
            this.prodCount = prodCount;
            return this;
        }

        public Builder withCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
            return this;
        }

        public Builder withExtras(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder withPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder withProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withPayType(String payType) {
            this.payType = payType;
            return this;
        }
    }
}
