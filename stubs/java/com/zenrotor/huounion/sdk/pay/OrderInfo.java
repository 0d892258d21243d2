// Stand-in for the host SDK's order data com.zenrotor.huounion.sdk.pay.OrderInfo; not the real SDK.
package com.zenrotor.huounion.sdk.pay;

public class OrderInfo {
    private String orderId;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
