package com.dorrotro.android.bean;

/**
 * One order's details (getOrderInfo reply, read with Gson).
 */
public class OrderInfoBean {

    /**
     * Every field is a string filled by Gson from the JSON key of the same name. out_trade_no
     * keeps its snake_case name because it must match that key.
     */
    private String appName;
    private String orderName;
    private String orderId;
    private String xfCoin;
    private String orderType;
    private String payway;
    /**
     * Price and xfCoin come as strings, so any sum or comparison must parse them first.
     */
    private String price;
    private String orderStatus;
    private String orderDate;
    private String out_trade_no;
    private String appImage;
    private String phoneNo;
    private String email;

    public String getAppName() {
        return appName;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getXfCoin() {
        return xfCoin;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayway() {
        return payway;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }
}
