/*
 * Plain public-field holder for one product's listing, carrying price as text and as a long micros
 * count.
 */
package com.zenbevio.dhome.sdk;

public class PayInfo{
    public String title;
    public String productId;
    public String type;
    public String description;
    public String ourProductId;
    public String price_currency_code;
    public String price;
    public long price_amount_micros;
}
