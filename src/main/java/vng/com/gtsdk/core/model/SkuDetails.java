package vng.com.gtsdk.core.model;

/** A store product: its id, price in millionths of a unit, and currency code. */
public class SkuDetails {
    public String sku;
    public long priceMicros;
    public String currency;
}
