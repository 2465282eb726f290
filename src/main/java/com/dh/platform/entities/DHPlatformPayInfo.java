/*
 * Plain holder for a payment passed to IDHPlatformUnion.pay; the fields have no defaults, so unset
 * strings read as null and price reads as 0.
 */
package com.dh.platform.entities;

/**
 * A payment handed to a channel platform. price is in hundredths (cents).
 */
public class DHPlatformPayInfo {
    private String proId;
    private String proName;
    private int price;
    /**
     * Carried as given, with no parsing here.
     */
    private String sdk_memo;

    public DHPlatformPayInfo() {
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getPrice() {
        return price;
    }

    /**
     * No range check; the value is taken as cents.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getSdk_memo() {
        return sdk_memo;
    }

    public void setSdk_memo(String sdk_memo) {
        this.sdk_memo = sdk_memo;
    }
}
